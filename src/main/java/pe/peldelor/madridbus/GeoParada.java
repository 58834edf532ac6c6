/*
 * Shows one bus stop on a map from values passed in the starting intent. onCreate parses the stop
 * code, a coordinate text, the direction and a bus list into fields, and only once location
 * permission is held asks the map fragment for its map. onMapReady then places a single marker
 * built from those fields and centres the camera on it. Tapping a marker copies its title and
 * snippet into the two text views.
 */
package pe.peldelor.madridbus;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.StringTokenizer;

public class GeoParada extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private double latitude;
    private double longitude;
    private TextView titleView;
    private TextView snippetView;
    private String stopId;
    private String direction;
    private String buses;

    /**
     * Returning false keeps the map's default click handling, so the info window also opens and
     * the camera moves to the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        titleView.setText(marker.getTitle());
        snippetView.setText(marker.getSnippet());
        return false;
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        mMap.setOnMarkerClickListener(this);

        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Parada " + stopId);
        markerOptions.snippet("En " + direction + "\nBus(es):\n" + buses);
        mMap.addMarker(markerOptions);

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The second move decides the final view: centred on the stop at zoom 17.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));

        mMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        titleView = findViewById(R.id.txt_1);
        snippetView = findViewById(R.id.txt_2);

        Intent intent = getIntent();
        stopId = intent.getStringExtra("idParada");
        String rawCoords = intent.getStringExtra("geoLoca");
        // Removing quotes, braces, brackets and colons, then letters, then the first comma turns
        // {"type":"Point","coordinates":[-3.7,40.4]} into "typePoint,coordinates-3.7,40.4", then
        // ",-3.7,40.4", then "-3.7,40.4". A missing geoLoca extra comes back as null and throws
        // here.
        String coords = rawCoords.replaceAll("[\"{}\\[\\]:]", "");
        coords = coords.replaceAll("[a-zA-Z]", "");
        coords = coords.replaceFirst("[,]", "");

        direction = intent.getStringExtra("direc");

        buses = intent.getStringExtra("buses");
        // Removing quotes and then brackets turns ["27","N1"] into 27,N1 for the snippet. A
        // missing buses extra throws here.
        buses = buses.replaceAll("[\"]", "");
        buses = buses.replaceAll("[\\[\\]]", "");

        // The first token is read as longitude and the second as latitude. Fewer than two tokens
        // throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(coords, ",");
        String lon_string = st.nextToken();
        String lat_string = st.nextToken();

        latitude = Double.parseDouble(lat_string);
        longitude = Double.parseDouble(lon_string);

        setTitle("Geo localización de la parada " + stopId);
        // While the permission is not granted, it is asked for and the activity returns without
        // requesting the map; onRequestPermissionsResult starts it again once it is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
            Toast.makeText(getApplicationContext(), "No se han definido los permisos necesarios.", Toast.LENGTH_LONG).show();
            return;
        }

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
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

}
