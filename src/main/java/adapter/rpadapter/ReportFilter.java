package adapter.rpadapter;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import entity.ReportModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the report screen, shared by the RP adapters. Their rows list holds a header
 * placeholder at index 0 (the row that shows the column titles), then the rows whose text
 * contains the query, ignoring case; every row is kept in all.
 */
abstract class ReportFilter<T> extends Filter {

    RecyclerView.Adapter<?> adapter;
    ArrayList<T> rows;
    ArrayList<T> all;

    ReportFilter(RecyclerView.Adapter<?> adapter, ArrayList<T> rows) {
        this.adapter = adapter;
        this.rows = rows;
        // Everything after the placeholder, copied once; rows must already hold the placeholder,
        // or subList(1, 0) throws on an empty list.
        all = new ArrayList<>(rows.subList(1, rows.size()));
    }

    abstract String text(T row);

    /** A copy of the caller's rows behind the header placeholder. */
    static <T> ArrayList<T> headed(ArrayList<T> list) {
        ArrayList<T> rows = new ArrayList<>();
        // This null is never passed to text; the adapters draw position 0 as the titles.
        rows.add(null);
        rows.addAll(list);
        return rows;
    }

    /** Searches report rows by vehicle, event, dates and location. */
    static ReportFilter<ReportModel> of(RecyclerView.Adapter<?> adapter, ArrayList<ReportModel> rows) {
        return new ReportFilter<ReportModel>(adapter, rows) {
            @Override
            String text(ReportModel m) {
                return join(m.getVEHICLENO(), m.getEventName(), m.getEventDateTime(), m.getStartdatetime(),
                        m.getGPSDATE(), m.getLocation());
            }
        };
    }

    static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                // A newline between parts stops a query matching across two fields, such as the
                // end of one and the start of the next.
                text.append(part).append('\n');
            }
        }
        return text.toString();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or all-space query keeps every row.
        String query = constraint == null ? "" : constraint.toString().toLowerCase().trim();
        ArrayList<T> found = new ArrayList<>();
        // This runs off the UI thread, so it reads only all and builds a new list; rows changes
        // only in publishResults.
        for (T row : all) {
            if (text(row).toLowerCase().contains(query)) {
                found.add(row);
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Clears only past the placeholder, so index 0 and the titles stay. The list is emptied in
        // place because the adapter reads this same object.
        rows.subList(1, rows.size()).clear();
        // Safe cast: values is always the found list built in performFiltering.
        rows.addAll((List<T>) results.values);
        adapter.notifyDataSetChanged();
    }
}
