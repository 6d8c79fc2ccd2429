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

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.TrackingController;

import entity.NearestAssetModel;
import entity.TrackingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;

import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * The user's vehicles from GetActiveDeviceList, nearest first, measured from the vehicle passed
 * under "All_Coordinate" (from MapsActivity) or else from the stored current location.
 */
public class FragmentNearestAsset extends Fragment {
    GifImageView gifImageView;
    RecyclerView rcNearestAsset;
    TrackingModel trackingModel;
    double centreLat, centreLon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearest_asset, container, false);
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Nearest Assets");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifImageView = (GifImageView) view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        rcNearestAsset = (RecyclerView) view.findViewById(R.id.rcNearestAsset);
        rcNearestAsset.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView txtlbl1 = (TextView) view.findViewById(R.id.txtlbl1);

        Bundle bundle = getArguments();
        try {
            if (bundle != null && bundle.getSerializable("All_Coordinate") instanceof TrackingModel) {
                trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
                centreLat = Double.parseDouble(trackingModel.getLat());
                centreLon = Double.parseDouble(trackingModel.getLon());
                txtlbl1.setText("Assets nearest to " + trackingModel.getVehicleNo() + " " + trackingModel.getDriverName());
            } else {
                centreLat = Double.parseDouble(PreferenceManagerUtil.getCurruntLat(getActivity()));
                centreLon = Double.parseDouble(PreferenceManagerUtil.getCurruntLong(getActivity()));
                txtlbl1.setText("Assets nearest to your location");
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Current location not available", Toast.LENGTH_SHORT).show();
            return view;
        }

        if (ConnectionDetection.isOnline(getActivity())) {
            callGetActivatedDevice();
        } else {
            Util.showNetGone(getActivity());
        }
        return view;
    }

    private void callGetActivatedDevice() {
        gifImageView.setVisibility(View.VISIBLE);
        try {
            new TrackingController().callGetActivatedDevice(getActivity(), FragmentTrackingDataAnalytics.credentials(), new APICallback1() {
                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        gifImageView.setVisibility(View.GONE);
                        try {
                            showNearest(FragmentTrackingDataAnalytics.parseDevices(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNearest(ArrayList<TrackingModel> tlList) {
        ArrayList<NearestAssetModel> naList = new ArrayList<>();
        float[] metres = new float[1];
        for (TrackingModel tm : tlList) {
            if (trackingModel != null && tm.getDeviceCode().equals(trackingModel.getDeviceCode())) {
                continue;
            }
            try {
                Location.distanceBetween(centreLat, centreLon, Double.parseDouble(tm.getLat()), Double.parseDouble(tm.getLon()), metres);
            } catch (NumberFormatException e) {
                // A vehicle without a numeric position cannot be placed by distance.
                continue;
            }
            NearestAssetModel na = new NearestAssetModel();
            na.setVehicleNo(tm.getVehicleNo());
            na.setDrivername(tm.getDriverName());
            na.setLocation(tm.getLocation());
            na.setDistance(String.format(Locale.US, "%.2f", metres[0] / 1000));
            na.setLat(tm.getLat());
            na.setLong(tm.getLon());
            naList.add(na);
        }
        Collections.sort(naList, (a, b) -> Double.compare(Double.parseDouble(a.getDistance()), Double.parseDouble(b.getDistance())));
        rcNearestAsset.setAdapter(new NearestAssetListAdapter(getActivity(), naList));
    }
}
