/*
 * Binds NotesDatabase cursor rows to list rows from fila_anotaciones, showing the stop code, the
 * name and the content of each note. CursorAdapter calls newView to inflate a row when none can be
 * reused and bindView to fill it. The cursor must include an _id column, which the NotesDatabase
 * queries provide by selecting every column.
 */
package pe.peldelor.madridbus.notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import pe.peldelor.madridbus.R;

public class NoteCursorAdapter extends CursorAdapter {

    public NoteCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 means the adapter does not register a content observer or requery on its own;
        // changed data needs a new cursor, for example through changeCursor.
        super(context, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView idPk = view.findViewById(R.id.id_pk);
        TextView titulo = view.findViewById(R.id.titulo);
        TextView descri = view.findViewById(R.id.descrip);


        // Columns are looked up by name on every bind, so the cursor must contain parada, nombre
        // and contenido as NotesDatabase creates them.
        String n_parada = cursor.getString(cursor.getColumnIndex("parada"));
        String n_name = cursor.getString(cursor.getColumnIndex("nombre"));
        String n_detail = cursor.getString(cursor.getColumnIndex("contenido"));


        idPk.setText(n_parada);
        titulo.setText(n_name);
        descri.setText(n_detail);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {


        // Inflating against parent without attaching gives the row the list's layout parameters
        // while the list adds the view itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.fila_anotaciones, parent, false);
        return view;
    }
}
