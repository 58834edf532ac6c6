/*
 * Edits one saved note for a bus stop, made of a title and a description tied to idParada. The
 * intent's "notaNuevaOvieja" value picks the mode: 0 means a new note, and any other value is the
 * id of an existing note, which LoadNoteTask loads. Saving from the floating button or from the
 * menu first validates both fields. A new note is then inserted directly through NotesDatabase,
 * while an edit is handed to SaveNoteTask. Update and delete results come back through the
 * callback fields and end in mostrarMensaje, which finishes the screen with RESULT_OK only on
 * success.
 */
package pe.peldelor.madridbus;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import pe.peldelor.madridbus.database.NotesDatabase;
import pe.peldelor.madridbus.entity.Note;
import pe.peldelor.madridbus.tasks.DeleteNoteTask;
import pe.peldelor.madridbus.tasks.LoadNoteTask;
import pe.peldelor.madridbus.tasks.SaveNoteTask;

public class ItemNota extends AppCompatActivity {
	private NotesDatabase paradaDao;

	/**
	 * Static, so it outlives this screen; each launch replaces it from the "idParada" extra. It
	 * also supplies the title suffix and the stop id stored with each note.
	 */
	public static String idParada = "";
	private TextInputEditText tituloCampo;
	private TextInputEditText descripcionCampo;
	/**
	 * 0 for a new note, and set only once in onCreate. A successful insert finishes the screen, so
	 * this field never needs to switch to the new row id.
	 */
	private Integer notaId;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scrolling);
		tituloCampo = findViewById(R.id.elTitulo);
		descripcionCampo = findViewById(R.id.elContenido);

		Intent intent = getIntent();
		idParada = intent.getStringExtra("idParada");
		// The extra must be a decimal integer string. MainActivity passes "0" for a new note, and
		// a missing value makes parseInt throw.
		notaId = Integer.parseInt(intent.getStringExtra("notaNuevaOvieja"));

		setTitle("Parada " + ItemNota.idParada);

		// Used only for the direct insert in guardarNueva; loads, updates and deletes go through
		// the task classes.
		paradaDao = new NotesDatabase(this, null, 2);
		ImageButton saveButton = findViewById(R.id.fab);
		// Deja desplazar la descripcion sin que el contenedor robe el gesto
		descripcionCampo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the parent not to intercept on every event and releases that request on
				// ACTION_UP. Returning false lets the field still handle the touch itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		if (notaId != 0) {
			cargarNota(notaId);
		} else {
			// A new note starts with both fields empty, so validarCampos fails until the user
			// types in each of them.
			tituloCampo.setText("");
			descripcionCampo.setText("");
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (notaId != 0) {
					
					if (validarCampos()) {
						Note editable = new Note(notaId, tituloCampo.getText()
								.toString(), descripcionCampo.getText()
								.toString(), idParada);
						actualizarNota(editable);
					}
				} else {

					if (validarCampos()) {
						guardarNueva(idParada);
					}

				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_nota_detalle, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.accion_grabar:

				if (validarCampos()) {

					// The menu treats any value at or below 0 as a new note, while the floating
					// button tests only for exactly 0.
					if (notaId <= 0) {

						guardarNueva(idParada);
					} else {

						Note editable = new Note(notaId, tituloCampo.getText()
								.toString(), descripcionCampo.getText()
								.toString(), idParada);
						actualizarNota(editable);

					}

				}

				break;

			case R.id.accion_delete:

				// Without a stored id there is nothing to remove, so no dialog is shown.
				if (notaId <= 0) {
					Toast.makeText(getApplicationContext(),
							"No hay nada qué eliminar", Toast.LENGTH_SHORT)
							.show();
				} else {

					// Alerta de borrar parada
					AlertDialog eliminarParada = new AlertDialog.Builder(
							this).create();
					eliminarParada
							.setTitle("Eliminación de favoritos");
					eliminarParada
							.setMessage("¿Está seguro de eliminar su parada?");

					// "No" and "Cancelar" only dismiss the dialog; "Si" is the only button that
					// starts the delete.
					eliminarParada.setButton(DialogInterface.BUTTON_NEGATIVE,
							"No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					eliminarParada.setButton(DialogInterface.BUTTON_POSITIVE,
							"Si", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									eliminarParada(notaId);
								}
							});
					eliminarParada.setButton(DialogInterface.BUTTON_NEUTRAL,
							"Cancelar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					eliminarParada.show();

				}

				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	protected LoadNoteTask.LoadNoteCallback cargarListener = new LoadNoteTask.LoadNoteCallback() {

		@Override
		public void onNoteLoaded(Note data) {
			tituloCampo.setText(data.getName());
			descripcionCampo.setText(data.getDescription());
		}

		@Override
		public void onError(String msg) {
			mostrarMensaje(msg, false);
		}

	};

	protected SaveNoteTask.SaveNoteCallback actualizarListener = new SaveNoteTask.SaveNoteCallback() {

		@Override
		public void onSuccess(String msg) {
			mostrarMensaje(msg, true);
		}

		@Override
		public void onError(String msg) {
			mostrarMensaje(msg, false);
		}

	};

	protected DeleteNoteTask.DeleteNoteCallback eliminarListener = new DeleteNoteTask.DeleteNoteCallback() {

		@Override
		public void onSuccess(String msg) {
			mostrarMensaje(msg, true);
		}

		@Override
		public void onError(String msg) {
			mostrarMensaje(msg, false);
		}

	};

	private void eliminarParada(Integer idNota) {
		new DeleteNoteTask(eliminarListener).execute(idNota);
	}

	/**
	 * Checks both fields before returning, so each empty field gets its error mark at the same
	 * time, not just the first one.
	 */
	private boolean validarCampos() {
		boolean estaOK = true;
		if (tituloCampo.length() <= 0) {
			tituloCampo.setError("ingrese un título para la parada");
			estaOK = false;
		}
		if (descripcionCampo.length() <= 0) {
			descripcionCampo
					.setError("ingrese una descripción para la parada");
			estaOK = false;
		}

		return estaOK;

	}

	private void guardarNueva(String idParada) {

		long insertResult = paradaDao.insertNote(new Note(tituloCampo.getText().toString(),
				descripcionCampo.getText().toString(), idParada));
		String msg;
		boolean success;
		// A returned row id of 0 or less counts as a failure; on success, mostrarMensaje closes
		// the screen with RESULT_OK.
		if (insertResult <= 0) {
			success = false;
			msg = "Error al agregar nueva parada";
		} else {
			success = true;
			msg = "Se guardo nueva parada";
		}
		mostrarMensaje(msg, success);
	}

	private void actualizarNota(Note nota) {
		new SaveNoteTask(actualizarListener).execute(nota);
	}

	private void cargarNota(Integer itemId) {
		new LoadNoteTask(cargarListener).execute(itemId);
	}

	/**
	 * true sets RESULT_OK and closes the screen. false sets RESULT_CANCELED and leaves the screen
	 * open, keeping the typed text for another try.
	 */
	private void mostrarMensaje(String msg, boolean finalizarDialogo) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		if (finalizarDialogo) {
			setResult(RESULT_OK);
			finish();

		} else {
			setResult(RESULT_CANCELED);
		}
	}
}
