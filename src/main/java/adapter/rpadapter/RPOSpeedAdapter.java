package adapter.rpadapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import adapter.OverspeedAdapter;
import entity.ReportModel;

import java.util.ArrayList;

/**
 * Overspeed report: the OverspeedAdapter table (event, date time, speed, location; row 0 the titles), searchable.
 */
public class RPOSpeedAdapter extends OverspeedAdapter implements Filterable {

    Filter filter;

    public RPOSpeedAdapter(Context context, ArrayList<ReportModel> list) {
        // The parent gets a copy led by a null placeholder; searches leave the caller's list
        // untouched.
        super(ReportFilter.headed(list), context);
        // The filter refills rcList past index 0 in place, so the title row survives every search.
        filter = ReportFilter.of(this, rcList);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
