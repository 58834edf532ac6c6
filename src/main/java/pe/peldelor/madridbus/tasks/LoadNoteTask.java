/*
 * Reads one note by id from the shared favorites database in the background. Back on the UI
 * thread, it builds a Note from the cursor and hands it to the callback, or reports an error.
 */
package pe.peldelor.madridbus.tasks;

import android.database.Cursor;
import android.os.AsyncTask;

import pe.peldelor.madridbus.ScrollingActivity;
import pe.peldelor.madridbus.entity.Note;

public class LoadNoteTask extends AsyncTask<Integer, Void, Cursor> {

	private LoadNoteCallback callback;

	public LoadNoteTask(LoadNoteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Cursor doInBackground(Integer... data) {
		return ScrollingActivity.favoritesDb.getNote(data[0]);
	}

	@Override
	protected void onPostExecute(Cursor result) {
		// When the cursor has several rows, the last one is used. A null or empty cursor leads to
		// onError.
		if (result != null && result.moveToLast()) {
			Note note = new Note(result);
			callback.onNoteLoaded(note);
		} else {
			callback.onError("Error al editar nota");
		}
		// The cursor is closed right after Note is built, so Note must copy everything it needs
		// during construction.
		if (result != null) {
			result.close();
		}
	}

	public interface LoadNoteCallback {
		public void onNoteLoaded(Note note);
		public void onError(String message);
	}
}
