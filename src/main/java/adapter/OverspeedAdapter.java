/*
 * Builds an overspeed report table. Adapter position 0 is a heading row of localized column
 * titles, and every later position shows one record's event name, date-time, speed and location.
 * Rows alternate between two background colors.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.ReportModel;

import java.util.ArrayList;

public class OverspeedAdapter extends RecyclerView.Adapter<OverspeedAdapter.ViewHolder> {

    protected ArrayList<ReportModel> rcList;
    Context context;
    int reportType;


    public OverspeedAdapter(ArrayList<ReportModel> rcList, Context context) {
        this.context = context;
        this.rcList = rcList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.overspeed_reprot_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // The element at index 0 is fetched, but its fields are not shown, so a list of n records
        // yields one heading row and n-1 data rows. An empty list shows nothing.
        ReportModel rcModel=rcList.get(position);

        if (position==0){
            holder.txtEventName.setText(context.getResources().getString(R.string.eventName));
            holder.txtDateTime.setText(context.getResources().getString(R.string.date_time));
            holder.txtSpeed.setText(context.getResources().getString(R.string.speed));
            holder.txtLocation.setText(context.getResources().getString(R.string.location));

        }
        else
        {
            holder.txtEventName.setText(rcModel.getEventName());
            holder.txtDateTime.setText(rcModel.getEventDateTime());
            holder.txtSpeed.setText(rcModel.getSPEED());
            holder.txtLocation.setText(rcModel.getLocation());
        }

        // Odd positions get smoke_white and even ones gray2, so the heading at 0 is gray2 and the
        // first data row at 1 is smoke_white. Setting a color in both branches stops recycled
        // views from keeping a stale one.
        if (position%2==1){
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.smoke_white));
        }else {
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.gray2));
        }
    }

    @Override
    public int getItemCount() {
        return rcList.size();
    }


    public class ViewHolder extends  RecyclerView.ViewHolder
    {
        /**
         * These views are cached from overspeed_reprot_item; view keeps the row root so the stripe
         * color covers the whole row.
         */
        TextView txtEventName,txtDateTime,txtSpeed,txtLocation;
        View view;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            view=itemView;
            txtEventName=itemView.findViewById(R.id.txtEventName);
            txtDateTime=itemView.findViewById(R.id.txtDateTime);
            txtSpeed=itemView.findViewById(R.id.txtSpeed);
            txtLocation=itemView.findViewById(R.id.txtLocaiton);

        }
    }
}
