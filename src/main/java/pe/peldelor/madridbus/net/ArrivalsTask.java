/*
 * Fetches bus arrival estimates for a stop in the background and hands them to a listener on the
 * UI thread. onPreExecute shows a progress dialog. doInBackground then POSTs a fixed JSON body to
 * a URL built from the first three arguments, sending the fourth as an accessToken header, and
 * parses data[0].Arrive into NoteItems. onPostExecute dismisses the dialog and calls
 * onArrivalsLoaded when any arrivals came back, or onNoArrivals otherwise. Network, TLS and JSON
 * errors are printed and swallowed, so they reach the listener as an empty or partial list.
 */
package pe.peldelor.madridbus.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.peldelor.madridbus.TlsSocketFactory;
import pe.peldelor.madridbus.model.NoteItem;

public class ArrivalsTask extends AsyncTask<String, Void, List<NoteItem>> {

    private ProgressDialog progressDialog;
    private ArrivalsListener listener;

    /**
     * The dialog is created here, so the constructor must run where a UI Context is available.
     */
    public ArrivalsTask(Context context, ArrivalsListener listener) {
        progressDialog = new ProgressDialog(context);
        this.listener = listener;
    }

    @Override
    protected List<NoteItem> doInBackground(String... strings) {

        List<NoteItem> arrivals = new ArrayList<>();

        BufferedReader br = null;
        try {

            // TlsSocketFactory is installed as the process-wide default and again on this
            // connection. It can throw the two security exceptions caught below.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());

            // The three parts are joined with nothing between them, so any separators must already
            // be inside the strings.
            URL url = new URL(strings[0] + strings[1] + strings[2]);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(new TlsSocketFactory());

            //http-parameters
            String jsonParams = "{" +
                    "\"statistics\": \"N\"," +
                    "\"cultureInfo\":\"ES\"," +
                    "\"Text_StopRequired_YN\":\"Y\"," +
                    "\"Text_EstimationsRequired_YN\":\"Y\"," +
                    "\"Text_IncidencesRequired_YN\":\"Y\"," +
                    "\"DateTime_Referenced_Incidencies_YYYYMMDD\":\"20190923\"" +
                    "}";

            byte[] postData = jsonParams.getBytes("UTF-8");

            conn.addRequestProperty("accessToken", strings[3]);
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT)");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 body, not its character count; they are
            // equal only while the body is plain ASCII.
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(postData);

            // Any status other than 200 skips parsing, and an empty list is returned.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String linea;
                StringBuffer respuesta = new StringBuffer();
                // readLine strips line breaks, so the JSON is joined back into one line; that is
                // fine for parsing.
                while ((linea = br.readLine()) != null) {
                    respuesta.append(linea);
                }
                conn.disconnect();

                System.out.println("JSON ArribosBusTh: " + respuesta.toString());

                JSONObject jsonArrive = new JSONObject(respuesta.toString());

                // Only the first element of data is read; a missing key or an empty array throws
                // JSONException, which ends parsing with the list built so far.
                JSONArray jsonArr = jsonArrive.getJSONArray("data").getJSONObject(0).getJSONArray("Arrive");

                for (int i = 0; i < jsonArr.length(); i++) {

                    JSONObject objArr = jsonArr.getJSONObject(i);

                    String line = objArr.getString("line");
                    String isHead = objArr.getString("isHead");
                    String destination = objArr.getString("destination");
                    // Seconds converted to whole minutes
                    Integer minutesArrive = Integer.valueOf(objArr.getString("estimateArrive")) / 60;

                    Integer positionType = Integer.valueOf(objArr.getString("positionTypeBus"));

                    // The minute value comes from integer division, so 150 seconds gives 2 and
                    // anything under 60 gives 0.
                    NoteItem ni = new NoteItem(line, isHead, destination, minutesArrive, 0, positionType);

                    arrivals.add(ni);
                }
            }
        } catch (MalformedURLException mex) {
            mex.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (NoSuchAlgorithmException nsea) {
            nsea.printStackTrace();
        } catch (KeyManagementException kme) {
            kme.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // An exception partway through the loop keeps the arrivals added before it, so the
        // listener may get a partial list.
        return arrivals;
    }

    @Override
    protected void onPostExecute(List<NoteItem> noteItems) {
        progressDialog.dismiss();
        // An empty list covers both a stop with no arrivals and every failure path above.
        if (noteItems.size() > 0)
            listener.onArrivalsLoaded(noteItems);
        else
            listener.onNoArrivals();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
        // The message is set after show; the dialog displays the new text once it is updated.
        progressDialog.setMessage("Cargando arribos...");
    }

    /**
     * Both callbacks run on the UI thread from onPostExecute, and exactly one of them is called
     * per task.
     */
    public interface ArrivalsListener {
        void onArrivalsLoaded(List<NoteItem> arrivals);

        void onNoArrivals();
    }
}
