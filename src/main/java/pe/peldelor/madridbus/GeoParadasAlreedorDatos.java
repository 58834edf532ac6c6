/*
 * Collects a street name, a street number and a search radius, then opens GeoParadaAlreedorDeMi
 * with them as the string extras "idCalle", "idNumero" and "idAlcance". The radius comes from a
 * spinner whose selection listener is this activity, so onItemSelected keeps distancia current.
 * The floating button reads distancia only when it is clicked. The button checks the name first,
 * then the number, and shows one toast for the first empty field it finds.
 */
package pe.peldelor.madridbus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class GeoParadasAlreedorDatos extends AppCompatActivity
		implements AdapterView.OnItemSelectedListener {
	private EditText direccionCampo, numeroCampo;
	/**
	 * Text of the chosen spinner row in metres, such as "200". It stays null until the spinner
	 * first reports a selection, and it is passed on unchanged as text.
	 */
	private String distancia;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Obtener nombre de fila seleccionada
		this.distancia = parent.getItemAtPosition(pos).toString();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Only shows a toast, so distancia keeps whatever value it already had.
		Toast.makeText(getApplicationContext(),
				"Seleccione la distancia en metros alreedor", Toast.LENGTH_LONG)
				.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Paradas de buses cerca de ");

		setContentView(R.layout.activity_main_geo_paradas_alreedor);

		direccionCampo = findViewById(R.id.editxtV_Direccion);
		numeroCampo = findViewById(R.id.editxtV_Numero);
		Spinner spinner = findViewById(R.id.spnr_Direccion);
		spinner.setOnItemSelectedListener(this);

		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		// Metres as strings, sent on as text rather than as numbers. The drop-down shows them in
		// this order.
		categories.add("50");
		categories.add("100");
		categories.add("200");
		categories.add("300");
		categories.add("400");
		categories.add("500");
		categories.add("1000");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);

		final FloatingActionButton fab = findViewById(R.id.btnParadasCercanas);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!direccionCampo.getText().toString().isEmpty()
						&& direccionCampo.getText().toString().length() > 0) {
					if (!numeroCampo.getText().toString().isEmpty()
							&& numeroCampo.getText().toString().length() > 0) {

						Intent verParadasCercanas = new Intent(
								getApplicationContext(),
								GeoParadaAlreedorDeMi.class);
						verParadasCercanas.putExtra("idCalle", direccionCampo
								.getText().toString());
						verParadasCercanas.putExtra("idNumero", numeroCampo
								.getText().toString());
						verParadasCercanas.putExtra("idAlcance", distancia);

						// A failed start is only printed to the log, so the user sees no message
						// and stays on this screen.
						try {
							startActivity(verParadasCercanas);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Debe ingresar el número de la calle/plaza",
								Toast.LENGTH_LONG).show();
					}

				} else {

					Toast.makeText(getApplicationContext(),
							"Debe ingresar el nombre de la calle/plaza",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
