package pe.peldelor.madridbus;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a bus route image, extra "id" (its URL), zoomable, titled by extra "nombreInicio".
 */
public class VisorRutaBus extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resul_saldo_tarjeta);
		setTitle(getIntent().getStringExtra("nombreInicio"));

		WebView visor = findViewById(R.id.laWeb);
		visor.setWebViewClient(new WebViewClient());
		visor.getSettings().setBuiltInZoomControls(true);
		visor.getSettings().setSupportZoom(true);
		// Together with the wide viewport, this fits the whole image to the screen width.
		visor.getSettings().setLoadWithOverviewMode(true);
		visor.getSettings().setUseWideViewPort(true);
		visor.loadUrl(getIntent().getStringExtra("id"));
	}
}
