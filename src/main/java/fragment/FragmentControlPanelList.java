/*
 * Lists the user's vehicles and opens a control panel for the one tapped. onCreateView fetches the
 * devices only when online and passes the result to showVehicles. showVehicles binds the list and
 * turns each tapped model into FragmentControlPanel arguments.
 */
package fragment;

import adapter.SpinAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import entity.TrackingModel;

import java.util.ArrayList;

import utility.ConnectionDetection;
import utility.Util;

/**
 * The drawer's Control Panel: the user's vehicles from GetActiveDeviceList; a tap opens
 * FragmentControlPanel for one with the arguments FragmentTracking's control-panel button passes.
 */
public class FragmentControlPanelList extends Fragment {
    ListView lstVehicles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_panel_list, container, false);
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Control Panel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        lstVehicles = view.findViewById(R.id.lstVehicles);
        if (ConnectionDetection.isOnline(getActivity())) {
            // The fetch answers later. If the fragment has been detached by then, getActivity() is
            // null and the list is skipped.
            FragmentTrackingDataAnalytics.fetchDevices(getActivity(), list -> {
                if (getActivity() != null) {
                    showVehicles(list);
                }
            });
        } else {
            // Offline, the list stays empty and nothing here retries the fetch.
            Util.showNetGone(getActivity());
        }
        return view;
    }

    private void showVehicles(final ArrayList<TrackingModel> tlList) {
        lstVehicles.setAdapter(new SpinAdapter(getActivity(), android.R.layout.simple_list_item_1, tlList));
        lstVehicles.setOnItemClickListener((parent, row, position, id) -> {
            // The row position indexes the same list the adapter was built from, so it picks the
            // tapped model. For example, IGN 1 with speed 0 gives "Idle", and IGN 0 gives "stop"
            // at any speed.
            TrackingModel model = tlList.get(position);
            // FragmentTracking's rule: ignition off is stopped, on at speed 0 idle, above 0 moving.
            String status = model.getIGN() == 0 ? "stop" : model.getSpeed() == 0 ? "Idle" : "green";
            Fragment fragment = new FragmentControlPanel();
            Bundle bundle = new Bundle();
            bundle.putString("from", "Tracking");
            bundle.putString("status", status);
            bundle.putString("location", model.getLocation());
            bundle.putString("DEVICE_CODE", model.getDeviceCode());
            bundle.putString("mobileNo", model.getMobileNo());
            // The whole model travels with "from" set to "Tracking", which makes the panel take
            // vehicle number, driver and speed from it, so no "speed" key is needed.
            bundle.putSerializable("All_Coordinate", model);
            fragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment).addToBackStack("back").commit();
        });
    }
}
