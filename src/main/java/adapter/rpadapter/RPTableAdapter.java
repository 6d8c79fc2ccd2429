/*
 * Builds each row in code as a horizontal LinearLayout with one weighted TextView per title, and
 * fills it on bind from the titles at position 0 and from cells(row) elsewhere. Searching works on
 * a headed copy, so the caller's list never changes; the ReportFilter made here asks this
 * adapter's text method for each row, which subclasses may override.
 */
package adapter.rpadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import java.util.ArrayList;

/**
 * Report table for the reports without an item layout of their own: one equal-width cell per
 * column, row 0 the titles, rows striped like the other report tables, searchable by text(row).
 */
public abstract class RPTableAdapter<T> extends RecyclerView.Adapter<RPTableAdapter.ViewHolder> implements Filterable {

    Context context;
    ArrayList<T> rows;
    String[] titles;
    Filter filter;

    RPTableAdapter(Context context, ArrayList<T> list, String... titles) {
        this.context = context;
        this.titles = titles;
        // Index 0 is the null header placeholder, so rows.size() is one more than the data and
        // cells is never called for index 0.
        rows = ReportFilter.headed(list);
        filter = new ReportFilter<T>(this, rows) {
            @Override
            String text(T row) {
                return RPTableAdapter.this.text(row);
            }
        };
    }

    abstract String[] cells(T row);

    String text(T row) {
        return ReportFilter.join(cells(row));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < titles.length; i++) {
            TextView cell = new TextView(context);
            cell.setPadding(8, 8, 8, 8);
            // Width 0 with weight 1 gives every column an equal share of the row.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example, two data rows give three items: titles at 0, then rows 1 and 2.
        String[] text = position == 0 ? titles : cells(rows.get(position));
        LinearLayout row = (LinearLayout) holder.itemView;
        for (int i = 0; i < titles.length; i++) {
            ((TextView) row.getChildAt(i)).setText(text[i]);
        }
        // Odd positions get smoke_white and even ones gray2, the title row included.
        row.setBackgroundColor(context.getResources().getColor(position % 2 == 1 ? R.color.smoke_white : R.color.gray2));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
