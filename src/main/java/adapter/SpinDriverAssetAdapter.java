package adapter;

import android.content.Context;

import entity.TripModel;

import java.util.ArrayList;

/**
 * Driver spinner of the trip dialog, by driver name.
 */
public class SpinDriverAssetAdapter extends SpinLabelAdapter<TripModel> {

    public SpinDriverAssetAdapter(Context context, int resource, ArrayList<TripModel> list) {
        super(context, resource, list);
    }

    @Override
    String label(TripModel item) {
        // Shows only the driver name, in both the closed spinner and its dropdown.
        return item.getDriverName();
    }
}
