/*
 * Binds DashboardModel rows into a RecyclerView and narrows them by vehicle number. Binding picks
 * an icon from the image type and a state label and colour from ignition and speed, then gives
 * each button an Action that forwards the model, a type string and the position to one listener.
 * The Filter runs performFiltering on a worker thread over the dlListFull snapshot, and
 * publishResults refills dlList on the UI thread. The snapshot is copied only in the constructor,
 * so rows the caller adds to its list later are never searched, and the next search drops them.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.NPDashboardActivity;
import com.valmefen.tracker.R;

import entity.DashboardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard vehicle rows on the tracking_item layout, filtered by vehicle number. As in
 * TrackingListAdapter, dlList is the shown list (the caller's, refilled in place) and dlListFull
 * the snapshot every search runs against. Row buttons and search counts go to the listener; a tap
 * on the row opens NPDashboardActivity for that vehicle.
 */
public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.MyViewHolder> implements Filterable {

    Context context;
    CustomButtonClickListner customButtonClickListner;
    ArrayList<DashboardModel> dlList;
    ArrayList<DashboardModel> dlListFull;

    /**
     * type is "share", "call", "controlPane", "assetSummary" or "navigation"; for "filterValue"
     * totalnumber carries the count of rows left by the search.
     */
    public interface CustomButtonClickListner {
        void onButtonClickListner(DashboardModel obj, String type, int position, String totalnumber);
    }

    /**
     * status names the list shown ("detailed", "all", "moving", "stoped" or "idle"); rows look
     * the same for all of them.
     */
    public DashBoardAdapter(Context context, ArrayList<DashboardModel> dlList, String status) {
        this.context = context;
        this.dlList = dlList;
        dlListFull = new ArrayList<>(dlList);
    }

    /**
     * Without a listener, button taps and search counts are dropped, since both paths check for
     * null before calling it.
     */
    public void setCustomButtonListner(CustomButtonClickListner listener) {
        this.customButtonClickListner = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position indexes the current dlList, which after a search holds only the matching rows.
        final DashboardModel dm = dlList.get(position);

        // Image types as in TrackingListAdapter: 3 bus, 4 person, 5 truck, anything else a car.
        String type = "" + dm.getImageType();
        holder.imgType.setImageResource(type.equals("3") ? R.drawable.bus : type.equals("4") ? R.drawable.man
                : type.equals("5") ? R.mipmap.truck : R.mipmap.car);

        // State as the dashboard counts it: ignition off stopped (red), on and standing idle
        // (orange), on and moving (green).
        boolean idle = dm.getSpeed() == 0;
        // Ignition 0 decides first: ign 0 at speed 40 still shows red "Stopped", while ign 1 at
        // speed 0 shows orange "Idle" and ign 1 at speed 40 green "Moving".
        int color = dm.getIgn() == 0 ? R.color.red : idle ? R.color.orange : R.color.green;
        holder.txtHeading.setText(dm.getVehicleNo());
        holder.txtState.setText(dm.getIgn() == 0 ? "Stopped" : idle ? "Idle" : "Moving");
        holder.txtDate.setText(" " + dm.getDateTime());
        holder.txtTime.setText(" Travel: " + dm.getTravelTime());
        holder.txtStatus.setText(" Stop: " + dm.getStopTime() + "  Idle: " + dm.getIdllTime());
        holder.txtSpeed.setText(" " + dm.getSpeed() + "km/h");
        holder.txtDistance.setText(" " + dm.getDistance() + "km");
        holder.txtLocation.setText("Location: " + dm.getLocation());
        holder.txtTemp.setText(" " + dm.getTemp());
        holder.txtAvgSpeed.setText(" Avg " + dm.getAvgSpeed() + "km/h");
        // getColor turns the resource id into a colour value; the same colour goes on the state
        // and on the location text.
        holder.txtState.setTextColor(context.getResources().getColor(color));
        holder.txtLocation.setTextColor(context.getResources().getColor(color));

        // Tapping the row looks for places near this vehicle.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NPDashboardActivity.class);
                intent.putExtra("from", "DashBoard");
                intent.putExtra("All_Coordinate", dm);
                context.startActivity(intent);
            }
        });

        // A new Action per button on each bind, so a recycled holder's buttons report this row's
        // model and position, not an earlier one's.
        holder.imgShare.setOnClickListener(new Action(dm, "share", position));
        holder.imgCall.setOnClickListener(new Action(dm, "call", position));
        holder.imgController.setOnClickListener(new Action(dm, "controlPane", position));
        holder.imgReports.setOnClickListener(new Action(dm, "assetSummary", position));
        holder.imgNavigation.setOnClickListener(new Action(dm, "navigation", position));
    }

    @Override
    public int getItemCount() {
        return dlList.size();
    }

    @Override
    public Filter getFilter() {
        return vehicleFilter;
    }

    /**
     * One Filter instance, returned by every getFilter call.
     */
    private Filter vehicleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null query becomes "", which every vehicle number contains, so clearing the search
            // restores the whole snapshot.
            String filterPattern = constraint == null ? "" : constraint.toString().toLowerCase().trim();
            List<DashboardModel> filterList = new ArrayList<>();
            for (DashboardModel item : dlListFull) {
                // The "" prefix turns a null vehicle number into the text "null" instead of
                // throwing.
                if (("" + item.getVehicleNo()).toLowerCase().contains(filterPattern)) {
                    filterList.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filterList;
            results.count = filterList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Cleared and refilled in place rather than reassigned, so the caller's list object
            // shows the filtered rows too.
            dlList.clear();
            dlList.addAll((List) results.values);
            notifyDataSetChanged();
            // Reported here, on the UI thread, because the listener writes to a view.
            if (customButtonClickListner != null) {
                // An empty model and position 0 go with the "filterValue" type; only the count is
                // meaningful, for example "3" when three vehicles match.
                customButtonClickListner.onButtonClickListner(new DashboardModel(), "filterValue", 0, "" + results.count);
            }
        }
    };

    /**
     * Holds one row's model, type and position; it reads customButtonClickListner when clicked, so
     * a listener set after binding still receives the tap.
     */
    class Action implements View.OnClickListener {
        DashboardModel dm;
        String type;
        int position;

        Action(DashboardModel dm, String type, int position) {
            this.dm = dm;
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (customButtonClickListner != null) {
                // Button taps send an empty totalnumber; only the filter fills it.
                customButtonClickListner.onButtonClickListner(dm, type, position, "");
            }
        }
    }

    /**
     * Looks up each view once per inflated row; some fields map to ids of other names, such as
     * txtState to search_item and txtAvgSpeed to txtBattery.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeading, txtState, txtDate, txtTime, txtStatus, txtSpeed, txtDistance, txtLocation, txtTemp, txtAvgSpeed;
        ImageView imgShare, imgCall, imgController, imgReports, imgNavigation, imgType;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtHeading = itemView.findViewById(R.id.txtHeading);
            txtState = itemView.findViewById(R.id.search_item);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtSpeed = itemView.findViewById(R.id.txtSpeed);
            txtDistance = itemView.findViewById(R.id.txtDistance);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            txtAvgSpeed = itemView.findViewById(R.id.txtBattery);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgCall = itemView.findViewById(R.id.imgCall);
            imgController = itemView.findViewById(R.id.imgControlPanel);
            imgReports = itemView.findViewById(R.id.imgReport);
            imgNavigation = itemView.findViewById(R.id.imgNavigate);
            imgType = itemView.findViewById(R.id.imageView1);
        }
    }
}
