/*
 * Deletes one note by id on a background thread through the shared favorites database, then
 * reports the outcome to a callback with a Spanish message.
 */
package pe.peldelor.madridbus.tasks;

import android.os.AsyncTask;

import pe.peldelor.madridbus.ScrollingActivity;

public class DeleteNoteTask extends AsyncTask<Integer, Void, Integer> {

	private DeleteNoteCallback callback;

	public DeleteNoteTask(DeleteNoteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(Integer... data) {
		return ScrollingActivity.favoritesDb.deleteNote(data[0]);
	}

	@Override
	protected void onPostExecute(Integer deleted) {		
		// The returned value is treated as a count of deleted rows, so zero or less goes to
		// onError.
		if (deleted <= 0) {
			callback.onError("Error al eliminar nota");
		} else {
			callback.onSuccess("Se eliminó la nota");
		}
	}

	public interface DeleteNoteCallback {
		public void onSuccess(String message);
		public void onError(String message);
	}
}
