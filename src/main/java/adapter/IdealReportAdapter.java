/*
 * Renders report rows in a RecyclerView with start date, stop date, duration and location columns.
 * Position 0 is a header with fixed English labels, and later positions display their model's
 * values. The holder also resolves event name, fuel, last location and distance cells, which
 * binding leaves as the layout set them. Backgrounds alternate by position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.ReportModel;

import java.util.ArrayList;

public class IdealReportAdapter extends RecyclerView.Adapter<IdealReportAdapter.ViewHolder> {
    Context context;
    protected ArrayList<ReportModel> rcList;
    int reportType;

    public IdealReportAdapter(ArrayList<ReportModel> rcList, Context context) {
        this.context = context;
        this.rcList = rcList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtStartDate, txtStopDate, txtDuration, txtEventName, txtFuel, txtLocation, txtLastLocation, txtDistance;


        public ViewHolder(View v) {
            super(v);
            view = v;
            // The stop-date cell comes from the layout id txtEndDate, and the two location cells
            // come from ids spelled txtLocaiton and txtLastLocaiton. A rename on either the layout
            // side or the code side must keep these matched.
            txtStartDate = itemView.findViewById(R.id.txtStartdate);
            txtStopDate = itemView.findViewById(R.id.txtEndDate);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtEventName = itemView.findViewById(R.id.txtEventName);
            txtFuel = itemView.findViewById(R.id.txtFuel);
            txtLocation = itemView.findViewById(R.id.txtLocaiton);
            txtLastLocation = itemView.findViewById(R.id.txtLastLocaiton);
            txtDistance = itemView.findViewById(R.id.txtDistance);

        }
    }

    @Override
    public IdealReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ideal_report_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(IdealReportAdapter.ViewHolder holder, int position) {
        final ReportModel model = rcList.get(position);
        // Both branches write the same four cells, so a recycled holder switches cleanly between
        // header and data rows.
        if (position == 0) {
            holder.txtStartDate.setText("Start Date");
            holder.txtStopDate.setText("Stop Date");
            holder.txtDuration.setText("Duration");
            holder.txtLocation.setText("Location");

        } else {
            holder.txtStartDate.setText("" + model.getStartdatetime());
            holder.txtStopDate.setText("" + model.getStopDateTime());
            holder.txtDuration.setText("" + model.getDuration());
            holder.txtLocation.setText("" + model.getLocation());


        }
        // Odd positions get smoke_white and even gray2, so the header at 0 is gray2.
        if (position % 2 == 1) {
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.smoke_white));
        } else {
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.gray2));
        }
    }

    @Override
    public int getItemCount() {
        return rcList.size();
    }


}
