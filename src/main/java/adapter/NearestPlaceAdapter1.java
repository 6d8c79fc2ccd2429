/*
 * Shows a list of nearby places. Each row gives the place name and address, plus two tappable text
 * views that hand the tapped place back to the host through CustomButtonClickListner. The
 * constructor parses the stored current latitude and longitude strings from PreferenceManagerUtil
 * once, and binding parses each row's own coordinates. Taps are dropped until
 * setCustomButtonListner has supplied a listener.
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

import entity.NearestPlaceModel;

import java.util.ArrayList;

import utility.PreferenceManagerUtil;

public class NearestPlaceAdapter1 extends RecyclerView.Adapter<NearestPlaceAdapter1.ViewHolder> {

    Context context;
    ArrayList<NearestPlaceModel> nepLIst;
    NearestPlaceAdapter1.CustomButtonClickListner customButtonClickListner;
    /**
     * The callback gets the bound model, an action tag ("ShowLocation" or "toNavigate") and the
     * adapter position captured when the row was bound.
     */
    public interface CustomButtonClickListner {
        void onButtonClickListner(NearestPlaceModel nepModel,String type, int position);
    }
    /**
     * start_lat and start_long come from preferences in the constructor. curr_lat and curr_lon are
     * overwritten on every bind, so they hold the coordinates of whichever row was bound last.
     */
    double start_lat, start_long, curr_lat, curr_lon;
    public NearestPlaceAdapter1(Context context, ArrayList<NearestPlaceModel> nepLIst) {
        this.context = context;
        this.nepLIst = nepLIst;
        // A parse failure, including a null or non-numeric stored string, is printed and leaves
        // the start coordinates at 0.0 instead of failing construction.
        try {
            start_lat = Double.parseDouble(PreferenceManagerUtil.getCurruntLat(context));
            start_long = Double.parseDouble(PreferenceManagerUtil.getCurruntLong(context));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Click handlers read this field at tap time, so a listener set after rows are bound still
     * receives their taps.
     */
    public void setCustomButtonListner(NearestPlaceAdapter1.CustomButtonClickListner customButtonClickListner) {
        this.customButtonClickListner = customButtonClickListner;
    }
    @NonNull
    @Override
    public NearestPlaceAdapter1.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.nearest_placeadapter,parent,false);
        return new NearestPlaceAdapter1.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NearestPlaceAdapter1.ViewHolder holder, final int position) {
        final NearestPlaceModel nepModel=nepLIst.get(position);
        holder.txtHeading.setText(nepModel.getPlaceName());
        holder.txtPlace.setText(nepModel.getPlaceAddress());
        // Double.parseDouble throws NumberFormatException for a non-numeric coordinate string, and
        // nothing in this method catches it.
        curr_lat= Double.parseDouble(nepModel.getLatitude());
        curr_lon= Double.parseDouble(nepModel.getLongitude());

        // Handlers are reinstalled on every bind, so a recycled holder reports its current model
        // and position rather than those of an earlier row.
        holder.txtShowLocation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(nepModel,"ShowLocation",position);
                }
            }
        });
        holder.txtNavigationRoute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(nepModel,"toNavigate",position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return nepLIst.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeading,txtPlace,txtNavigationRoute,txtShowLocation;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtHeading=itemView.findViewById(R.id.txtHeading);
            txtPlace=itemView.findViewById(R.id.txtPlace);
            txtNavigationRoute=itemView.findViewById(R.id.txtNavigationRoute);
            txtShowLocation=itemView.findViewById(R.id.txtShowLocation);
        }
    }
}
