/*
 * Spinner adapter that labels each TrackingModel in both the closed view and the dropdown.
 */
package adapter;

import android.content.Context;

import entity.TrackingModel;

import java.util.ArrayList;

/**
 * Asset spinner: vehicle number and driver of each TrackingModel.
 */
public class SpinAdapter extends SpinLabelAdapter<TrackingModel> {

    public SpinAdapter(Context context, int resource, ArrayList<TrackingModel> list) {
        super(context, resource, list);
    }

    @Override
    String label(TrackingModel item) {
        return item.getVehicleNo() + " " + item.getDriverName();
    }
}
