/*
 * Looks up incidents for a bus line typed by the user and shows them in a list. The floating
 * button checks that the field is not empty and that a connection exists. It then starts an
 * IncidentLoader with the endpoint, the line text and the shared MainActivity.tokenAcceso, and the
 * loader answers through listener. The adapter is built once in onCreate over incidencias, and
 * each result replaces its rows.
 */
package pe.peldelor.madridbus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import pe.peldelor.madridbus.adapter.IncidentListAdapter;
import pe.peldelor.madridbus.model.Incident;
import pe.peldelor.madridbus.model.NetworkUtil;
import pe.peldelor.madridbus.net.IncidentLoader;
import pe.peldelor.madridbus.net.TokenFetcher;

public class Incidencias extends AppCompatActivity {

	private ListView listaIncidencias;
	private EditText lineaCampo;
	private IncidentListAdapter adaptador;
	/**
	 * Backing list handed to the adapter once; after that, rows are changed only through
	 * adaptador.
	 */
	private List<Incident> incidencias = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Incidencias en línea de bus");

		setContentView(R.layout.activity_main_incidencias);

		lineaCampo = findViewById(R.id.editText);

		listaIncidencias = findViewById(R.id.incidenciasLV);

		final FloatingActionButton fab = findViewById(R.id.btnBuscar);

		adaptador = new IncidentListAdapter(getApplicationContext(),
				R.layout.fila_incidencias, incidencias);
		listaIncidencias.setAdapter(adaptador);

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!lineaCampo.getText().toString().isEmpty()
						&& lineaCampo.getText().toString().length() > 0) {

					if (NetworkUtil
							.getConnectionType(getApplicationContext()) > 0) {

						// The three strings reach the loader in this order: endpoint, line number,
						// access token. The line text is sent exactly as typed, without trimming.
						new IncidentLoader(Incidencias.this, listener)
								.execute(
										"https://openapi.emtmadrid.es/v1/transport/busemtmad/lines/incidents/",
										lineaCampo.getText().toString(),
										MainActivity.tokenAcceso);

					}else{
						Toast.makeText(getApplicationContext(), "No hay conectividad a internet!", Toast.LENGTH_LONG)
								.show();
					}

				} else {

					Toast.makeText(getApplicationContext(),
							"Debe ingresar el # de la línea de bus!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}


	/**
	 * An empty result is read as either a wrong line or an expired token, and empties the list. A
	 * new token is only requested here. The search is not retried, so the user must search again.
	 */
	protected IncidentLoader.IncidentCallback listener =  new IncidentLoader.IncidentCallback() {

		@Override
		public void onNoIncidents() {
			// Clearing first stops rows from a previously searched line from staying visible under
			// the error toast.
			adaptador.clear();
			Toast.makeText(
					getApplicationContext(),
					"La parada no existe o el Token a expirado ( de ser asi; espere unos segundos y vuelva a buscar",
					Toast.LENGTH_LONG).show();
			
			if (NetworkUtil.getConnectionType(getApplicationContext()) > 0) {
			new TokenFetcher(getApplicationContext())
			.execute( "https://openapi.emtmadrid.es/v1/mobilitylabs/user/login/" );
            }else {
                Toast.makeText(getApplicationContext(),
						"No hay conectividad a internet!", Toast.LENGTH_LONG)
						.show();
            }
		}

		@Override
		public void onIncidentsLoaded(List<Incident> data) {
			// Clear followed by addAll replaces all the old rows, so an empty data list leaves the
			// view empty.
			adaptador.clear();
			adaptador.addAll(data);
			adaptador.notifyDataSetChanged();

		}

	};

}
