/*
 * Shows trip report rows as a table: position 0 is a header of fixed column titles, each later
 * position shows one ReportModel's fields, and rows alternate between two background colors. The
 * list's first element is therefore never displayed, so a list of five models gives a header and
 * four data rows.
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

public class TripReportAdapter extends RecyclerView.Adapter<TripReportAdapter.ViewHolder>
{


    /**
     * Held by reference, so later changes to the caller's list show once the adapter is notified.
     */
    protected ArrayList<ReportModel> rcList;
    Context context;
    int reportType;

    public TripReportAdapter(ArrayList<ReportModel> rcList, Context context) {
        this.context = context;
        this.rcList = rcList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item_trip, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        // Fetched for every position, including the header row, whose data is ignored.
        final ReportModel rp=rcList.get(position);


        // The first row serves as the column header
        if (position==0)
        {

                    holder.txtStartDate.setText("Start Date");
                    holder.txtStopDate.setText("End Date");
                    holder.txtDuration.setText("Duration");
                    holder.txtEventName.setText("Event Name");
                    holder.txtFuel.setText("Fuel");
                    holder.txtLocation.setText("Location");
                    holder.txtLastLocation.setText("Last Location");

        }
        else {

                    // Concatenating with "" turns a null field into the text "null".
                    holder.txtStartDate.setText(""+rp.getStartdatetime());
                    holder.txtStopDate.setText(""+rp.getStopDateTime());
                    holder.txtDuration.setText(""+rp.getDuration());
                    holder.txtEventName.setText(""+rp.getEventName());
                    holder.txtFuel.setText(""+rp.getFuel());
                    holder.txtLocation.setText(""+rp.getLocation());
                    holder.txtLastLocation.setText(""+rp.getLastLocation());




        }
        // Odd positions get smoke_white and even ones gray2, so the header at 0 is gray2, position
        // 1 is smoke_white and position 2 is gray2 again.
        if (position%2==1)
        {
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.smoke_white));

        }
        else
        {

            holder.view.setBackgroundColor(context.getResources().getColor(R.color.gray2));
        }

    }

    @Override
    public int getItemCount() {

        // Counts the header slot, so this equals the number of data rows plus one.
        return rcList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtStartDate,txtStopDate,txtDuration,txtEventName,txtFuel,txtLocation,txtLastLocation,txtDistance;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            // Keeps the row root so onBindViewHolder can set the background on the whole row.
            view=itemView;

                 txtStartDate=itemView.findViewById(R.id.txtStartdate);
                         txtStopDate=itemView.findViewById(R.id.txtEndDate);
                         txtDuration=itemView.findViewById(R.id.txtDuration);
                         txtEventName=itemView.findViewById(R.id.txtEventName);
                         txtFuel=itemView.findViewById(R.id.txtFuel);
                         txtLocation=itemView.findViewById(R.id.txtLocaiton);
                         txtLastLocation=itemView.findViewById(R.id.txtLastLocaiton);
                         txtDistance=itemView.findViewById(R.id.txtDistance);




        }
    }

}
