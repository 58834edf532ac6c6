package pe.peldelor.madridbus.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.peldelor.madridbus.MainActivity;
import pe.peldelor.madridbus.model.TransitData;

/**
 * Fetches the EMT stops around a point. args: url, longitude, latitude, radius in metres, joined as
 * url + longitude/latitude/radius/. The token is read from MainActivity.tokenAcceso.
 */
public class NearbyStopsTask extends AsyncTask<String, Void, List<TransitData>> {

    private ProgressDialog progressDialog;
    private StopsCallback callback;

    public NearbyStopsTask(Context context, StopsCallback callback) {
        progressDialog = new ProgressDialog(context);
        this.callback = callback;
    }

    @Override
    protected List<TransitData> doInBackground(String... args) {
        List<TransitData> stops = new ArrayList<>();
        try {
            JSONArray data = TokenFetcher.getData(args[0] + args[1] + "/" + args[2] + "/" + args[3] + "/",
                    "accessToken", MainActivity.tokenAcceso);
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject stop = data.getJSONObject(i);
                // The map screens read the distance from getUrl and the geometry text from
                // getStatus.
                stops.add(new TransitData(stop.getString("stopId"), stop.getString("stopName"),
                        stop.getString("metersToPoint"), stop.getJSONArray("lines"),
                        stop.getJSONObject("geometry").toString()));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return stops;
    }

    @Override
    protected void onPostExecute(List<TransitData> stops) {
        progressDialog.dismiss();
        // An empty list, whatever the cause, calls onFailure.
        if (stops.size() > 0)
            callback.onStopsLoaded(stops);
        else
            callback.onFailure();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
        progressDialog.setMessage("Buscando paradas...");
    }

    public interface StopsCallback {
        void onFailure();

        void onStopsLoaded(List<TransitData> stops);
    }
}
