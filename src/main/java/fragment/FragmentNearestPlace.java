/*
 * Finds places of a chosen kind around a vehicle and lets the user view one or navigate to it.
 * onCreateView fixes the vehicle from the arguments when a model is given. It then re-shows
 * results still held in nepList, repeats the search saved in preferences, or opens the search
 * dialog. The dialog sets place, radius and, without a fixed vehicle, the vehicle's coordinates;
 * getNearBySearch sends them, saves them and parses the reply into nepList for showPlaces. These
 * fields are shared by all steps, so every path must set cur_lat, curr_long, place and radius
 * before getNearBySearch runs.
 */
package fragment;

import adapter.NearestPlaceAdapter;
import adapter.SpinAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.NearBySearchController;

import entity.DashboardModel;
import entity.NearestPlaceModel;
import entity.TrackingModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * The nearest-place search hosted in MainActivity's content_frame (FragmentNearestPlace1 is its
 * NearestPlaceActivity twin): places of one kind within a radius of a vehicle, listed with
 * NearestPlaceAdapter, and shown one at a time in MapsFragment. The vehicle is the TrackingModel or
 * DashboardModel under "All_Coordinate", or, without one ("home"), the one picked in the search
 * dialog. Coming back from MapsFragment ("MapsFragment") repeats the last search saved in preferences.
 */
