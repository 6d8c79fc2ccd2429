/*
 * Home screen that fetches the user's active devices and shows how many are moving, idle and
 * stopped. It also holds static helpers used by other screens. credentials() builds the encrypted
 * sign-in fields, fetchDevices sends them through TrackingController, and parseDevices turns the
 * reply into TrackingModel objects. callGetActivatedDevice ties these together with a
 * DevicesListener that hides the progress image and calls showCounts. FragmentNotifications and
 * FragmentSetting also call credentials() and then add their own "userid".
 */
package fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.TrackingController;

import entity.TrackingModel;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AES1;
import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * Home screen: the user's vehicles from GetActiveDeviceList, counted as all, moving, idle and
 * stopped by the same ignition/speed rule as FragmentTracking.
 */
public class FragmentTrackingDataAnalytics extends Fragment {
    TextView txtAll, txtMoving, txtIdle, txtStop;
    GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracking_data_analytics, container, false);
        // All three calls depend on the host being MainActivity. They set the title, show the
        // bottom navigation and mark its first item as checked; a failure is only logged.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Home");
            ((MainActivity) getActivity()).bottomNavigationView.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().getItem(0).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        txtAll = view.findViewById(R.id.txtAll);
        txtMoving = view.findViewById(R.id.txtMoving);
        txtIdle = view.findViewById(R.id.txtIdle);
        txtStop = view.findViewById(R.id.txtStoped);

        if (ConnectionDetection.isOnline(getActivity())) {
            callGetActivatedDevice();
        } else {
            Util.showNetGone(getActivity());
        }
        return view;
    }

    private void callGetActivatedDevice() {
        gifImageView.setVisibility(View.VISIBLE);
        // The lambda runs only after a non-null reply has parsed completely. A null or malformed
        // reply leaves the progress image showing and the counts unset.
        fetchDevices(getActivity(), list -> {
            gifImageView.setVisibility(View.GONE);
            showCounts(list);
        });
    }

    /** What a screen does with the user's vehicles once GetActiveDeviceList's reply is parsed. */
    interface DevicesListener {
        void onDevices(ArrayList<TrackingModel> list);
    }

    /** Asks GetActiveDeviceList for the signed-in user's vehicles and hands them, parsed, to the listener. */
    static void fetchDevices(Activity activity, DevicesListener listener) {
        try {
            new TrackingController().callGetActivatedDevice(activity, credentials(), new APICallback1() {
                @Override
                public void onSuccess(String response) {
                    if (response != null) {
                        try {
                            // The whole reply is parsed before the listener runs, so one bad
                            // element means the listener is never called.
                            listener.onDevices(parseDevices(response));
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

    /** IGN 0 is stopped, IGN 1 with speed 0 or less idle, IGN 1 with speed above 0 moving; any other IGN is only in all. */
    private void showCounts(ArrayList<TrackingModel> list) {
        int moving = 0, idle = 0, stop = 0;
        for (TrackingModel tm : list) {
            if (tm.getIGN() == 0) {
                stop++;
            } else if (tm.getIGN() == 1) {
                if (tm.getSpeed() <= 0) {
                    idle++;
                } else {
                    moving++;
                }
            }
        }
        // "all" is the list size, so it can exceed moving plus idle plus stop when some IGN is
        // neither 0 nor 1.
        txtAll.setText(list.size() + "");
        txtMoving.setText(moving + "");
        txtIdle.setText(idle + "");
        txtStop.setText(stop + "");
    }

    /** The stored username and password, each AES1-encrypted, as every request sends them. */
    static JSONObject credentials() throws JSONException {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", AES1.getInstance().encrypt(PreferenceManagerUtil.getUserName(MyApplication.getAppContext())));
            obj.put("password", AES1.getInstance().encrypt(PreferenceManagerUtil.getPassword(MyApplication.getAppContext())));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** One TrackingModel per element of a GetActiveDeviceList reply, read with FragmentTracking's keys. */
    static ArrayList<TrackingModel> parseDevices(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        ArrayList<TrackingModel> list = new ArrayList<>();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jsonObject = jsonArray.getJSONObject(j);
            TrackingModel tm = new TrackingModel();
            tm.setVehicleNo(jsonObject.getString("VEHICLENO"));
            tm.setDriverName(jsonObject.getString("DRIVERNAME"));
            tm.setDeviceCode(jsonObject.getString("DEVICE_CODE"));
            tm.setDeivceId(jsonObject.getString("ID"));
            tm.setGpsDate(jsonObject.getString("GPSDATE"));
            tm.setGpsTime(jsonObject.getString("GPSTIME"));
            tm.setSpeed(jsonObject.getInt("SPEED"));
            tm.setIGN(jsonObject.getInt("IGN"));
            tm.setDeviceGroupBy(jsonObject.getString("DEVICE_GROUPBY"));
            tm.setEventId(jsonObject.getString("EVENTID"));
            tm.setCumDistance(jsonObject.getString("CUM_DISTANCE"));
            tm.setAi1(jsonObject.getString("AI1"));
            tm.setContractRenewalDate(jsonObject.getString("ContractRenewalDate"));
            tm.setLat(jsonObject.getString("lat"));
            tm.setLon(jsonObject.getString("long"));
            tm.setTemp(jsonObject.getString("Temp"));
            tm.setGroupId(jsonObject.getString("groupid"));
            tm.setExpiryDay(jsonObject.getString("ExpiryDay"));
            tm.setDistance(jsonObject.getString("distance"));
            tm.setEventName(jsonObject.getString("EventName"));
            tm.setIslbs(jsonObject.getString("ISLBS"));
            tm.setImageType(jsonObject.getString("ImageType"));
            tm.setMobileNo(jsonObject.getString("MobileNo"));
            tm.setHeading(jsonObject.getInt("Heading"));
            tm.setStatusTime(jsonObject.getString("statustime"));
            tm.setLink(jsonObject.getString("Link"));
            tm.setLocation(jsonObject.getString("LOCATION"));
            list.add(tm);
        }
        return list;
    }
}
