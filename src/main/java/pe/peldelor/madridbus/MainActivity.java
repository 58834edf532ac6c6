/*
 * Shows the expected bus arrivals at one stop and lets the user save or delete that stop as a
 * favourite. onCreate reads the stop and note ids from the intent and, when a connection exists,
 * starts an ArrivalsTask; the floating button repeats the same request. Results come back through
 * llegadasListener, which either fills the list and stamps the time or requests a new token when
 * nothing came back. Tapping a row stores its line in numeroLinea and offers the outbound or
 * return route map. The menu opens ItemNota to save the stop, or deletes the stored note through
 * DeleteNoteTask.
 */
package pe.peldelor.madridbus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.peldelor.madridbus.adapter.ArrivalListAdapter;
import pe.peldelor.madridbus.model.NetworkUtil;
import pe.peldelor.madridbus.model.NoteItem;
import pe.peldelor.madridbus.net.ArrivalsTask;
import pe.peldelor.madridbus.net.TokenFetcher;
import pe.peldelor.madridbus.tasks.DeleteNoteTask;

public class MainActivity extends AppCompatActivity {

	private TextView textoTiempo;
	private TextView textoMensaje;
	/**
	 * Static, so other screens read these; Incidencias reads tokenAcceso. Each launch of this
	 * screen replaces idParada and idNota from its intent.
	 */
	public static String idParada = "", idNota = "", numeroLinea = "",
			tokenAcceso = "";

	private ArrivalListAdapter adaptador;
	private List<NoteItem> llegadas = new ArrayList<>();

	/**
	 * Read from the "yaFavorito" extra, defaulting to 0. A value of 0 shows the save menu; any
	 * other value shows the delete menu.
	 */
	private int yaFavorito;

	/**
	 * 24-hour clock with seconds, for example 14:05:09, used to stamp when the arrivals were
	 * received.
	 */
	public SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Either extra may be missing, which leaves its static field null. A null idNota later
		// means the stop has no saved note.
		idNota = intent.getStringExtra("idNota");
		idParada = intent.getStringExtra("idParada");
		yaFavorito = intent.getIntExtra("yaFavorito", 0);
		setContentView(R.layout.activity_main);
		setTitle("Llegadas en parada: " + idParada);

		this.textoTiempo = findViewById(R.id.txtTiempoGet);
		this.textoMensaje = findViewById(R.id.txtMensajeDescargar);
		textoTiempo.setText("");

		ListView listaParadas = findViewById(R.id.miListView);

		if (NetworkUtil.getConnectionType(getApplicationContext()) > 0) {

			// The four strings are passed to the task in this order: base, stop id, path segment,
			// access token.
			new ArrivalsTask(this, llegadasListener ).execute("https://openapi.emtmadrid.es/v2/transport/busemtmad/stops/", idParada, "/arrives/", tokenAcceso);

		} else {
			Toast.makeText(getApplicationContext(),
					"No hay conectividad a internet!", Toast.LENGTH_LONG)
					.show();
		}