public class FragmentNearestPlace extends Fragment implements NearestPlaceAdapter.CustomButtonClickListner {
    /**
     * The label above the results. Its text is also saved in preferences so a rebuilt view can
     * show it again.
     */
    TextView lbl1;
    GifImageView gifImageView;
    RecyclerView rcNearestPlaces;
    /**
     * Belongs to the fragment rather than the view, so it outlives the view while the fragment
     * waits on the back stack. Each search clears it first.
     */
    ArrayList<NearestPlaceModel> nepList = new ArrayList<>();
    /**
     * Filled only when no vehicle was given; the asset spinner's positions index into it.
     */
    ArrayList<TrackingModel> tlList = new ArrayList<>();
    /**
     * The chosen text is sent unchanged as the search keyword.
     */
    ArrayList<String> placeList = new ArrayList<>(Arrays.asList("ATM", "Restarunt", "Bank", "Police", "Hospital", "Service Station", "Petrol Pump"));
    /**
     * The chosen value is sent unchanged as the request's "radius".
     */
    ArrayList<String> radiusList = new ArrayList<>(Arrays.asList("1000", "2000", "5000", "7000", "10000"));
    /**
     * Coordinates stay as text and are copied into the request and preferences without parsing.
     */
    String place, cur_lat, curr_long, radius, asset;
    /**
     * Set only for a TrackingModel argument. It stays null for a dashboard vehicle or a picked
     * one, and is passed to MapsFragment as it is.
     */
    TrackingModel trackingModel;
    /**
     * True when the arguments held any model. It decides whether the dialog shows a fixed label or
     * a spinner, and whether vehicles are fetched first.
     */
    boolean fixedAsset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearest_place, container, false);
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Nearest Places");
        } catch (Exception e) {
            e.printStackTrace();
        }
        lbl1 = view.findViewById(R.id.txtlbl1);
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        rcNearestPlaces = view.findViewById(R.id.rcNearestPlaces);
        rcNearestPlaces.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.imgBack).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.imgGetNearest).setOnClickListener(v -> openSearch());

        // Arguments are required; reading from a null bundle throws.
        Bundle bundle = getArguments();
        Serializable model = bundle.getSerializable("All_Coordinate");
        if (model instanceof TrackingModel) {
            trackingModel = (TrackingModel) model;
            asset = trackingModel.getVehicleNo() + " " + trackingModel.getDriverName();
            cur_lat = trackingModel.getLat();
            curr_long = trackingModel.getLon();
        } else if (model instanceof DashboardModel) {
            DashboardModel dashboardModel = (DashboardModel) model;
            asset = dashboardModel.getVehicleNo();
            cur_lat = dashboardModel.getLat();
            curr_long = dashboardModel.getLon();
        }
        // Recomputed each time the view is built, from the same arguments.
        fixedAsset = model != null;

        // A non-empty list means this instance has already searched, so no request is sent. The
        // new label view gets its text back from preferences.
        if (!nepList.isEmpty()) {
            // The view is rebuilt on the way back from MapsFragment: show the same results again.
            lbl1.setText(PreferenceManagerUtil.getAsset(getActivity()));
            showPlaces();
        } else if ("MapsFragment".equalsIgnoreCase(bundle.getString("from"))) {
            place = PreferenceManagerUtil.getCurruntPlace(getActivity());
            cur_lat = PreferenceManagerUtil.getCurruntLatitude(getActivity());
            curr_long = PreferenceManagerUtil.getCurruntLongitude(getActivity());
            radius = PreferenceManagerUtil.getCurruntRadius(getActivity());
            lbl1.setText(PreferenceManagerUtil.getAsset(getActivity()));
            if (ConnectionDetection.isOnline(getActivity())) {
                getNearBySearch();
            } else {
                Util.showNetGone(getActivity());
            }
        } else {
            // A first visit opens the search at once.
            openSearch();
        }
        return view;
    }

    /** With a vehicle given by the caller the dialog opens at once; otherwise the user's vehicles are fetched for its spinner first. */
    private void openSearch() {
        if (fixedAsset) {
            getNearestPlaceDialog();
        } else if (ConnectionDetection.isOnline(getActivity())) {
            callGetActivatedDevice();
        } else {
            Util.showNetGone(getActivity());
        }
    }

    private void callGetActivatedDevice() {
        gifImageView.setVisibility(View.VISIBLE);
        FragmentTrackingDataAnalytics.fetchDevices(getActivity(), list -> {
            gifImageView.setVisibility(View.GONE);
            // The fetched list replaces tlList before the dialog builds its spinner from it.
            tlList = list;
            getNearestPlaceDialog();
        });
    }

    private void getNearestPlaceDialog() {
        // Full-screen style; the transparent window background lets the layout's own background
        // show through.
        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        // Cancelling the dialog sends no search and leaves the current results on screen.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.nearest_palce_dilog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtasset = dialog.findViewById(R.id.txtAssets);
        final Spinner spnasset = dialog.findViewById(R.id.spnAssets);
        final Spinner spPlace = dialog.findViewById(R.id.spnPlaces);
        final Spinner spRadius = dialog.findViewById(R.id.spnRadius);
        if (fixedAsset) {
            txtasset.setText(asset);
            txtasset.setVisibility(View.VISIBLE);
            spnasset.setVisibility(View.GONE);
        } else {
            txtasset.setVisibility(View.GONE);
            spnasset.setVisibility(View.VISIBLE);
            spnasset.setAdapter(new SpinAdapter(getActivity(), android.R.layout.simple_spinner_item, tlList));
        }
        spPlace.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, placeList));
        spRadius.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, radiusList));

        Button btnGetNearestPlace = dialog.findViewById(R.id.btnGetNearestPlace);
        btnGetNearestPlace.setOnClickListener(v -> {
            // With an empty list the position is -1 (AdapterView.INVALID_POSITION), so the vehicle
            // fields keep their previous values.
            int i = spnasset.getSelectedItemPosition();
            if (!fixedAsset && i >= 0) {
                asset = tlList.get(i).getVehicleNo() + " " + tlList.get(i).getDriverName();
                cur_lat = tlList.get(i).getLat();
                curr_long = tlList.get(i).getLon();
            }
            place = (String) spPlace.getSelectedItem();
            radius = (String) spRadius.getSelectedItem();
            // For example, "Showing ATM for " followed by the vehicle number and driver name.
            lbl1.setText("Showing " + place + " for " + asset);
            PreferenceManagerUtil.setAsset(getActivity(), lbl1.getText().toString().trim());
            // Offline, the dialog stays open so the user can try again.
            if (ConnectionDetection.isOnline(getActivity())) {
                getNearBySearch();
                // The dialog closes only once the request has been sent.
                dialog.cancel();
            } else {
                Util.showNetGone(getActivity());
            }
        });
        dialog.show();
    }

    /** Searches around cur_lat/curr_long and saves the search, so the way back from MapsFragment can repeat it. */
    private void getNearBySearch() {
        gifImageView.setVisibility(View.VISIBLE);
        // Cleared first so results from an earlier search do not mix with the new ones.
        nepList.clear();
        try {
            JSONObject jsonObjNearestPlace = new JSONObject();
            jsonObjNearestPlace.put("keyword", place);
            jsonObjNearestPlace.put("lat", cur_lat);
            jsonObjNearestPlace.put("lng", curr_long);
            jsonObjNearestPlace.put("radius", radius);
            // Saved before the request goes out, so the way back from MapsFragment repeats this
            // search even if it fails.
            PreferenceManagerUtil.setCurruntPlace(getActivity(), place);
            PreferenceManagerUtil.setCurruntLatitude(getActivity(), cur_lat);
            PreferenceManagerUtil.setCurruntLongitude(getActivity(), curr_long);
            PreferenceManagerUtil.setCurruntRadius(getActivity(), radius);
            new NearBySearchController().getNearBySearch(getActivity(), jsonObjNearestPlace, new APICallback1() {
                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        try {
                            // Every entry must hold all five string keys. A missing key throws,
                            // which ends the loop with the earlier entries kept in nepList and the
                            // list not redrawn.
                            JSONArray arrLocation = new JSONObject(response).getJSONArray("suggestedLocations");
                            for (int i = 0; i < arrLocation.length(); i++) {
                                JSONObject json = arrLocation.getJSONObject(i);
                                NearestPlaceModel nepModel = new NearestPlaceModel();
                                nepModel.setDistance(json.getString("distance"));
                                nepModel.setLatitude(json.getString("latitude"));
                                nepModel.setLongitude(json.getString("longitude"));
                                nepModel.setPlaceAddress(json.getString("placeAddress"));
                                nepModel.setPlaceName(json.getString("placeName"));
                                nepList.add(nepModel);
                            }
                            gifImageView.setVisibility(View.GONE);
                            showPlaces();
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

    private void showPlaces() {
        // A new adapter is built on each call, with this fragment receiving its button taps.
        NearestPlaceAdapter nepAdapter = new NearestPlaceAdapter(getActivity(), nepList);
        nepAdapter.setCustomButtonListner(this);
        rcNearestPlaces.setAdapter(nepAdapter);
    }

    @Override
    public void onButtonClickListner(NearestPlaceModel nepModel, String action, int position) {
        // Both actions need the place's coordinates, which are parsed from the stored text.
        double place_lat = Double.parseDouble(nepModel.getLatitude());
        double place_lon = Double.parseDouble(nepModel.getLongitude());
        // Action names are compared ignoring case, and any other action does nothing.
        if (action.equalsIgnoreCase("ShowLocation")) {
            // MapsFragment reads "All_Coordinate" as a TrackingModel, so a dashboard vehicle is not passed on.
            Fragment fragment = new MapsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "FragmentNearestPlace");
            bundle.putSerializable("All_Coordinate", trackingModel);
            bundle.putSerializable("All_Coordinate_nearest_place", nepModel);
            // Despite their names, these keys carry the place's coordinates, not the vehicle's.
            bundle.putDouble("curr_lat", place_lat);
            bundle.putDouble("curr_lon", place_lon);
            // Name and address on two lines, split by a newline.
            bundle.putString("placename", nepModel.getPlaceName() + "\n" + nepModel.getPlaceAddress());
            bundle.putString("place", place);
            bundle.putString("asset", asset);
            fragment.setArguments(bundle);
            // Added to the back stack, so Back returns to this same fragment instance with nepList
            // still filled.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment).addToBackStack("back").commit();
        } else if (action.equalsIgnoreCase("toNavigate")) {
            // The route starts at the searched vehicle, the centre of the search.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + cur_lat + "," + curr_long + "&daddr=" + place_lat + "," + place_lon)));
        }
    }
}
