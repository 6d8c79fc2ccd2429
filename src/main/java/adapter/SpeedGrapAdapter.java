/*
 * Builds a speed report table. Position 0 shows localized titles for GPS date, GPS time, event
 * date-time and speed, and each later position shows those four values from one ReportModel. Rows
 * alternate between two background colors by position.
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

public class SpeedGrapAdapter extends RecyclerView.Adapter<SpeedGrapAdapter.ViewHolder> {

    protected ArrayList<ReportModel> rcList;
    Context context;
    int reportType;


    public SpeedGrapAdapter(ArrayList<ReportModel> rcList, Context context) {
        this.context = context;
        this.rcList = rcList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_graph_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Index 0 is read, but only titles are shown there, so n records give one heading row and
        // n-1 data rows.
        ReportModel rcModel=rcList.get(position);

        if (position==0){
            holder.txtgpsDate.setText(context.getResources().getString(R.string.gpsDate));
            holder.txtgpsTime.setText(context.getResources().getString(R.string.gpsTime));
            holder.txtEventDateTime.setText(context.getResources().getString(R.string.eventDateTime));
            holder.txtSpeed.setText(context.getResources().getString(R.string.speed));

        }
        else
        {
            // Values are shown exactly as the record supplies them, with no parsing or formatting
            // here.
            holder.txtgpsDate.setText(rcModel.getGPSDATE());
            holder.txtgpsTime.setText(rcModel.getGPSTIME());
            holder.txtEventDateTime.setText(rcModel.getEventDateTime());
            holder.txtSpeed.setText(rcModel.getSPEED());
        }

        // Odd positions get smoke_white and even ones gray2: the heading at 0 is gray2, row 1
        // smoke_white, row 2 gray2. Both branches assign a color so recycled views never keep an
        // old one.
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


    public class ViewHolder extends  RecyclerView.ViewHolder {
        TextView txtIgnition, txtLocation;
        TextView txtgpsDate, txtgpsTime, txtEventDateTime, txtSpeed;
        View view;

        /**
         * The four shown columns are looked up from speed_graph_item once per holder, and view is
         * kept for the stripe color.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            txtgpsDate = itemView.findViewById(R.id.txtGPSDtae);
            txtgpsTime = itemView.findViewById(R.id.txtGpsTime);
            txtEventDateTime = itemView.findViewById(R.id.txtEventDateTime);
            txtSpeed = itemView.findViewById(R.id.txtSpeed);
        }
    }
}