		adaptador = new ArrivalListAdapter(getApplicationContext(), R.layout.fila_layout, llegadas);
		listaParadas.setAdapter(adaptador);
		listaParadas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
				long id) {

				// Stored in the static field before the dialog opens, so the button handlers read
				// it when clicked. The title of the tapped arrival is used as the line number.
				MainActivity.numeroLinea = adaptador.arrivals.get(pos).getTitle();


				// Alerta de visor de mapa
				AlertDialog elegirRuta = new AlertDialog.Builder(MainActivity.this).create();
				elegirRuta.setTitle("Mapa de la ruta del bus elegido");
				elegirRuta.setMessage("¿Qué recorrido desea ver?");

				elegirRuta.setButton(DialogInterface.BUTTON_NEGATIVE, "Ida",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent mostrarRuta = new Intent(
										getApplicationContext(),
										VisorRutaBus.class);
								mostrarRuta.putExtra(
										"id",
										"https://www.emtmadrid.es/data/mapasLineas/linea"
												+ MainActivity.numeroLinea
												+ "A.png");
								mostrarRuta.putExtra("nombreInicio",
										"Ruta de Ida");
								MainActivity.this.startActivity(mostrarRuta);
							}
						});
				elegirRuta.setButton(DialogInterface.BUTTON_POSITIVE, "Vuelta",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent mostrarRuta = new Intent(
										getApplicationContext(),
										VisorRutaBus.class);
								mostrarRuta.putExtra(
										"id",
										"https://www.emtmadrid.es/data/mapasLineas/linea"
												+ MainActivity.numeroLinea
												+ "B.png");
								mostrarRuta.putExtra("nombreInicio",
										"Ruta de vuelta");
								MainActivity.this.startActivity(mostrarRuta);
							}
						});

				elegirRuta.setButton(DialogInterface.BUTTON_NEUTRAL,
						"Cancelar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				elegirRuta.show();

			}

		});
		

		FloatingActionButton fab = findViewById(R.id.btnBuscar);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (NetworkUtil.getConnectionType(getApplicationContext()) > 0) {

					// Same request as in onCreate, using whatever the static token holds at the
					// moment of the click.
					new ArrivalsTask(MainActivity.this, llegadasListener).execute("https://openapi.emtmadrid.es/v2/transport/busemtmad/stops/", idParada, "/arrives/", tokenAcceso);

				} else {
					Toast.makeText(getApplicationContext(),
							"No hay conectividad a internet!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * Used only by eliminarFavorito; both outcomes end in mostrarResultado.
	 */
	protected DeleteNoteTask.DeleteNoteCallback eliminarListener = new DeleteNoteTask.DeleteNoteCallback() {

		@Override
		public void onSuccess(String msg) {
			mostrarResultado(msg, true);
		}

		@Override
		public void onError(String msg) {
			mostrarResultado(msg, false);
		}

	};

	protected ArrivalsTask.ArrivalsListener llegadasListener = new ArrivalsTask.ArrivalsListener() {

		// Reads an empty answer as either a wrong stop or an expired token. It only asks
		// TokenFetcher for a new token and leaves the list as it was, so the user must press the
		// button again.
		@Override
		public void onNoArrivals() {
			Toast.makeText(
					getBaseContext(),
					"La parada no existe o el Token a expirado ( de ser asi; espere unos segundos y vuelva a buscar",
					Toast.LENGTH_LONG).show();

			if (NetworkUtil.getConnectionType(getApplicationContext()) > 0) {
				new TokenFetcher(getApplicationContext())
						.execute("https://openapi.emtmadrid.es/v1/mobilitylabs/user/login/");
			} else {
				Toast.makeText(getApplicationContext(),
						"No hay conectividad a internet!", Toast.LENGTH_LONG)
						.show();
			}
		}

		// Replaces all rows with the new data, then records the local time of this fetch, for
		// example "Obtenido a las 14:05:09".
		@Override
		public void onArrivalsLoaded(List<NoteItem> data) {
			adaptador.clear();
			adaptador.addAll(data);
			adaptador.notifyDataSetChanged();
			String tiempoActual = formatoHora.format(new Date());
			textoTiempo.setText("Obtenido a las " + tiempoActual);
			textoMensaje.setText(R.string.mensajeTXT);

		}
	};

	private void eliminarFavorito(Integer idNota) {
		new DeleteNoteTask(eliminarListener).execute(idNota);
	}

	/**
	 * true finishes the screen with RESULT_OK after a delete succeeded; false sets RESULT_CANCELED
	 * and the screen stays open.
	 */
	private void mostrarResultado(String mensaje, boolean reload) {
		Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
		if (reload) {
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// yaFavorito is set only in onCreate, so the menu chosen here stays the same while the
		// screen is open.
		if (yaFavorito == 0) {
			getMenuInflater().inflate(R.menu.menu_grabar_parada, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_borrar_paradas, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both menu actions do nothing until at least one arrival has been loaded, so a stop that
		// returned no arrivals can be neither saved nor deleted.
		if (adaptador.arrivals.size() > 0) {

			int id = item.getItemId();

			if (id == R.id.action_grabar_paradas) {

				Intent detalleIntent = new Intent(getApplicationContext(),
						ItemNota.class);
				detalleIntent.putExtra("idParada", idParada);
				// "0" tells ItemNota to open an empty, new note for this stop.
				detalleIntent.putExtra("notaNuevaOvieja", "0");

				try {
					startActivity(detalleIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (id == R.id.action_borrar_paradas) {

				// Integer.valueOf later needs a non-null id, so a stop opened without "idNota"
				// gets a toast instead of the dialog.
				if (idNota != null) {
					// Alerta de borrar parada
					AlertDialog eliminarParada = new AlertDialog.Builder(this)
							.create();
					eliminarParada.setTitle("Eliminación de favoritos");
					eliminarParada.setMessage("¿Está seguro de eliminar su parada?");

					eliminarParada.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					eliminarParada.setButton(DialogInterface.BUTTON_POSITIVE, "Si",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									eliminarFavorito(Integer.valueOf(idNota));
								}
							});
					eliminarParada.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancelar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					eliminarParada.show();

				} else {

					Toast.makeText(this,
							"No puede eliminar una parada que aún no ha grabado",
							Toast.LENGTH_LONG).show();
				}

			}

		}
		return super.onOptionsItemSelected(item);
	}

}
