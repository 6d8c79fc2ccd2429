package adapter.rpadapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import adapter.TripReportAdapter;
import entity.ReportModel;

import java.util.ArrayList;

/**
 * Trip report: the TripReportAdapter table (row 0 the titles) over the given rows, searchable.
 */
public class RPTripAdapter extends TripReportAdapter implements Filterable {

    Filter filter;

    public RPTripAdapter(Context context, ArrayList<ReportModel> list) {
        super(ReportFilter.headed(list), context);
        filter = ReportFilter.of(this, rcList);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
