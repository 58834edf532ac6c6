/*
 * Reports the kind of the current connection as an int code, looked up through the system
 * ConnectivityManager.
 */
package pe.peldelor.madridbus.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	// 0 = no connection, 1 = Wi-Fi, 2 = mobile data
	public static int getConnectionType(Context context) {
		int result = 0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Both checks run in turn, so when Wi-Fi and mobile are connected at once the mobile
			// code 2 wins. An active network that is neither Wi-Fi nor mobile leaves the result at
			// 0.
			if (wifiNetwork != null && wifiNetwork.isConnected())
				result = 1;

			if (mobileNetwork != null && mobileNetwork.isConnected())
				result = 2;

		}
		return result;
	}
}
