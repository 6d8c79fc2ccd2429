/*
 * Builds one vehicle's control screen from its fragment arguments and sends its buttons on to
 * other screens. onCreateView copies the arguments into fields, fills the header and status line,
 * and registers this fragment as click listener. onClick later reads those same fields to build
 * the next screen's arguments, so it depends on onCreateView having run. Asset summary and report
 * replace content_frame and go on the back stack, notification settings open as a dialog, and the
 * call button hands the number to the system.
 */
package fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import entity.TrackingModel;

import utility.Util;

/**
 * One vehicle's panel, opened from FragmentTracking (with its TrackingModel) or FragmentDashboard
 * (with "speed" instead): status, speed and location, and the asset summary, notification
 * settings and call actions for its DEVICE_CODE and mobileNo, and from the dashboard its report.
 */
public class FragmentControlPanel extends Fragment implements View.OnClickListener {
    /**
     * Each is set once in onCreateView and is null when its argument key is absent.
     */
    String status, location, deviceCode, mobileNo, speed;
    /**
     * These start as "" rather than null because the header and the asset summary test them with
     * equals(""). Only the tracking path overwrites them.
     */
    String vehicleNo = "", driverName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control_panel, container, false);
        // The guard means a host other than MainActivity, or a detached fragment, only logs the
        // error and does not break the screen.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Control Panel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arguments are required: without them the next line throws a NullPointerException.
        Bundle bundle = getArguments();
        status = bundle.getString("status");
        location = bundle.getString("location");
        deviceCode = bundle.getString("DEVICE_CODE");
        mobileNo = bundle.getString("mobileNo");
        speed = bundle.getString("speed");
        // Tracking passes the whole model; the dashboard passes the speed alone and no vehicle name.
        if ("Tracking".equalsIgnoreCase(bundle.getString("from"))) {
            // The model is read only on this path, so a caller that sends "Tracking" must also put
            // a TrackingModel under "All_Coordinate".
            TrackingModel tm = (TrackingModel) bundle.getSerializable("All_Coordinate");
            vehicleNo = tm.getVehicleNo();
            driverName = tm.getDriverName();
            // Replaces any "speed" argument with the model's own value as text, so a speed of 42
            // becomes "42".
            speed = "" + tm.getSpeed();
        }

        TextView txtVehicleInfo = view.findViewById(R.id.txtVehicleInfo);
        TextView txtStatus = view.findViewById(R.id.txtStatus);
        TextView txtLocation = view.findViewById(R.id.txtLocation);
        // With no vehicle number the device code is shown; otherwise the number and the driver
        // name are joined by one space.
        txtVehicleInfo.setText(vehicleNo.equals("") ? deviceCode : vehicleNo + " " + driverName);
        txtLocation.setText(location);
        // The callers' status values: "stop" (ignition off), "Idle" (on, speed 0), "green" (moving).
        if ("stop".equals(status)) {
            // Matching is case-sensitive. Any other status, null included, leaves the layout's own
            // text and colour in place.
            txtStatus.setText("Stopped");
            txtStatus.setTextColor(getResources().getColor(R.color.red));
        } else if ("Idle".equals(status)) {
            txtStatus.setText("Idle");
            txtStatus.setTextColor(getResources().getColor(R.color.orange));
        } else if ("green".equals(status)) {
            // With speed "42" this reads "Moving 42km/h".
            txtStatus.setText("Moving " + speed + "km/h");
            txtStatus.setTextColor(getResources().getColor(R.color.green));
        }

        view.findViewById(R.id.btnAssetSummary).setOnClickListener(this);
        view.findViewById(R.id.btnNotificationSetting).setOnClickListener(this);
        view.findViewById(R.id.btnCall).setOnClickListener(this);
        // FragmentReport's "DashBoard" path opens today's history of this vehicle.
        if ("DashBoard".equalsIgnoreCase(bundle.getString("from"))) {
            // Only this path gives the report button a listener, so elsewhere a tap on it never
            // reaches onClick.
            view.findViewById(R.id.btnReport).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnReport).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case builds a fresh argument bundle. The screens that replace content_frame are
            // added to the back stack, so Back returns to this panel and onCreateView runs again
            // with the same arguments.
            case R.id.btnAssetSummary:
                Fragment fragment = new FragmentAssetSummary();
                Bundle bundle = new Bundle();
                bundle.putString("from", "panel");
                bundle.putString("DEVICE_CODE", deviceCode);
                // When the dashboard path left vehicleNo empty, the summary gets the device code
                // as its vehicle number.
                bundle.putString("VehicleNo", vehicleNo.equals("") ? deviceCode : vehicleNo);
                bundle.putString("driverName", driverName);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case R.id.btnNotificationSetting:
                FragmentFinalSetting finalSetting = new FragmentFinalSetting();
                Bundle settingBundle = new Bundle();
                settingBundle.putString("from", "individual");
                settingBundle.putString("deviceId", deviceCode);
                finalSetting.setArguments(settingBundle);
                // The settings appear as a dialog over this panel, so the panel stays in
                // content_frame and no back-stack entry is added.
                finalSetting.show(getActivity().getSupportFragmentManager(), "dialog");
                break;
            case R.id.btnReport:
                // Today's date is formatted in the device's default time zone as day/month/year,
                // with two-digit day and month. The range below covers that whole day, from
                // midnight to its last second.
                String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                Fragment report = new FragmentReport();
                Bundle reportBundle = new Bundle();
                reportBundle.putString("from", "DashBoard");
                // The dashboard path has no vehicle number, so the device code fills both the name
                // and the id.
                reportBundle.putString("vehiclename", deviceCode);
                reportBundle.putString("deviceId", deviceCode);
                reportBundle.putString("reportType", "HISTORY");
                reportBundle.putString("startDate", today + " 00:00:00");
                reportBundle.putString("endDate", today + " 23:59:59");
                reportBundle.putString("overspeed", "0");
                reportBundle.putString("duration", "1");
                report.setArguments(reportBundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, report).addToBackStack("back").commit();
                break;
            case R.id.btnCall:
                if (mobileNo != null && !mobileNo.equals("")) {
                    // Util.callAction supplies the intent action, and the number goes in unchanged
                    // as a tel: URI.
                    Intent intent = new Intent(Util.callAction(getActivity()));
                    intent.setData(Uri.parse("tel:" + mobileNo));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "mobile number not available", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
