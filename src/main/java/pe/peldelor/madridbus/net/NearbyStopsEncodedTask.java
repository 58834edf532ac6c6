package pe.peldelor.madridbus.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pe.peldelor.madridbus.model.TransitData;

/**
 * Fetches the EMT stops around a street address. args: url, street, number, radius in metres; the
 * street is URL-encoded, as it may hold spaces and accents.
 */
public class NearbyStopsEncodedTask extends NearbyStopsTask {

    public NearbyStopsEncodedTask(Context context, StopsCallback callback) {
        super(context, callback);
    }

    @Override
    protected List<TransitData> doInBackground(String... args) {
        try {
            args[1] = URLEncoder.encode(args[1], "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return super.doInBackground(args);
    }
}
