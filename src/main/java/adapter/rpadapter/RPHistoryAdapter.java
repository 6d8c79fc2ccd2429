package adapter.rpadapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import adapter.HistoryReportAdapter;
import entity.ReportModel;

import java.util.ArrayList;

/**
 * History report: the HistoryReportAdapter table (row 0 the titles) over the given rows, searchable.
 */
public class RPHistoryAdapter extends HistoryReportAdapter implements Filterable {

    Filter filter;

    public RPHistoryAdapter(Context context, ArrayList<ReportModel> list) {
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
