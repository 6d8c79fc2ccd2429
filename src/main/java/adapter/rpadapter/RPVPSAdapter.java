package adapter.rpadapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import adapter.SpeedGrapAdapter;
import entity.ReportModel;

import java.util.ArrayList;

/**
 * VPS report: the SpeedGrapAdapter table (GPS date, GPS time, event date time, speed; row 0 the titles), searchable.
 */
public class RPVPSAdapter extends SpeedGrapAdapter implements Filterable {

    Filter filter;

    public RPVPSAdapter(Context context, ArrayList<ReportModel> list) {
        super(ReportFilter.headed(list), context);
        filter = ReportFilter.of(this, rcList);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
