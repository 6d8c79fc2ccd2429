package adapter.rpadapter;

import android.content.Context;

import entity.ReportModel;

import java.util.ArrayList;

/**
 * Over-idle report: the same columns (GPS date, GPS time, event date time, speed) as the VPS report.
 */
public class RPORiderAdapter extends RPVPSAdapter {

    /**
     * Adds nothing; rows and search are exactly those of RPVPSAdapter.
     */
    public RPORiderAdapter(Context context, ArrayList<ReportModel> list) {
        super(context, list);
    }
}
