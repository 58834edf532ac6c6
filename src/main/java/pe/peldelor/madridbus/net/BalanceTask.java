/*
 * Looks up a transit card balance by posting a web form over HTTPS in the background and passing
 * the response page to a callback. The caller gives execute four strings: the URL, the card type
 * code, the card number and the form's view-state value. A progress dialog is shown before the
 * request and dismissed after it. A non-empty body goes to onResult, while the empty string goes
 * to onNoResult; every failure and any non-200 reply produce that empty string.
 */
package pe.peldelor.madridbus.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import pe.peldelor.madridbus.TlsSocketFactory;

public class BalanceTask extends AsyncTask<String, Void, String> {

	private ProgressDialog dialog;
	private BalanceCallback listener;

	public BalanceTask(Context context, BalanceCallback listener) {
		dialog = new ProgressDialog(context);
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... data) {
		String result = "";
		try {
			// The socket factory is set both as the process-wide default and on this connection,
			// so later HTTPS connections made anywhere in the process also use it.
			HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
			URL url = new URL(data[0]);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(new TlsSocketFactory());

			Map<String, String> params = new HashMap<String, String>();
			// Values are URL-encoded here, exactly once, and keys are encoded while joining below,
			// so the values must not be encoded again there.
			params.put("__VIEWSTATE", URLEncoder.encode(data[3], "UTF-8"));
			params.put("__VIEWSTATEGENERATOR", URLEncoder.encode("761C03E9", "UTF-8"));
			params.put("__SCROLLPOSITIONX", URLEncoder.encode("0", "UTF-8"));
			params.put("__SCROLLPOSITIONY", URLEncoder.encode("0", "UTF-8"));
			params.put("ctl00$cntPh$dpdCodigoTTP", URLEncoder.encode(data[1], "UTF-8"));
			params.put("ctl00$cntPh$txtNumTTP", URLEncoder.encode(data[2], "UTF-8"));
			params.put("ctl00$cntPh$btnConsultar", URLEncoder.encode("Continuar", "UTF-8"));

			StringBuilder postData = new StringBuilder();
			// Pairs are joined as key=value with '&' between them. A HashMap keeps no fixed order,
			// so the field order in the body can vary between runs.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (postData.length() != 0)
					postData.append('&');
				postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
				postData.append('=');
				postData.append(param.getValue());
			}
			byte[] postDataBytes = postData.toString().getBytes("UTF-8");

			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.getOutputStream().write(postDataBytes);

			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String line = null;
				// readLine drops line breaks, so the returned page is a single line of
				// concatenated text.
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				con.disconnect();
				result = buffer.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = "";
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			result = "";
		} catch (KeyManagementException e) {
			e.printStackTrace();
			result = "";
		} catch (Throwable t) {
			result = "";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		this.dialog.dismiss();
		if (result.length() > 0) {
			listener.onResult(result);
		} else {
			listener.onNoResult();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog.show();
		this.dialog.setMessage("Consultando saldo...");
	}

	public interface BalanceCallback {
		public void onResult(String data);

		public void onNoResult();
	}
}
