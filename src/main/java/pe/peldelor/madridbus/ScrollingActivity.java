package pe.peldelor.madridbus;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import pe.peldelor.madridbus.database.NotesDatabase;
import pe.peldelor.madridbus.model.NetworkUtil;
import pe.peldelor.madridbus.net.TokenFetcher;
import pe.peldelor.madridbus.notes.NoteCursorAdapter;

/**
 * Home screen: a stop number to look up, the favourite stops with their notes, and a menu to the
 * other screens.
 */
public class ScrollingActivity extends AppCompatActivity {

	/**
	 * Opened at version 2, the version ItemNota opens; any other version drops the table. The note
	 * tasks read it.
	 */
	public static NotesDatabase favoritesDb;

	private EditText paradaCampo;
	private NoteCursorAdapter adaptador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicio);
		favoritesDb = new NotesDatabase(this, null, 2);

		paradaCampo = findViewById(R.id.txtParada);
		ListView listaFavoritos = findViewById(R.id.listaFavoritos);
		adaptador = new NoteCursorAdapter(this, null);
		listaFavoritos.setAdapter(adaptador);

		// The row id is the note's _id.
		listaFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				verLlegadas(paradaDeFila(pos), String.valueOf(id));
			}
		});
		listaFavoritos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent detalleIntent = new Intent(getApplicationContext(), ItemNota.class);
				detalleIntent.putExtra("idParada", paradaDeFila(pos));
				detalleIntent.putExtra("notaNuevaOvieja", String.valueOf(id));
				startActivity(detalleIntent);
				return true;
			}
		});

		findViewById(R.id.btnBuscarParada).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String parada = paradaCampo.getText().toString().trim();
				if (parada.isEmpty()) {
					Toast.makeText(getApplicationContext(), "Debe ingresar el # de la parada!",
							Toast.LENGTH_LONG).show();
					return;
				}
				// A saved stop opens with its note, so MainActivity offers to delete it.
				String idNota = null;
				Cursor nota = favoritesDb.getNotesByStop(parada);
				if (nota.moveToFirst()) {
					idNota = nota.getString(nota.getColumnIndex("_id"));
				}
				nota.close();
				verLlegadas(parada, idNota);
			}
		});

		// The first search needs a token.
		if (NetworkUtil.getConnectionType(getApplicationContext()) > 0) {
			new TokenFetcher(getApplicationContext())
					.execute("https://openapi.emtmadrid.es/v1/mobilitylabs/user/login/");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown afresh each time, so notes saved, edited or deleted on other screens appear.
		adaptador.changeCursor(favoritesDb.getAllNotes());
	}

	private String paradaDeFila(int pos) {
		Cursor fila = (Cursor) adaptador.getItem(pos);
		return fila.getString(fila.getColumnIndex("parada"));
	}

	/**
	 * A null idNota is a stop not saved yet.
	 */
	private void verLlegadas(String parada, String idNota) {
		Intent llegadas = new Intent(getApplicationContext(), MainActivity.class);
		llegadas.putExtra("idParada", parada);
		llegadas.putExtra("idNota", idNota);
		llegadas.putExtra("yaFavorito", idNota == null ? 0 : 1);
		startActivity(llegadas);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_inicio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Class<?> pantalla = id == R.id.action_incidencias ? Incidencias.class
				: id == R.id.action_paradas_direccion ? GeoParadasAlreedorDatos.class
				: id == R.id.action_paradas_gps ? GeoParadaAlreedorDeMIGPS.class
				: id == R.id.action_saldo ? MainActivityTarjetaSaldoPorWeb.class : null;
		if (pantalla == null) {
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(getApplicationContext(), pantalla));
		return true;
	}
}
