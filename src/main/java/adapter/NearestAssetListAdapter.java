/*
 * Lists nearby assets in a RecyclerView. Each row shows vehicle number and driver, location,
 * distance in km and a date line. A route button on each row opens a maps directions link from the
 * stored device position to the asset. The stored position and the date text are read once in the
 * constructor and shared by every row.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.R;

import entity.NearestAssetModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utility.PreferenceManagerUtil;

public class NearestAssetListAdapter extends RecyclerView.Adapter<NearestAssetListAdapter.MyViewHolder> {

    Context context;
    CustomButtonClickListner customButtonClickListner;
    ArrayList<NearestAssetModel> tlList;
    /**
     * Because the field is static, it holds the size of the list given to the most recently built
     * adapter, shared across instances. It is not updated when the list later changes.
     */
    public static int length;
    String dateText;
    List<NearestAssetModel> filteredList;
    ArrayList<NearestAssetModel> tlListFull;
    String curr_lat, curr_lon;

    public interface CustomButtonClickListner {
        void onButtonClickListner(NearestAssetModel nvm, String action, int position);
    }

    public void setCustomButtonListner(CustomButtonClickListner customButtonClickListner) {
        this.customButtonClickListner = customButtonClickListner;
    }

    public NearestAssetListAdapter(Context context, ArrayList<NearestAssetModel> tlList) {
        this.context = context;
        this.tlList = tlList;
        tlListFull = new ArrayList<>(tlList);

        length = tlList.size();
        // The date is the adapter's construction time in dd/MM/yyyy HH:mm:ss form, so every row
        // shows the same moment rather than a per-asset time.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        dateText = dateFormat.format(date);
        // If reading the stored position throws, the trace is printed and curr_lat and curr_lon
        // stay null, which then appear as the text null in the route link.
        try {

            curr_lat = PreferenceManagerUtil.getCurruntLat(context);
            curr_lon = PreferenceManagerUtil.getCurruntLong(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeading, txtDistance, txtAddress, txtDate;
        LinearLayout txtNavigationRoute;
        CardView cardView;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtHeading = itemView.findViewById(R.id.txtHeading);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtDistance = itemView.findViewById(R.id.txtDistance);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtNavigationRoute = itemView.findViewById(R.id.txtNavigationRoute);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nearest_asset_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final NearestAssetModel tm = tlList.get(position);
        holder.txtHeading.setText(tm.getVehicleNo() + " " + tm.getDrivername());
        holder.txtAddress.setText(tm.getLocation());
        // The distance is shown as the model returns it with a km suffix, and no unit conversion
        // happens here.
        holder.txtDistance.setText("Distance:- " + tm.getDistance() + " km");
        holder.txtDate.setText("Date:- " + dateText + " ");


        // A new click listener is set on every bind, replacing the old one, so a recycled row
        // routes to the asset it currently shows.
        holder.txtNavigationRoute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // open the route from the current location to the asset in maps
                Intent intent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + curr_lat + "," + curr_lon +
                                        "&daddr=" + tm.getLat() + "," + tm.getLong()));
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return tlList.size();
    }


}
