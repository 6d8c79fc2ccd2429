package adapter.rpadapter;

import android.content.Context;
import android.view.View;

import com.valmefen.tracker.R;

import adapter.HistoryReportAdapter;
import entity.ReportModel;

import java.util.ArrayList;

/**
 * Driving report: the history table without its fuel column, which driving rows don't carry.
 */
public class RPDrivingAdapter extends RPHistoryAdapter {

    public RPDrivingAdapter(Context context, ArrayList<ReportModel> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(HistoryReportAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Hidden on every bind, title row included; GONE rather than INVISIBLE, so the column
        // takes no space.
        holder.itemView.findViewById(R.id.txtFuel).setVisibility(View.GONE);
    }
}
