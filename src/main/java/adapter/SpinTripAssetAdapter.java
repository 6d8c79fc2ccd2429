package adapter;

import android.content.Context;

import entity.TrackingModel;

import java.util.ArrayList;

/**
 * Asset spinner of the trip dialog: the same TrackingModel list and label as SpinAdapter.
 */
public class SpinTripAssetAdapter extends SpinAdapter {

    /**
     * Adds no behaviour; rows read exactly as they do in SpinAdapter.
     */
    public SpinTripAssetAdapter(Context context, int resource, ArrayList<TrackingModel> list) {
        super(context, resource, list);
    }
}
