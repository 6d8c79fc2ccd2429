package adapter.rpadapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import adapter.PowerCutAdapter;
import entity.ReportModel;

import java.util.ArrayList;

/**
 * Power-cut report: the PowerCutAdapter table (row 0 the titles) over the given rows, searchable.
 */
public class RPPCAdapter extends PowerCutAdapter implements Filterable {

    Filter filter;

    public RPPCAdapter(Context context, ArrayList<ReportModel> list) {
        // The parent gets a copy with a null placeholder first, so searches never change the
        // caller's list.
        super(ReportFilter.headed(list), context);
        // ReportFilter keeps index 0 of rcList and refills the rest on each search.
        filter = ReportFilter.of(this, rcList);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
