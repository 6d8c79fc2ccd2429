/*
 * Lists vehicles in a RecyclerView, one text cell per item holding the vehicle number and driver
 * name separated by a space. The adapter reads the caller's list directly, so the item count and
 * contents follow that list after a notify call.
 */
package adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.BulkModel;

import java.util.ArrayList;

public class IndividualSettingAdapter extends RecyclerView.Adapter<IndividualSettingAdapter.ViewHolder> {

    Context context;
    ArrayList<BulkModel> bkList;

    SparseBooleanArray itemStateArray = new SparseBooleanArray();

    public IndividualSettingAdapter(Context context, ArrayList<BulkModel> bkList) {
        this.context = context;
        this.bkList = bkList;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public IndividualSettingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.individual_item, parent, false);
        return new IndividualSettingAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final IndividualSettingAdapter.ViewHolder holder,  int position) {
        final BulkModel bk = bkList.get(position);

        // The two getters are joined with one space. A null from either shows as the word null, so
        // number "V1" with no driver displays "V1 null".
        holder.txtVehicleName.setText(bk.getvNo() + " " + bk.getDrivername());


    }

    @Override
    public int getItemCount() {
        return bkList.size();
    }


    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtVehicleName;

        public ViewHolder(View itemView) {
            super(itemView);

            // The lookup runs once per holder, so each bind only sets text.
            txtVehicleName = itemView.findViewById(R.id.txtVehicleName);

        }

    }
}
