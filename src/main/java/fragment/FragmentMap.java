/*
 * Shows vehicle markers on a Google map once the map is ready. onCreateView keeps the arguments in
 * a field and asks the embedded SupportMapFragment for its map. onMapReady, called later, reads
 * that field and picks the case by the runtime type of "All_Coordinate". A DashboardModel gives
 * one marker, while a list gives one marker per vehicle with a parsable position and fits the
 * camera to them.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import entity.DashboardModel;
import entity.TrackingModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Map of vehicles: every TrackingModel of the list FragmentTracking passes ("TrackingAll"), or the
 * one DashboardModel MainActivity passes ("DashBoard") at vehiclelat/vehiclelon.
 */
public class FragmentMap extends Fragment implements OnMapReadyCallback {
    /**
     * The zoom level used whenever the camera centres on a single vehicle.
     */
    private float zoomFactor = 15f;
    /**
     * Kept because onMapReady runs after onCreateView has returned and needs the same arguments.
     */
    Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Map View");
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle = getArguments();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Without arguments the map still gets its type and zoom controls, but no marker and no
        // camera move.
        if (bundle == null) {
            return;
        }
        Serializable coordinate = bundle.getSerializable("All_Coordinate");
        if (coordinate instanceof DashboardModel) {
            DashboardModel dm = (DashboardModel) coordinate;
            // The position comes from the separate "vehiclelat" and "vehiclelon" doubles, not from
            // the model. A missing key reads as 0.0.
            LatLng position = new LatLng(bundle.getDouble("vehiclelat"), bundle.getDouble("vehiclelon"));
            googleMap.addMarker(new MarkerOptions().position(position).title(dm.getVehicleNo()).snippet(dm.getLocation()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomFactor));
        } else if (coordinate instanceof ArrayList) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int count = 0;
            // Assigned only after both numbers parse, so when exactly one vehicle was marked it
            // still holds that vehicle's position.
            LatLng position = null;
            for (Object o : (ArrayList<?>) coordinate) {
                // Each element must be a TrackingModel; anything else fails the cast.
                TrackingModel tm = (TrackingModel) o;
                try {
                    position = new LatLng(Double.parseDouble(tm.getLat()), Double.parseDouble(tm.getLon()));
                } catch (NumberFormatException e) {
                    // A vehicle without a numeric position gets no marker.
                    continue;
                }
                googleMap.addMarker(new MarkerOptions().position(position)
                        .title(tm.getVehicleNo() + " " + tm.getDriverName())
                        .snippet(tm.getSpeed() + "km/h " + tm.getLocation()));
                builder.include(position);
                count++;
            }
            // Bounds around a single point have no extent, so a single marker is centred at
            // zoomFactor instead. With no marker the camera is left where it is.
            if (count == 1) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomFactor));
            } else if (count > 1) {
                // Fits all markers with 100 pixels of padding on each side.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            }
        }
    }
}
