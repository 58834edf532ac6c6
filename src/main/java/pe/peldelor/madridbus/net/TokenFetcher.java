package pe.peldelor.madridbus.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.peldelor.madridbus.MainActivity;
import pe.peldelor.madridbus.R;

/**
 * Signs in to the EMT open-data API with the account in the app's string resources and keeps the
 * access token in MainActivity.tokenAcceso, which the later EMT requests send as header accessToken.
 */
public class TokenFetcher extends AsyncTask<String, Void, String> {

    private String email;
    private String password;

    public TokenFetcher(Context context) {
        email = context.getString(R.string.emt_email);
        password = context.getString(R.string.emt_password);
    }

    /**
     * GETs url with the given header name and value pairs and returns the "data" array of the JSON
     * answer. Any status other than 200 gives null.
     */
    static JSONArray getData(String url, String... headers) throws IOException, JSONException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            conn.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return null;
        }
        StringBuilder respuesta = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
            String linea;
            while ((linea = br.readLine()) != null) {
                respuesta.append(linea);
            }
        }
        conn.disconnect();
        return new JSONObject(respuesta.toString()).optJSONArray("data");
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            JSONArray data = getData(urls[0], "email", email, "password", password);
            // A refused sign-in answers without data, or without a token in it.
            if (data != null && data.length() > 0) {
                return data.getJSONObject(0).optString("accessToken", null);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String token) {
        if (token != null) {
            MainActivity.tokenAcceso = token;
        }
    }
}
