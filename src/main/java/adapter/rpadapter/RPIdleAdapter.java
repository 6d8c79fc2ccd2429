package adapter.rpadapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import adapter.IdealReportAdapter;
import entity.ReportModel;

import java.util.ArrayList;

/**
 * Idle report: the IdealReportAdapter table (start, stop, duration, location; row 0 the titles), searchable.
 */
public class RPIdleAdapter extends IdealReportAdapter implements Filterable {

    Filter filter;

    public RPIdleAdapter(Context context, ArrayList<ReportModel> list) {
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
