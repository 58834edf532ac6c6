/*
 * Turns each NoteItem in the shared arrivals list into a row showing its title, its body and its
 * number, with any number above 20 shown as "+20". The list is kept in a public field, and
 * getCount reads that field, so the row count follows whatever list the field holds.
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
import pe.peldelor.madridbus.model.NoteItem;

public class ArrivalListAdapter extends ArrayAdapter<NoteItem> {

    private Context context;
    /**
     * Read by getCount and getView, so the size and contents of this list decide the rows shown.
     */
    public List<NoteItem> arrivals;


    public ArrivalListAdapter(Context context, int resource, List<NoteItem> arrivals) {
        super(context, resource, arrivals);
        this.context = context;
        this.arrivals = arrivals;
    }

    @Override
    public int getCount() {
        return arrivals.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored; passing null as root
        // means the row's layout parameters are not taken from the parent.
        @SuppressLint("ViewHolder") View view = flater.inflate(R.layout.fila_layout, null);

        TextView txtName = view.findViewById(R.id.txtlineId);
        TextView txtDestination = view.findViewById(R.id.txtdestination);
        TextView txtLeft = view.findViewById(R.id.txtbusTimeLeft);


        txtName.setText(arrivals.get(position).getTitle());
        txtDestination.setText(arrivals.get(position).getBody());
        // Numbers up to 20 are shown as written and larger ones are capped: 7 shows "7", 20 shows
        // "20", and 25 shows "+20".
        txtLeft.setText(arrivals.get(position).getNumber() > 20 ? "+20" : (arrivals.get(position).getNumber()).toString());

        return view;
    }
}
