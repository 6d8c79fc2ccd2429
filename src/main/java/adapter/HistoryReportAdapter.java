/*
 * Shows history report rows in a RecyclerView as a six-column table: event name, date-time, speed,
 * distance, fuel and location. Position 0 is a header with fixed English labels, and its list
 * element is not used for display. Later positions render their model. Text colour and row
 * background are both chosen from the position on every bind, so a recycled holder never keeps the
 * previous row's look.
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

public class HistoryReportAdapter extends RecyclerView.Adapter<HistoryReportAdapter.ViewHolder> {
    Context context;
    protected ArrayList<ReportModel> rcList;
    int reportType;

    public HistoryReportAdapter(ArrayList<ReportModel> rcList, Context context) {
        this.context = context;
        this.rcList = rcList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtEventName, txtDateTime, txtSpeed, txtDistance, txtFuel, txtLocation;


        public ViewHolder(View v) {
            super(v);
            view = v;
            txtEventName = itemView.findViewById(R.id.txtEventName);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtSpeed = itemView.findViewById(R.id.txtSpeed);
            txtDistance = itemView.findViewById(R.id.txtDistance);
            txtFuel = itemView.findViewById(R.id.txtFuel);
            txtLocation = itemView.findViewById(R.id.txtLocation);

        }
    }

    @Override
    public HistoryReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_report_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryReportAdapter.ViewHolder holder, int position) {
        final ReportModel model = rcList.get(position);
        // The header branch writes all six cells, so a holder recycled from a data row shows no
        // leftover values.
        if (position == 0) {
            holder.txtEventName.setText("Event Name");
            holder.txtDateTime.setText("Date Time");
            holder.txtSpeed.setText("Speed");
            holder.txtDistance.setText("Distance");
            holder.txtFuel.setText("Fuel");
            holder.txtLocation.setText("Location");

        } else {
            // Concatenating with an empty string turns each getter result into text. A null result
            // appears as the word null, and numbers appear in their default string form.
            holder.txtEventName.setText("" + model.getEventName());
            holder.txtDateTime.setText("" + model.getEventDateTime());
            holder.txtSpeed.setText("" + model.getSPEED());
            // The distance column is filled from the mileage getter.
            holder.txtDistance.setText("" + model.getMilage());
            holder.txtFuel.setText("" + model.getFuel());
            holder.txtLocation.setText("" + model.getLocation());


        }
        // Data rows get the accent text colour, while the header is set back to the layout's
        // black.
        int textColor = context.getResources().getColor(position == 0 ? R.color.black : R.color.colorAccent);
        holder.txtEventName.setTextColor(textColor);
        holder.txtDateTime.setTextColor(textColor);
        holder.txtSpeed.setTextColor(textColor);
        holder.txtDistance.setTextColor(textColor);
        holder.txtFuel.setTextColor(textColor);
        holder.txtLocation.setTextColor(textColor);
        // Odd positions get smoke_white and even positions gray2, so the header at 0 is gray2.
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
