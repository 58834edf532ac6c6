/*
 * Shows the bus stops near the device's last known position on a map. Once location permission is
 * held, onCreate copies a cached fix into the static fields, starts NearbyStopsTask with it and
 * asks for the map. The task answers through callback: onStopsLoaded draws one marker per stop and
 * then the user marker, and onFailure shows a message and, when connected, starts TokenFetcher.
 * Tapping a marker fills the two text views.
 */
package pe.peldelor.madridbus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.peldelor.madridbus.model.BusArrival;
import pe.peldelor.madridbus.model.NetworkUtil;
import pe.peldelor.madridbus.model.TransitData;
import pe.peldelor.madridbus.net.NearbyStopsTask;
import pe.peldelor.madridbus.net.TokenFetcher;

public class GeoParadaAlreedorDeMIGPS extends FragmentActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    /**
     * The anonymous callback reads and writes the activity's map, pendingStops and static position
     * fields.
     */
    protected NearbyStopsTask.StopsCallback callback = new NearbyStopsTask.StopsCallback() {

        // The stops request is not repeated here. Only a new login through TokenFetcher is
        // started, and only when connected, so the user has to search again, as the message says.
        @Override
        public void onFailure() {
            Toast.makeText(getApplicationContext(), "La parada no existe o el Token a expirado ( de ser asi; espere unos segundos y vuelva a buscar", Toast.LENGTH_LONG).show();
            if (NetworkUtil.getConnectionType(getApplicationContext()) > 0) {
                TokenFetcher tokenFetcher = new TokenFetcher(getApplicationContext());
                tokenFetcher.execute("https://openapi.emtmadrid.es/v1/mobilitylabs/user/login/");
            } else {
                Toast.makeText(getApplicationContext(), "No hay conectividad a internet!", Toast.LENGTH_LONG).show();
            }
        }

        // Every marker goes through map. Stops that arrive before onMapReady has set it wait in
        // pendingStops, and onMapReady draws them. An empty list still adds the user marker and
        // centres on the user.
        @Override
        public void onStopsLoaded(List<TransitData> stops) {
            if (map == null) {
                pendingStops = stops;
                return;
            }
            Iterator<TransitData> it = stops.iterator();
            while (it.hasNext()) {
                TransitData stop = it.next();
                // getStatus() holds the coordinate text. For example,
                // {"type":"Point","coordinates":[-3.7,40.4]} loses quotes, braces, brackets and
                // colons, then letters, then its leading comma, which leaves "-3.7,40.4". That
                // text is read below as longitude, then latitude.
                String rawCoords = stop.getStatus();
                String coords = rawCoords.replaceAll("[\"{}\\[\\]:]", "");
                coords = coords.replaceAll("[a-zA-Z]", "");
                coords = coords.replaceFirst("[,]", "");

                StringTokenizer st = new StringTokenizer(coords, ",");
                String lon_string = st.nextToken();
                String lat_string = st.nextToken();

                // Each stop's position is written into the static latitude and longitude fields,
                // so after the loop they hold the last stop's position. The user marker below uses
                // userLatitude and userLongitude, which this loop does not change.
                latitude = Double.parseDouble(lat_string);
                longitude = Double.parseDouble(lon_string);
                LatLng latLng = new LatLng(latitude, longitude);
                String buses = "";
                List<BusArrival> listBuses = new ArrayList<BusArrival>();
                // A missing key makes getString throw JSONException. Because addMarker is inside
                // the try, that stop gets no marker at all, and the loop goes on with the next
                // stop.
                try {
                    JSONArray stopsArray = stop.getStops();
                    for (int indexNode = 0; indexNode < stopsArray.length(); indexNode++) {
                        JSONObject stopObject = stopsArray.getJSONObject(indexNode);
                        String label = stopObject.getString("label");
                        String nameA = stopObject.getString("nameA");
                        String nameB = stopObject.getString("nameB");
                        String to = stopObject.getString("to");
                        BusArrival newBus = new BusArrival(label, nameA, nameB, to);
                        listBuses.add(newBus);
                    }
                    for (BusArrival bus : listBuses) {
                        // Only a to value of exactly "A" picks nameA, and any other value picks
                        // nameB. A line with label 27, to "A" and nameA Sol adds "  - 27 con
                        // dirección a Sol" followed by a newline.
                        if (bus.getTo().equals("A"))
                            buses += "  - " + bus.getLabel() + " con dirección a " + bus.getNameA() + "\n";
                        else
                            buses += "  - " + bus.getLabel() + " con dirección a " + bus.getNameB() + "\n";
                    }
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title("Parada " + stop.getCode() + " - " + stop.getLabel());
                    // The number from getUrl() is shown before "metros".
                    markerOptions.snippet("A " + stop.getUrl() + " metros de usted.\nBus(es):\n" + buses);
                    map.addMarker(markerOptions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The user marker is added only here. If the search fails or is never started, the map
            // stays without any markers.
            LatLng userLatLng = new LatLng(userLatitude, userLongitude);
            MarkerOptions userMarkerOptions = new MarkerOptions();
            userMarkerOptions.position(userLatLng);
            userMarkerOptions.title("Usted esta aquí");
            userMarkerOptions.snippet(userLatitude + ", " + userLongitude);
            userMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_paradas_cerca));
            map.addMarker(userMarkerOptions);

            map.moveCamera(CameraUpdateFactory.newLatLng(userLatLng));
            // The second move decides the final view: centred on the user at zoom 15.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 15f));

            map.setMyLocationEnabled(true);
        }
    };


    /**
     * These are static, so they keep their values across instances in the same process. With no
     * fix at all, the activity returns before the search, so no request uses what they last held.
     */
    public static double latitude;
    public static double longitude;
    public static double userLatitude;
    public static double userLongitude;
    /**
     * Null until onMapReady. onStopsLoaded checks it to decide whether to draw the stops now or
     * hold the list.
     */
    private GoogleMap map;
    /**
     * Set only when stops arrive before the map. onMapReady replays it through callback.
     */
    private List<TransitData> pendingStops;
    private TextView titleView;
    private TextView snippetView;

    @Override
    public boolean onMarkerClick(Marker marker) {
        titleView.setText(marker.getTitle());
        snippetView.setText(marker.getSnippet());
        // Returning false keeps the default handling, so the info window also opens and the camera
        // centres on the marker.
        return false;
    }


    @Override
    public void onMapReady(GoogleMap inMap) {
        map = inMap;
        map.setOnMarkerClickListener(this);
        if (pendingStops != null) {
            // map is set by now, so this call draws the held list rather than storing it again.
            callback.onStopsLoaded(pendingStops);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_paradas_migps);

        titleView = findViewById(R.id.txt_1);
        snippetView = findViewById(R.id.txt_2);

        // Until the permission is granted, it is asked for and the activity returns here with no
        // search and no map; onRequestPermissionsResult starts it again once it is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
            Toast.makeText(getApplicationContext(), "No se han definido los permisos necesarios.", Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(getApplicationContext(), "Intentando por GPS", Toast.LENGTH_LONG).show();
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS, network and passive last known fixes are tried in turn. None of them asks for a
        // fresh update, so with nothing cached the activity returns with no search and no map.
        Location myPosition = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // On any hit, both pairs of static fields get the same fix, so the search centre and the
        // user marker start at one point.
        if (myPosition != null) {
            latitude = myPosition.getLatitude();
            longitude = myPosition.getLongitude();
            userLatitude = latitude;
            userLongitude = longitude;
        } else {
            Toast.makeText(getApplicationContext(), "Intentando por NETWORK", Toast.LENGTH_LONG).show();
            myPosition = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (myPosition != null) {
                latitude = myPosition.getLatitude();
                longitude = myPosition.getLongitude();
                userLatitude = latitude;
                userLongitude = longitude;
            } else {
                Toast.makeText(getApplicationContext(), "Intentando por PASSIVE_PROVIDER", Toast.LENGTH_LONG).show();
                myPosition = locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (myPosition != null) {
                    latitude = myPosition.getLatitude();
                    longitude = myPosition.getLongitude();
                    userLatitude = latitude;
                    userLongitude = longitude;
                } else {
                    Toast.makeText(getApplicationContext(), "No hay forma de obtener su posición", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        // A connection type above zero counts as connected. Otherwise only a message is shown, and
        // the map still loads but stays empty.
        if (NetworkUtil.getConnectionType(this.getApplicationContext()) > 0) {

            NearbyStopsTask stopsTask = new NearbyStopsTask(this, callback);
            // The task gets the endpoint, then longitude before latitude, then "500" as text. Its
            // answer arrives in callback.
            stopsTask.execute("https://openapi.emtmadrid.es/v2/transport/busemtmad/stops/arroundxy/", String.valueOf(longitude), String.valueOf(latitude), "500");

        } else {
            Toast.makeText(getApplicationContext(), "No hay conectividad a internet!", Toast.LENGTH_LONG).show();
        }

        // The map is requested after the task has started, so the results and the map may arrive
        // in either order.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Once the user grants the permission, the screen is created again and goes on past the check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which matches the single permission asked for in
        // onCreate. After a denial the screen stays without search or map.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

}
