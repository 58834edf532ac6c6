/*
 * Writes an edited note back to the shared favorites database in the background, then tells the
 * callback whether it succeeded, with a Spanish message.
 */
package pe.peldelor.madridbus.tasks;

import android.os.AsyncTask;

import pe.peldelor.madridbus.ScrollingActivity;
import pe.peldelor.madridbus.entity.Note;

public class SaveNoteTask extends AsyncTask<Note, Void, Boolean> {

	private SaveNoteCallback callback;

	public SaveNoteTask(SaveNoteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Note... data) {
		// The note's own id selects the row to update, and a result above zero counts as saved.
		return ScrollingActivity.favoritesDb.updateNote(data[0], data[0].getId()) > 0;
	}

	@Override
	protected void onPostExecute(Boolean updated) {
		if (!updated) {
			callback.onError("Error al guardar nota");
		} else {
			callback.onSuccess("Exito al guardar nota");
		}
	}

	public interface SaveNoteCallback {
		public void onSuccess(String message);

		public void onError(String message);
	}
}
