/*
 * Runs one incidents request off the main thread. onPreExecute shows the progress dialog,
 * doInBackground fetches the data array through TokenFetcher.getData and turns each element into
 * an Incident, and onPostExecute closes the dialog and reports to the callback. Failures are
 * caught in the background step, so onPostExecute always gets a list, possibly empty.
 */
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

import pe.peldelor.madridbus.model.Incident;

/**
 * Fetches the incidents of a bus line. args: url, line, access token; the request is url + line/.
 */
public class IncidentLoader extends AsyncTask<String, Void, List<Incident>> {

    private ProgressDialog progressDialog;
    private IncidentCallback callback;

    public IncidentLoader(Context context, IncidentCallback callback) {
        progressDialog = new ProgressDialog(context);
        this.callback = callback;
    }

    @Override
    protected List<Incident> doInBackground(String... args) {
        List<Incident> incidents = new ArrayList<>();
        try {
            // With args "u", "27" and a token this requests u + "27/"; a non-200 answer gives
            // null, which the loop condition treats as no elements.
            JSONArray data = TokenFetcher.getData(args[0] + args[1] + "/", "accessToken", args[2]);
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject inc = data.getJSONObject(i);
                incidents.add(new Incident(inc.getString("title"), inc.getString("description"),
                        inc.getString("startDate"), inc.getString("endDate"), inc.getString("cause"),
                        inc.getString("causeDetail")));
            }
        } catch (IOException | JSONException e) {
            // A missing key makes getString throw; incidents parsed before the failure stay in the
            // list, so it may be partial rather than empty.
            e.printStackTrace();
        }
        return incidents;
    }

    @Override
    protected void onPostExecute(List<Incident> incidents) {
        progressDialog.dismiss();
        // An empty list, whatever the cause, calls onNoIncidents.
        if (incidents.size() > 0)
            callback.onIncidentsLoaded(incidents);
        else
            callback.onNoIncidents();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
        progressDialog.setMessage("Cargando incidencias...");
    }

    public interface IncidentCallback {
        void onNoIncidents();

        void onIncidentsLoaded(List<Incident> incidents);
    }
}
