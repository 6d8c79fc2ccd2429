/*
 * Spinner adapter whose closed view and dropdown both label each dashboard row by its vehicle
 * number alone.
 */
package adapter;

import android.content.Context;

import entity.DashboardModel;

import java.util.ArrayList;

/**
 * Asset spinner over dashboard rows, by vehicle number.
 */
public class SpinDashAdapter extends SpinLabelAdapter<DashboardModel> {

    public SpinDashAdapter(Context context, int resource, ArrayList<DashboardModel> list) {
        super(context, resource, list);
    }

    @Override
    String label(DashboardModel item) {
        return item.getVehicleNo();
    }
}
