/*
 * Feeds per-date distance rows into the generic report table, one three-cell row per SummaryModel.
 */
package adapter.rpadapter;

import android.content.Context;

import entity.SummaryModel;

import java.util.ArrayList;

/**
 * Vehicle distance report table: the distance run on each date.
 */
public class RPDeviceInfoAdapter extends RPTableAdapter<SummaryModel> {

    public RPDeviceInfoAdapter(Context context, ArrayList<SummaryModel> list) {
        super(context, list, "Vehicle No", "Distance", "Date");
    }

    @Override
    String[] cells(SummaryModel m) {
        // Cell order matches the title order: vehicle, total mileage under Distance, date stamp.
        return new String[]{m.getVehicleNo(), m.getTotalMileage(), m.getDateStamp()};
    }
}
