/*
 * Lays out temperature rows as six cells of the generic report table, searchable over all six
 * through the default text.
 */
package adapter.rpadapter;

import android.content.Context;

import entity.ReportModel;

import java.util.ArrayList;

/**
 * Temperature report table; the AC column shows the row's event name.
 */
public class RPTEMPAdapter extends RPTableAdapter<ReportModel> {

    public RPTEMPAdapter(Context context, ArrayList<ReportModel> list) {
        super(context, list, "Event Time", "Ignition", "AC", "Temperature", "Speed", "Location");
    }

    @Override
    String[] cells(ReportModel m) {
        // A null cell shows as empty text and is left out of the search text.
        return new String[]{m.getEventDateTime(), m.getIGN(), m.getEventName(), m.getTemp(), m.getSPEED(), m.getLocation()};
    }
}
