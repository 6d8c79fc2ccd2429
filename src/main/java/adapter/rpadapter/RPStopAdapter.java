package adapter.rpadapter;

import android.content.Context;

import entity.ReportModel;

import java.util.ArrayList;

/**
 * Stop report: the same columns (start, stop, duration, location) as the idle report.
 */
public class RPStopAdapter extends RPIdleAdapter {

    /**
     * Adds nothing; rows and search are exactly those of RPIdleAdapter.
     */
    public RPStopAdapter(Context context, ArrayList<ReportModel> list) {
        super(context, list);
    }
}
