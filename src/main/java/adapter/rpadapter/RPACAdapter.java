package adapter.rpadapter;

import android.content.Context;

import entity.ReportModel;

import java.util.ArrayList;

/**
 * AC report: the same columns (event, date time, speed, location) as the overspeed report.
 */
public class RPACAdapter extends RPOSpeedAdapter {

    /**
     * Adds nothing; rows and search are exactly those of RPOSpeedAdapter.
     */
    public RPACAdapter(Context context, ArrayList<ReportModel> list) {
        super(context, list);
    }
}
