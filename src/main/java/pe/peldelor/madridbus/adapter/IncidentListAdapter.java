/*
 * Builds one row per Incident with its title, the first sentence of its description, a start and
 * end date line, and a two-line cause. The cause and its detail are cleaned by removing hyphens
 * and digits before display. Rows are inflated fresh on each getView call, and getCount reads the
 * list given to the constructor.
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
import pe.peldelor.madridbus.model.Incident;

public class IncidentListAdapter extends ArrayAdapter<Incident> {

    private Context context;
    private List<Incident> incidents;


    public IncidentListAdapter(Context context, int resource, List<Incident> incidents) {
        super(context, resource, incidents);
        this.context = context;
        this.incidents = incidents;
    }

    @Override
    public int getCount() {
        return incidents.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row rather than reusing convertView, and a null root leaves the
        // row unattached to the parent.
        @SuppressLint("ViewHolder") View view = flater.inflate(R.layout.fila_incidencias, null);

        TextView txtTitle = view.findViewById(R.id.txt_idtitulo);
        TextView txtDescri = view.findViewById(R.id.txt_descri);
        TextView txtFI = view.findViewById(R.id.txt_fi);
        TextView txtFF = view.findViewById(R.id.txt_ff);
        TextView txtCausa = view.findViewById(R.id.txt_causa);


        txtTitle.setText(incidents.get(position).getTitle());
        String description = incidents.get(position).getDescription();
        // Only the first sentence is shown; a description without a period is shown whole
        int dot = description.indexOf(".");
        // For "Corte de calle. Desvío por obras." the row shows "Corte de calle"; indexOf returns
        // -1 when there is no period, which picks the whole text.
        String firstSentence = dot >= 0 ? description.substring(0, dot) : description;

        txtDescri.setText(firstSentence);
        // Dates are shown as the model returns them, after the fixed "Desde el" and "Hasta el"
        // prefixes.
        txtFI.setText("Desde el " + incidents.get(position).getStartDate());
        txtFF.setText("Hasta el " + incidents.get(position).getEndDate());

        String cause = incidents.get(position).getCause().replaceAll("[-]", "");
        // Hyphens go first, then every digit: "3 - Obras" becomes "3  Obras", then "  Obras", and
        // trim below leaves "Obras".
        String causeText = cause.replaceAll("[0-9]","");

        String causeDetail = incidents.get(position).getCauseDetail().replaceAll("[-]", "");
        String causeDetailText = causeDetail.replaceAll("[0-9]","");

        // Cause and cause detail go into one TextView on two lines, each trimmed of the spaces
        // left where digits and hyphens were removed.
        txtCausa.setText(causeText.trim() + "\n" + causeDetailText.trim());

        return view;
    }
}
