/*
 * Shows the public transport card balance page inside a WebView when a connection exists, or a
 * toast at the top of the screen when there is none.
 */
package pe.peldelor.madridbus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import pe.peldelor.madridbus.model.NetworkUtil;

public class MainActivityTarjetaSaldoPorWeb extends AppCompatActivity {
	private WebView webSaldo;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resul_saldo_tarjeta);

		if (NetworkUtil.getConnectionType(getApplicationContext()) > 0) {
			webSaldo = findViewById(R.id.laWeb);
			webSaldo.getSettings().setJavaScriptEnabled(true);
			WebViewClient cliente = new WebViewClient();
			// Once a WebViewClient is set, links the page follows load inside this view instead of
			// opening an external browser.
			webSaldo.setWebViewClient(cliente);
			webSaldo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webSaldo.getSettings().setBuiltInZoomControls(true);
			webSaldo.getSettings().setSupportZoom(true);
			webSaldo.getSettings().setDisplayZoomControls(true);
			// Overview mode with a wide viewport shows the page at its full width, and the
			// built-in controls let the user zoom into it.
			webSaldo.getSettings().setLoadWithOverviewMode(true);
			webSaldo.getSettings().setUseWideViewPort(true);
			webSaldo.loadUrl("https://tarjetatransportepublico.crtm.es/crtm-abonos/consultaSaldo.aspx");
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"No hay conectividad a internet!", Toast.LENGTH_LONG);

			// An offset of 0,0 places the toast at the top centre. On this path webSaldo stays
			// null.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}

	}
}
