/*
 * Renders each TransitData as a row of labelled stop fields: code, name, an address from getUrl,
 * connecting lines and coordinates. The lines and coordinates arrive as raw structured text and
 * are reduced by chained regex replacements into plain comma-separated values. A fresh row is
 * inflated for every position, and getCount reads the public list given to the constructor.
 */
package pe.peldelor.madridbus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pe.peldelor.madridbus.R;
import pe.peldelor.madridbus.model.TransitData;

public class StopListAdapter extends ArrayAdapter<TransitData> {

    private Context context;
    public List<TransitData> stops;

    public StopListAdapter(Context context, int resource, List<TransitData> stops) {
        super(context, resource, stops);
        this.context = context;
        this.stops = stops;
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is not reused.
        @SuppressLint("ViewHolder") View rowview = flater.inflate(R.layout.fila_recorridos_bus, null);

        TextView txtIdParada = rowview.findViewById(R.id.txt_idParada);
        TextView txtNombre = rowview.findViewById(R.id.txt_nombre);
        TextView txtDireccion = rowview.findViewById(R.id.txt_direccion);
        TextView txtLineas = rowview.findViewById(R.id.txt_otras_lineas);
        TextView txtGeo = rowview.findViewById(R.id.txt_geo);

        txtIdParada.setText("Parada: " + stops.get(position).getCode());
        txtNombre.setText("Nombre: " + stops.get(position).getLabel());
        txtDireccion.setText("Dirección: " + stops.get(position).getUrl());

        String lineList = stops.get(position).getStops().toString().replaceAll("[\"]", "");
        // Quotes are removed first, then brackets, so a string form like ["27","150"] becomes
        // [27,150] and then 27,150.
        String lines = lineList.replaceAll("[\\[\\]]", "");
        txtLineas.setText("Correspondencia con líneas: " + lines);

        String geometry = stops.get(position).getStatus().replaceAll("[\"{}\\[\\]:]", "");
        // Quotes, braces, brackets and colons go first, then letters:
        // {"type":"Point","coordinates":[-3.7,40.4]} becomes typePoint,coordinates-3.7,40.4 and
        // then ,-3.7,40.4.
        String geometryDigits = geometry.replaceAll("[a-zA-Z]", "");
        // Only the leading comma left by the removed key names is dropped, giving -3.7,40.4 and
        // keeping the comma between the two numbers.
        String coordinates = geometryDigits.replaceFirst("[,]", "");
        txtGeo.setText(coordinates);

        return rowview;
    }
}
