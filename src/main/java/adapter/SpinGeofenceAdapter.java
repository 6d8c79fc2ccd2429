package adapter;

import android.content.Context;

import entity.GeofenceModel;

import java.util.ArrayList;

/**
 * Geofence spinner of the party dialog, by geofence name.
 */
public class SpinGeofenceAdapter extends SpinLabelAdapter<GeofenceModel> {

    public SpinGeofenceAdapter(Context context, int resource, ArrayList<GeofenceModel> list) {
        super(context, resource, list);
    }

    @Override
    String label(GeofenceModel item) {
        // Shows only the geofence name, in both the closed spinner and its dropdown.
        return item.getGeoName();
    }
}
