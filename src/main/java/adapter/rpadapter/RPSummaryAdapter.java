/*
 * Maps each SummaryModel to the nine cells of the generic report table.
 */
package adapter.rpadapter;

import android.content.Context;

import entity.SummaryModel;

import java.util.ArrayList;

/**
 * All-vehicle summary table, one row per vehicle, searched by vehicle number only.
 */
public class RPSummaryAdapter extends RPTableAdapter<SummaryModel> {

    public RPSummaryAdapter(Context context, ArrayList<SummaryModel> list) {
        super(context, list, "Vehicle Number", "Max Speed", "Total Distance", "Total TravelTime", "Total Idle Time",
                "Total Stop Time", "Engine On Time", "Total Stop", "Average Speed");
    }

    @Override
    String[] cells(SummaryModel m) {
        // Nine cells in the order of the nine constructor titles; binding reads one cell per
        // title, so a shorter array would throw.
        return new String[]{m.getVehicleNo(), m.getMaxSpeed(), m.getTotalDistance(), m.getTotalTravelTime(),
                m.getTotalIdleTime(), m.getTotalStopTime(), m.getEngineOnTime(), m.getTotalStop(), m.getAverageSpeed()};
    }

    @Override
    String text(SummaryModel m) {
        return ReportFilter.join(m.getVehicleNo());
    }
}
