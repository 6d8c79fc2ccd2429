/*
 * Binds a list of report rows into a RecyclerView as a three-column table of GPS time, AI1 value
 * and event date-time. Position 0 is a header row whose labels come from string resources, so the
 * list passed in must hold a placeholder as its first element. Every later element is shown from
 * its own model. Row backgrounds alternate by position, which stripes the whole table including
 * the header.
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

public class FuelReportAdapter extends RecyclerView.Adapter<FuelReportAdapter.ViewHolder> {
    Context context;
    /**
     * The adapter keeps the caller's own list rather than a copy, so the caller's changes to it
     * show up after a notify call.
     */
    protected ArrayList<ReportModel> rcList;
    int reportType;

    public FuelReportAdapter(ArrayList<ReportModel> rcList, Context context) {
        this.context = context;
        this.rcList = rcList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txtGPS, txtAI1, txtEventDateTime;


        public ViewHolder(View v) {
            super(v);
            view = v;
            txtGPS = itemView.findViewById(R.id.txtGPS);
            txtAI1 = itemView.findViewById(R.id.txtAI1);
            txtEventDateTime = itemView.findViewById(R.id.txtEventDateTime);

        }
    }

    @Override
    public FuelReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fuel_reprot_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FuelReportAdapter.ViewHolder holder, int position) {
        // The model is fetched even for position 0, where it is ignored, because the first element
        // only holds the header's place.
        final ReportModel model = rcList.get(position);
        if (position == 0) {
            holder.txtGPS.setText(context.getResources().getString(R.string.gpsTime));
            holder.txtAI1.setText(context.getResources().getString((R.string.ai1)));
            holder.txtEventDateTime.setText(context.getResources().getString(R.string.eventDateTime));

        } else {
            holder.txtGPS.setText(model.getGPSTIME());
            holder.txtAI1.setText(model.getAI1());
            holder.txtEventDateTime.setText(model.getEventDateTime());
        }
        // Odd positions get smoke_white and even ones gray2, so the header at 0 is gray2, row 1
        // smoke_white and row 2 gray2.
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
