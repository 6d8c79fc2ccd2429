/*
 * Fetches the signed-in user's notifications and lists them, with a progress image shown while the
 * request runs. onCreateView builds the views and then, if the device is online, calls
 * callGetNotificationDetail. That request sends the shared credentials plus the user id through
 * SettingController. Its callback parses the JSON array reply into NotificationModel rows and puts
 * them in a NotificationAdapter. When offline, only Util.showNetGone runs and no request is made.
 */
package fragment;

import adapter.NotificationAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.SettingController;

import entity.NotificationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * The user's notifications from GetNotificationDetail, one "Message"/"EventId" pair per row.
 */
public class FragmentNotifications extends Fragment {
    GifImageView gifImageView;
    RecyclerView rcNotifications;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // The cast only works while the host is MainActivity; under any other host the title is
        // left unchanged and the exception is just logged.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Notifications");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        // The image stays hidden until callGetNotificationDetail shows it for the life of the
        // request.
        gifImageView.setVisibility(View.GONE);
        rcNotifications = view.findViewById(R.id.rcNotifications);
        // The RecyclerView draws no rows without a layout manager, so this must be set before the
        // adapter arrives in the callback.
        rcNotifications.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (ConnectionDetection.isOnline(getActivity())) {
            callGetNotificationDetail();
        } else {
            Util.showNetGone(getActivity());
        }
        return view;
    }

    private void callGetNotificationDetail() {
        gifImageView.setVisibility(View.VISIBLE);
        try {
            // credentials() builds a new object on each call, so adding "userid" here does not
            // change the object any other screen sends.
            JSONObject param = FragmentTrackingDataAnalytics.credentials();
            param.put("userid", PreferenceManagerUtil.getID(MyApplication.getAppContext()));
            new SettingController().callGetNotificationDetail(getActivity(), param, new APICallback1() {
                @Override
                public void onSuccess(String response) {
                    // The image is hidden as soon as a reply arrives, before parsing, so it also
                    // disappears when parsing fails.
                    gifImageView.setVisibility(View.GONE);
                    try {
                        // The reply must be a top-level array. A missing "Message" or "EventId" in
                        // any element throws, and then no adapter is set at all.
                        JSONArray jsonArray = new JSONArray(response);
                        ArrayList<NotificationModel> ntList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NotificationModel nt = new NotificationModel();
                            nt.setMessge(jsonObject.getString("Message"));
                            nt.setEventId(jsonObject.getString("EventId"));
                            ntList.add(nt);
                        }
                        // An empty list still gets an adapter below, so the toast appears over an
                        // empty list.
                        if (ntList.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.record_not_found), Toast.LENGTH_SHORT).show();
                        }
                        rcNotifications.setAdapter(new NotificationAdapter(ntList, getActivity()));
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
