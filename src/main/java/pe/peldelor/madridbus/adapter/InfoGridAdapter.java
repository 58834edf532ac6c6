/*
 * Feeds a grid from a fixed InfoItem array, binding an image loaded from the item's URL, a name
 * and a description into each cell. Cells are inflated once and reused through convertView, so
 * every field is set again on each bind to overwrite the values of the earlier item.
 */
package pe.peldelor.madridbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import pe.peldelor.madridbus.R;
import pe.peldelor.madridbus.model.InfoItem;

public class InfoGridAdapter extends BaseAdapter {

    private final Context context;
    private final InfoItem[] itemList;

    public InfoGridAdapter(Context context, InfoItem[] itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.length;
    }

    @Override
    public InfoItem getItem(int position) {
        return itemList[position];
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation only happens when there is no view to reuse; inflating against parent
            // without attaching gives the cell the grid's layout parameters.
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }

        InfoItem item = getItem(position);

        ImageView picture = convertView.findViewById(R.id.imagen);
        // Glide loads the URL in the background and puts the image into this ImageView when it is
        // ready; because the load is tied to the view, a reused cell is given the new item's
        // image.
        Glide.with(picture.getContext()).load(item.getImageUrl()).into(picture);

        TextView name = convertView.findViewById(R.id.nombre);
        name.setText(item.getName());

        TextView description = convertView.findViewById(R.id.descripcion);
        description.setText(item.getDescription());

        return convertView;
    }
}
