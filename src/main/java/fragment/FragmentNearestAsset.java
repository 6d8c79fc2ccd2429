/*
 * Lists the user's vehicles by distance from the phone. onCreateView asks for the last known
 * location. Only when it arrives are the coordinates saved to fields and preferences and, if
 * online, the vehicles fetched, so curr_lat and curr_lon are always set before showNearest
 * measures against them. showNearest turns each vehicle with a numeric position into a
 * NearestAssetModel with its distance in kilometres, sorts them nearest first and binds the
 * RecyclerView.
 */
package fragment;

import adapter.NearestAssetListAdapter;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import entity.NearestAssetModel;
import entity.TrackingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * The user's vehicles from GetActiveDeviceList, nearest first, measured from the phone's last known
 * location, which is also stored as the start of NearestAssetListAdapter's route.
 */
public class FragmentNearestAsset extends Fragment {
    /**
     * A progress animation, visible only while the vehicle fetch runs.
     */
    GifImageView gifImageView;
    RecyclerView rcNearestAsset;
    /**
     * Filled by the location callback. The default 0.0 is never measured against, because the
     * fetch starts only after these are set.
     */
    double curr_lat, curr_lon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearest_asset, container, false);
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Nearest Assets");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        rcNearestAsset = view.findViewById(R.id.rcNearestAsset);
        // The RecyclerView needs a layout manager before it can show the adapter set later.
        rcNearestAsset.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((TextView) view.findViewById(R.id.txtlbl1)).setText("Assets nearest to your location");

        // The listener is registered with the activity, so the Task API removes it when the
        // activity stops. A null location means none is cached, and then only a toast is shown.
        LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation()
                .addOnSuccessListener(getActivity(), location -> {
                    if (location == null) {
                        Toast.makeText(getActivity(), "Current location not available", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    curr_lat = location.getLatitude();
                    curr_lon = location.getLongitude();
                    PreferenceManagerUtil.setCurruntLat(getActivity(), String.valueOf(curr_lat));
                    PreferenceManagerUtil.setCurruntLong(getActivity(), String.valueOf(curr_lon));
                    if (ConnectionDetection.isOnline(getActivity())) {
                        callGetActivatedDevice();
                    } else {
                        Util.showNetGone(getActivity());
                    }
                });
        return view;
    }

    private void callGetActivatedDevice() {
        gifImageView.setVisibility(View.VISIBLE);
        FragmentTrackingDataAnalytics.fetchDevices(getActivity(), list -> {
            gifImageView.setVisibility(View.GONE);
            showNearest(list);
        });
    }

    private void showNearest(ArrayList<TrackingModel> tlList) {
        ArrayList<NearestAssetModel> naList = new ArrayList<>();
        // distanceBetween writes into an array. Element 0 receives the distance in metres, and the
        // same array is reused for every vehicle.
        float[] metres = new float[1];
        for (TrackingModel tm : tlList) {
            try {
                Location.distanceBetween(curr_lat, curr_lon, Double.parseDouble(tm.getLat()), Double.parseDouble(tm.getLon()), metres);
            } catch (NumberFormatException e) {
                // A vehicle without a numeric position cannot be placed by distance.
                continue;
            }
            NearestAssetModel na = new NearestAssetModel();
            na.setVehicleNo(tm.getVehicleNo());
            na.setDrivername(tm.getDriverName());
            na.setLocation(tm.getLocation());
            // Float division turns metres into kilometres with two decimals, so 1234.5 m becomes
            // "1.23". Locale.US keeps the dot as separator, so the sort below can parse the text
            // back.
            na.setDistance(String.format(Locale.US, "%.2f", metres[0] / 1000));
            na.setLat(tm.getLat());
            na.setLong(tm.getLon());
            naList.add(na);
        }
        // Sorts on the rounded text. Vehicles at 0.501 and 0.504 km both read 0.50 and keep their
        // list order, because Collections.sort is stable.
        Collections.sort(naList, (a, b) -> Double.compare(Double.parseDouble(a.getDistance()), Double.parseDouble(b.getDistance())));
        rcNearestAsset.setAdapter(new NearestAssetListAdapter(getActivity(), naList));
    }
}
