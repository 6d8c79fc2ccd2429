/*
 * Lists nearby places in a RecyclerView with name and address, and forwards two per-row buttons to
 * a single listener as the actions "ShowLocation" and "toNavigate". Each action carries the row's
 * model and position. Opening a map or route is left to whoever registers the listener, and
 * without one, clicks do nothing.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.NearestPlaceModel;

import java.util.ArrayList;

import utility.PreferenceManagerUtil;

public class NearestPlaceAdapter extends RecyclerView.Adapter<NearestPlaceAdapter.ViewHolder> {

    Context context;
    CustomButtonClickListner customButtonClickListner;
    ArrayList<NearestPlaceModel> nepLIst;
    /**
     * The device position is parsed from preferences in the constructor, and it stays 0.0 if
     * reading or parsing fails.
     */
    double start_lat , start_long;
    /**
     * These are overwritten on each bind with the row being bound, so after scrolling they hold
     * the last bound row's coordinates, not those of any clicked row.
     */
    double curr_lat, curr_lon;

    public interface CustomButtonClickListner {
        void onButtonClickListner(NearestPlaceModel nep, String action, int position);
    }

    public void setCustomButtonListner(CustomButtonClickListner customButtonClickListner) {
        this.customButtonClickListner = customButtonClickListner;
    }

    public NearestPlaceAdapter(Context context, ArrayList<NearestPlaceModel> nepLIst) {
        this.context = context;
        this.nepLIst = nepLIst;

        try {

            // Double.parseDouble throws on a null or non-numeric value, and the catch only prints
            // the trace. If the latitude parses but the longitude does not, only start_lat is set.
            start_lat =Double.parseDouble(PreferenceManagerUtil.getCurruntLat(context));
            start_long =Double.parseDouble( PreferenceManagerUtil.getCurruntLong(context));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeading, txtPlace, txtNavigationRoute,txtShowLocation;


        public ViewHolder(View itemView) {
            super(itemView);
            txtHeading = itemView.findViewById(R.id.txtHeading);
            txtPlace = itemView.findViewById(R.id.txtPlace);
            txtNavigationRoute = itemView.findViewById(R.id.txtNavigationRoute);
            txtShowLocation = itemView.findViewById(R.id.txtShowLocation);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nearest_placeadapter, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NearestPlaceModel nepModel = nepLIst.get(position);
        holder.txtHeading.setText(nepModel.getPlaceName());
        holder.txtPlace.setText(nepModel.getPlaceAddress());
        // The model's latitude and longitude must be numeric strings, because no catch surrounds
        // these parses and a bad value throws out of onBindViewHolder.
        curr_lat =Double.parseDouble( nepModel.getLatitude());
        curr_lon = Double.parseDouble(nepModel.getLongitude());

        // The listeners are replaced on each bind and capture this bind's model and position, so
        // later list changes reach the buttons only once the row is rebound.
        holder.txtShowLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(nepModel,
                            "ShowLocation", position);
                }
            }
        });
        holder.txtNavigationRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner(nepModel,
                            "toNavigate", position);
                }


            }
        });
    }




    @Override
    public int getItemCount() {
        return nepLIst.size();
    }
}
