/*
 * Lists the user's devices and opens per-device or bulk notification settings dialogs.
 * onCreateView wires a click listener onto each row as it attaches, plus the Bulk Setting button,
 * then loads devices if online. getVehicleList fills bkList from the GetAllDeviceList reply and
 * builds the adapter from that same list. Row clicks then read bkList by adapter position, so the
 * list and the adapter must keep the same order.
 */
package fragment;

import adapter.IndividualSettingAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.ReportController;

import entity.BulkModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * Notification settings: "Bulk Setting" opens FragmentBulkSetting for many devices at once, and a
 * tap on one of the listed devices opens FragmentFinalSetting for that device alone.
 */
public class FragmentSetting extends Fragment {
    GifImageView gifImageView;
    RecyclerView rcDevices;
    /**
     * Shared by getVehicleList, which fills it, and the row click listener, which indexes it by
     * adapter position.
     */
    ArrayList<BulkModel> bkList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The cast only works while the host is MainActivity; under any other host the title is
        // left unchanged.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Settings");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        rcDevices = view.findViewById(R.id.rcDevices);
        rcDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
        // IndividualSettingAdapter has no click listener of its own, so each row gets one here.
        rcDevices.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                // The adapter position indexes bkList directly because the adapter was built from
                // bkList in the same order.
                row.setOnClickListener(v -> showIndividualSetting(bkList.get(rcDevices.getChildAdapterPosition(v)).getDeviceId()));
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        // The bulk dialog is attached to the activity's fragment manager under the tag "dialog",
        // the same tag showIndividualSetting uses.
        view.findViewById(R.id.btnBulkSetting).setOnClickListener(v ->
                FragmentBulkSetting.newInstance(1).show(getActivity().getSupportFragmentManager(), "dialog"));

        if (ConnectionDetection.isOnline(getActivity())) {
            getVehicleList();
        } else {
            Util.showNetGone(getActivity());
        }
        return view;
    }

    /**
     * FragmentFinalSetting gets its mode through the arguments bundle: "from" set to "individual"
     * and the tapped row's "deviceId".
     */
    private void showIndividualSetting(String deviceId) {
        FragmentFinalSetting finalSetting = new FragmentFinalSetting();
        Bundle bundle = new Bundle();
        bundle.putString("from", "individual");
        bundle.putString("deviceId", deviceId);
        finalSetting.setArguments(bundle);
        finalSetting.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /** The same GetAllDeviceList request and "values" keys as FragmentBulkSetting. */
    private void getVehicleList() {
        gifImageView.setVisibility(View.VISIBLE);
        try {
            JSONObject deviceListObject = FragmentTrackingDataAnalytics.credentials();
            deviceListObject.put("userid", PreferenceManagerUtil.getID(MyApplication.getAppContext()));
            new ReportController().callAlldeviceList(getActivity(), deviceListObject, new APICallback1() {
                @Override
                public void onSuccess(String responseString) {
                    // A null reply returns before anything else runs, so the list, the adapter and
                    // the visible progress image are all left as they were.
                    if (responseString == null) {
                        return;
                    }
                    gifImageView.setVisibility(View.GONE);
                    try {
                        // Reading "values" comes before the clear below, so a reply without that
                        // array leaves the previous bkList untouched.
                        JSONArray dtlsjson = new JSONObject(responseString).getJSONArray("values");
                        // The list is cleared before it is refilled, so positions start at 0 and
                        // match the new adapter.
                        bkList.clear();
                        for (int key = 0; key < dtlsjson.length(); key++) {
                            JSONObject lstObj = dtlsjson.getJSONObject(key);
                            BulkModel bulkModel = new BulkModel();
                            bulkModel.setDeviceId(lstObj.getString("Deviceid"));
                            bulkModel.setDrivername(lstObj.getString("Drivername"));
                            bulkModel.setvNo(lstObj.getString("Vehicleno"));
                            bulkModel.setDevicetype(lstObj.getString("Devicetype"));
                            bkList.add(bulkModel);
                        }
                        // The adapter receives bkList itself, which is the same list the click
                        // listener reads.
                        rcDevices.setAdapter(new IndividualSettingAdapter(getActivity(), bkList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
