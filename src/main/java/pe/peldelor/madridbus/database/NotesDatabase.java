/*
 * Keeps stop notes in one SQLite table with an autoincrement _id, a name, a content text and a
 * stop code. The stop code is UNIQUE, so each stop holds at most one note. Callers add, change,
 * delete and read notes through this class by _id or by stop, and read queries return open Cursors
 * that the caller reads, for example through NoteCursorAdapter. A version change drops the table
 * and builds it again, so stored notes are lost on upgrade.
 */
package pe.peldelor.madridbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import pe.peldelor.madridbus.entity.Note;

public class NotesDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "notas";
    private static final String COLUMN_NOMBRE = "nombre";
    private static final String COLUMN_CONTENIDO = "contenido";
    private static final String COLUMN_PARADA = "parada";
    private static final String TAG = NotesDatabase.class.getCanonicalName();

    public NotesDatabase(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "AnotacionesBD", factory, version);
    }

    public int deleteNote(Integer noteId) {
        // Returns the number of rows removed, which is 0 when no note has that id.
        return this.getWritableDatabase().delete(TABLE, "_id=?", new String[]{noteId.toString()});
    }

    public Cursor getAllNotes() {
        // Results are ordered by stop code as text in descending order, so "9" comes before "10".
        return this.getReadableDatabase().query(TABLE, null, null, null, null, null, COLUMN_PARADA + " DESC");
    }

    public Cursor getNote(Integer noteId) {
        return this.getReadableDatabase().query(TABLE, null, "_id=?", new String[]{noteId.toString()}, null, null, null);
    }

    public Cursor getNotesByStop(String stopId) {
        return this.getReadableDatabase().query(TABLE, null, "parada=?", new String[]{stopId}, null, null, null);
    }

    public long insertNote(Note note) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which includes a second
        // note for a stop that already has one, because of the UNIQUE constraint.
        return this.getWritableDatabase().insert(TABLE, null, note.toContentValues());
    }

    public int updateNote(Note note, Integer noteId) {
        // Every column from toContentValues is overwritten, including the stop, and the return
        // value is the number of rows changed.
        return this.getWritableDatabase().update(TABLE, note.toContentValues(), "_id=?", new String[]{noteId.toString()});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column named _id is the one CursorAdapter looks for, and the UNIQUE clause on the
        // stop column limits the table to one note per stop.
        String sqlCreate = "CREATE TABLE " + TABLE + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NOMBRE + " TEXT, " +
                COLUMN_CONTENIDO + " TEXT, " +
                COLUMN_PARADA + " TEXT," +
                "UNIQUE (" + COLUMN_PARADA + ")" +
                ")";
        db.execSQL(sqlCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping before recreating avoids a "table already exists" error in onCreate; an
            // SQLException here is only logged, and the upgrade goes on.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            this.onCreate(db);
        } catch (SQLException ex) {
            Log.d(TAG, "ANOTACIONES:" + ex.getCause());
        }
    }
}
