/*
 * Holds one note with an id, a name, a content text and a stop code, and maps it to and from
 * NotesDatabase rows. The Cursor constructor reads the column names that NotesDatabase creates,
 * and toContentValues writes the same columns except _id.
 */
package pe.peldelor.madridbus.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class Note {
    private Integer id;
    private String name;
    private String description;
    private String stop;

    public Note(Cursor cursor) {
        // The cursor must already be on a row; a column that is not in the query gives index -1
        // and fails to read.
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.name = cursor.getString(cursor.getColumnIndex("nombre"));
        this.description = cursor.getString(cursor.getColumnIndex("contenido"));
        this.stop = cursor.getString(cursor.getColumnIndex("parada"));
    }

    public Note(Integer id, String name, String description, String stop) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.stop = stop;
    }

    public Note(String name, String description, String stop) {
        // The id is set to 0 and is never written by toContentValues, so an insert lets SQLite
        // assign the real _id.
        this.id = 0;
        this.name = name;
        this.description = description;
        this.stop = stop;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ContentValues toContentValues() {
        // _id is left out so the same values serve both insert and update, with update picking the
        // row through its where clause.
        ContentValues cv = new ContentValues();
        cv.put("nombre", name);
        cv.put("contenido", description);
        cv.put("parada", stop);
        return cv;
    }
}
