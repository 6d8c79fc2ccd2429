/*
 * Lists vehicles in a RecyclerView with name, last GPS time and last location, and filters them by
 * vehicle name. The constructor snapshots the starting list into dashboardListFull. Each filter
 * pass searches that snapshot and then replaces the contents of dashboardList, the list being
 * displayed, so an empty query restores every vehicle. Each pass also reports its match count
 * through the registered listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.InactiveData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import utility.CustomTypefaceSpan;

public class InActiveAdapter extends RecyclerView.Adapter<InActiveAdapter.MyviewHolder> implements Filterable {

    Context context;
    CustomButtonClickListner customButtonClickListner;
    ArrayList<InactiveData> dashboardList;
    /**
     * This snapshot is taken once in the constructor. dashboardList itself is the caller's list,
     * and publishResults clears and refills it, so the caller's list holds the filtered contents
     * too.
     */
    ArrayList<InactiveData> dashboardListFull;
    int filterListSize = 0;

    /**
     * One callback carries several actions. The filter reuses it with the action "filterValue" and
     * passes the match count as a string in filterCount.
     */
    public interface CustomButtonClickListner {
        void onButtonClickListner(InactiveData inactiveData, String action, int position, String filterCount);
    }

    String status;

    public void setCustomButtonListner(CustomButtonClickListner customButtonClickListner) {
        this.customButtonClickListner = customButtonClickListner;
    }

    public InActiveAdapter(Context context, ArrayList<InactiveData> dashboardList, String status) {
        this.context = context;
        this.dashboardList = dashboardList;
        dashboardListFull = new ArrayList<>(dashboardList);
        this.status = status;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView txtHeading, txtDate, txtLocation, txtSpeed, txtStatus, txtDistance;

        public MyviewHolder(View itemView) {
            super(itemView);
            txtHeading = itemView.findViewById(R.id.txtHeading);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtLocation = itemView.findViewById(R.id.txtLocation);
        }
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inactive_item, parent, false);
        return new MyviewHolder(v);
    }

    @Override
    public void onBindViewHolder(InActiveAdapter.MyviewHolder holder, int position) {
        final InactiveData im = dashboardList.get(position);
        Typeface face = ResourcesCompat.getFont(context, R.font.robotomedium);
        Typeface boldFont = Typeface.create(face, Typeface.BOLD);
        holder.txtHeading.setText(im.getVehicleName());
        holder.txtDate.setText(" " + im.getLastGPSTime());
        holder.txtLocation.setText("Location: " + im.getLastLocation());

        // The spans cover characters 0 to 9, exactly the nine-character label "Location:", turning
        // it black and bold while the place name keeps the view's style. With an empty location
        // the trimmed text is "Location:", still nine characters, so the range stays valid.
        Spannable cs = new SpannableString(holder.txtLocation.getText().toString().trim());
        cs.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, 9
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cs.setSpan(new CustomTypefaceSpan("", boldFont), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtLocation.setText(cs, TextView.BufferType.SPANNABLE);


    }

    @Override
    public int getItemCount() {
        return dashboardList.size();
    }

    @Override
    public Filter getFilter() {
        return vehicleFilter;
    }

    private Filter vehicleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<InactiveData> filterList = new ArrayList<>();
            // A null or empty query matches every vehicle.
            if (constraint == null || constraint.length() == 0) {
                filterList.addAll(dashboardListFull);
            } else {
                // Matching is a case-insensitive substring test on the vehicle name: the query "
                // AB " becomes "ab" and matches "Cab 12".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (InactiveData item : dashboardListFull) {
                    if (item.getVehicleName().toLowerCase().contains(filterPattern)) {
                        filterList.add(item);
                    }


                }

            }
            // The LinkedHashSet drops duplicate entries while keeping their order, so
            // filterListSize counts distinct matches. The results handed to publishResults are
            // still filterList as built.
            Set<InactiveData> uniqueSet = new LinkedHashSet<>(filterList);
            List<InactiveData> ueList = new ArrayList<>(uniqueSet);
            filterListSize = ueList.size();
            // performFiltering runs on the Filter's worker thread, so the listener is called off
            // the main thread and before the on-screen list changes.
            if (customButtonClickListner != null) {


                customButtonClickListner.onButtonClickListner(new InactiveData(), "filterValue", 0,
                        "" + filterListSize);
            }
            FilterResults results = new FilterResults();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread. Refilling dashboardList in place keeps the
            // same list that onBindViewHolder reads, and notifyDataSetChanged then redraws every
            // row.
            dashboardList.clear();
            dashboardList.addAll((List) results.values);
            notifyDataSetChanged();

        }
    };
}
