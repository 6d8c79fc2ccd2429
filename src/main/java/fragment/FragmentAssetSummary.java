/*
 * Shows a summary for one vehicle over a start–end date-time range and works out the fuel used and
 * its cost. The summary covers speeds, distance, travel, idle, stop and engine times, and the stop
 * count. The range is held as text in two TextViews, which default to today from 00:00:00 to
 * 23:59:59; the picker dialogs rewrite that text and then reload. callVehicleSummaryData sends the
 * range with the device code and encrypted credentials, fills the views, stores the distance and
 * then chains callMillageSummaryData, which divides that distance by the returned mileage and
 * multiplies by the fuel price. The fuel dialog posts new mileage and price through
 * callMillageSummaryDataONGO, and a "Success" reply runs the whole chain again.
 */
package fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.AssetSummaryController;
import controller.MilageSummaryController;

import entity.DashboardModel;
import entity.TrackingModel;
import entity.VehicleSummaryModel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AES1;
import utility.ConnectionDetection;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * One onClick switch serves the submit button and the date-range rows. The host activity must be
 * MainActivity, because onCreateView casts it to reach its bottom navigation and toolbar title.
 */
public class FragmentAssetSummary extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Header and result views. The result views show the server strings or the computed fuel
     * floats as they are, and get "00" whenever a request yields no record.
     */
    TextView txtCarNo, txtFuelConsumption, txtFuelCost, txtmaxSpeed, txttotalDistance,
            txttoalTravelTime, txttotalidleTime, txttotalStopTime, txtengineOnTime, txtTotalStops, txtAverageSpeed;
    Button btnSubmit;
    /**
     * Models for the two routes that pass a serializable object under "All_Coordinate".
     * onCreateView replaces the default instance only for the matching route.
     */
    TrackingModel tm;
    DashboardModel dm;
    Bundle bundle;
    /**
     * Progress indicator; showProgress and hideProgress only toggle its visibility.
     */
    GifImageView gifImageView;
    /**
     * Shared by both time dialogs. getCurrentTime reads whichever dialog assigned it last, so it
     * must be read before another time dialog opens.
     */
    TimePicker timePicker;
    Dialog fuelDialog;
    String from;
    String formattedDate;
    VehicleSummaryModel vsm;
    boolean isSelected = false;
    String device_code;
    /**
     * Last parsed summary values, kept as the server's text. Every no-record path overwrites them
     * with "00".
     */
    String maxSpeed = "0";
    String totalDistance = "0";
    String toalTravelTime = "0";
    String totalidleTime = "";
    String totalStopTime = "0";
    String engineOnTime = "0";
    String totalStop = "0";
    String AverageSpeed = "0";
    /**
     * Hold the Mileage and FuelPrice strings from the last SHOW reply, which prefill the fuel
     * dialog. Before any reply they are "0".
     */
    String FuelConsumption = "0";
    String fuelCost = "0";
    /**
     * Parsed TotalDistance, which the fuel calculation divides. It keeps its value until a new
     * summary is parsed; a "00" reset sets it to 0.
     */
    float distance;
    /**
     * Intermediate results of callMillageSummaryData: fuel used is distance divided by milage, and
     * its cost is fuel used times the price.
     */
    float milage;
    float fuelconsumption;
    float calculatedfuelCost;
    AlertDialog alertDialog;
    Dialog dialog;
    boolean firstdateSelected = false;
    String vehicleNo, driverName, date, strDate, edDate;
    TextView dtPickerDatestartDate, dtPickerDateEndDate;
    LinearLayout txtDateRangePickerstartDate, txtDateRangePickerEndDate;
    ImageView imgDatePickerStartDate, imgDatePickerEndDate;
    /**
     * Shared by the start and end date dialogs. Each dialog reassigns it when opened, and
     * getCurrentDate reads whichever picker it points to at that moment.
     */
    DatePicker dtpStartDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById below works on this inflated view, so the lookups must come before
        // any call that writes to the views, including the first request.
        View view = inflater.inflate(R.layout.fragment_asset_summary, container, false);
        //Bottom navigation hide
        ((MainActivity) getActivity()).bottomNavigationView.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbarTitle.setText("Asset Summary");
        //initialization
        txtCarNo = view.findViewById(R.id.txtCarNo);
        // The progress animation is loaded once and stays hidden until a request calls
        // showProgress.
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        tm = new TrackingModel();
        dm = new DashboardModel();

        // The "from" entry decides how the device code and labels arrive: a TrackingModel, a
        // DashboardModel, or plain strings for "panel". Without a "from" entry equalsIgnoreCase
        // throws, and an unmatched value leaves device_code null for every request.
        bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            if (from.equalsIgnoreCase("Tracking")) {
                tm = (TrackingModel) bundle.getSerializable("All_Coordinate");
                device_code = tm.getDeviceCode();
                vehicleNo = tm.getVehicleNo();
                driverName = tm.getDriverName();
                txtCarNo.setText(vehicleNo + " " + driverName);
            } else if (from.equalsIgnoreCase("DashBoard")) {
                dm = (DashboardModel) bundle.getSerializable("All_Coordinate");
                device_code = dm.getDeviceCode();
                vehicleNo = dm.getVehicleNo();
                txtCarNo.setText(vehicleNo);
            } else if (from.equalsIgnoreCase("panel")) {
                // The "panel" route passes raw strings. A driverName that is absent appears as
                // "null" in the header because of string concatenation.
                device_code = bundle.getString("DEVICE_CODE");
                vehicleNo = bundle.getString("VehicleNo");
                driverName = bundle.getString("driverName");
                txtCarNo.setText(vehicleNo + " " + driverName);
                Log.d("txtCarNo", "=>" + vehicleNo + "-" + driverName);

            }

        }
        btnSubmit = view.findViewById(R.id.btnSubmit);
        txtFuelConsumption = view.findViewById(R.id.txtFuelConsumption);
        txtFuelCost = view.findViewById(R.id.txtFuelCost);
        txtmaxSpeed = view.findViewById(R.id.txtMaxSpeed);
        txttotalDistance = view.findViewById(R.id.txtTotalDispance);
        txttoalTravelTime = view.findViewById(R.id.txtTotalTimeTravel);
        txttotalidleTime = view.findViewById(R.id.txtTotalidleTime);
        txttotalStopTime = view.findViewById(R.id.txtTotalStopTime);
        txtengineOnTime = view.findViewById(R.id.txtEngineOnTIme);
        txtTotalStops = view.findViewById(R.id.txtTotalStops);
        txtAverageSpeed = view.findViewById(R.id.txtAverageSpeed);
        // Date picker
        dtPickerDatestartDate = view.findViewById(R.id.dtPickerDatestartDate);
        // The LinearLayout rows are the click targets, while the TextViews inside them carry the
        // range text that requests read.
        txtDateRangePickerstartDate = view.findViewById(R.id.txtDateRangePickerstartDate);
        imgDatePickerStartDate = view.findViewById(R.id.imgDatePickerStartDate);
        txtDateRangePickerEndDate = view.findViewById(R.id.txtDateRangePickerEndDate);
        dtPickerDateEndDate = view.findViewById(R.id.dtPickerDateEndDate);
        imgDatePickerEndDate = view.findViewById(R.id.imgDatePickerEndDate);
        // Today as zero-padded dd/MM/yyyy; day 5 of the third month yields "05/03/" followed by
        // the year.
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = sdf.format(cal.getTime());
        Log.d("FAS", "=>" + formattedDate);
        System.out.println("Current time => " + formattedDate);
        // The request reads its range from these TextViews, so the first load covers the whole
        // current day.
        dtPickerDatestartDate.setText(formattedDate + " 00:00:00");
        dtPickerDateEndDate.setText(formattedDate + " 23:59:59");
        // Copies of the default range. Only the logging in callMillageSummaryDataONGO reads them,
        // and the pickers never update them.
        strDate = formattedDate + " 00:00:00";
        edDate = formattedDate + " 23:59:59";

        // The first summary load starts right away. Offline, only the no-internet dialog appears
        // and the result views keep their layout text.
        if (ConnectionDetection.isOnline(getActivity())) {
            try {
                callVehicleSummaryData();

            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            showNetGone(getActivity());
        }
        // add click event
        txtDateRangePickerstartDate.setOnClickListener(this);
        txtDateRangePickerEndDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        return view;

    }

    /**
     * Opens a full-screen dialog prefilled with the last Mileage and FuelPrice strings. Go does
     * nothing while either box is empty. Otherwise it reloads the summary, posts the trimmed text
     * with the ADD flag and closes the dialog, with no numeric check on the values.
     */
    public void fuelDialog() {
        fuelDialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        fuelDialog.setContentView(R.layout.fuel_details_dialog);
        fuelDialog.setCanceledOnTouchOutside(true);
        fuelDialog.show();
        final EditText edFuelPrice = fuelDialog.findViewById(R.id.edFuelPrice);
        final EditText edMillage = fuelDialog.findViewById(R.id.edMillage);
        edMillage.setText("" + FuelConsumption);
        edFuelPrice.setText("" + fuelCost);
        final Button btnGo = fuelDialog.findViewById(R.id.btnGo);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness test uses the raw text, so input made only of spaces passes it and
                // becomes an empty string after trim.
                if (edFuelPrice.getText().toString().equalsIgnoreCase("") || edMillage.getText().toString().equalsIgnoreCase("")) {

                } else {
                    String fuelPrice = edFuelPrice.getText().toString().trim();
                    String millage = edMillage.getText().toString().trim();
                    if (ConnectionDetection.isOnline(getActivity())) {
                        try {
                            // The summary reload and the ADD post are issued in this order; a
                            // "Success" reply to ADD then starts another summary load.
                            callVehicleSummaryData();
                            callMillageSummaryDataONGO(fuelPrice, millage);
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showNetGone(getActivity());
                    }
                    // The dialog closes after Go even when offline.
                    fuelDialog.cancel();
                }
            }
        });

        fuelDialog.show();
    }

    /**
     * Builds d/M/yyyy from dtpStartDate without zero padding; +1 is needed because DatePicker
     * months count from 0. Day 5 with month index 2 gives "5/3/" plus the year. startDatePicker or
     * endDate must have set dtpStartDate first.
     */
    public String getCurrentDate() {

        String date = dtpStartDate.getDayOfMonth() + "/";
        date = date + (dtpStartDate.getMonth() + 1) + "/";
        date = date + dtpStartDate.getYear();

        return date;
    }

    /**
     * First step of the start flow. OK reads the picked date, opens the time dialog with it and
     * closes this dialog. The range text changes only on the time dialog's OK, so cancelling
     * either dialog keeps the previous start.
     */
    public void startDatePicker() {
        final Dialog strDTPDialog = new Dialog(getActivity());
        strDTPDialog.setContentView(R.layout.start_dtp);

        dtpStartDate = strDTPDialog.findViewById(R.id.strDTPDialog);
        TextView txtCancelView = strDTPDialog.findViewById(R.id.txtCancel);
        TextView txtOkView = strDTPDialog.findViewById(R.id.txtOK);

        txtCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strDTPDialog.cancel();
            }
        });
        txtOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstdateSelected = true;
                // getCurrentDate must run while dtpStartDate still points at this dialog's picker,
                // before endDate can reassign it.
                getTimePicker(getCurrentDate());
                strDTPDialog.cancel();
            }
        });

        strDTPDialog.show();
    }

    // End date time picker
    public void endDate() {
        // Same flow as startDatePicker, but OK hands the date to getTimePickerendEndDate. It
        // reuses the start_dtp layout and reassigns the shared dtpStartDate.
        final Dialog edDateDialog = new Dialog(getActivity());
        edDateDialog.setContentView(R.layout.start_dtp);

        dtpStartDate = edDateDialog.findViewById(R.id.strDTPDialog);
        TextView txtCancelView = edDateDialog.findViewById(R.id.txtCancel);
        TextView txtOkView = edDateDialog.findViewById(R.id.txtOK);

        txtCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edDateDialog.cancel();
            }
        });
        txtOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimePickerendEndDate(getCurrentDate());
                edDateDialog.cancel();
            }
        });

        edDateDialog.show();
    }

    /**
     * Second step of the start flow. On OK the chosen date plus getCurrentTime replaces the start
     * text, the dialog closes, and the summary reloads for the new range, or the no-internet
     * dialog shows when offline.
     */
    public void getTimePicker(final String sDate) {
        final Dialog timePickerDiaog = new Dialog(getActivity());
        timePickerDiaog.setContentView(R.layout.stat_time_picker);
        timePicker = timePickerDiaog.findViewById(R.id.startTimePicker);
        TextView txtCancelView = timePickerDiaog.findViewById(R.id.txtCancel);
        TextView txtOkView = timePickerDiaog.findViewById(R.id.txtOk);

        txtCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDiaog.cancel();
            }
        });
        txtOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FragmentReport", "=>" + getCurrentTime());
                // For day 5, month index 2, hour 9 and minute 5 this becomes "5/3/" plus the year
                // and " 9:5:00". Unlike the default text nothing is zero-padded, and the server
                // receives the string unchanged.
                dtPickerDatestartDate.setText(sDate + getCurrentTime());
                timePickerDiaog.cancel();
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        callVehicleSummaryData();

                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNetGone(getActivity());
                }
            }
        });


        timePickerDiaog.show();
    }

    /**
     * End-date version of getTimePicker. OK writes the end text and reloads the summary, and this
     * dialog is cancelled after the reload starts rather than before.
     */
    public void getTimePickerendEndDate(final String sDate) {
        final Dialog timePickerDiaog = new Dialog(getActivity());
        timePickerDiaog.setContentView(R.layout.stat_time_picker);
        timePicker = timePickerDiaog.findViewById(R.id.startTimePicker);
        TextView txtCancelView = timePickerDiaog.findViewById(R.id.txtCancel);
        TextView txtOkView = timePickerDiaog.findViewById(R.id.txtOk);

        txtCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDiaog.cancel();
            }
        });
        txtOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dtPickerDateEndDate.setText(sDate + getCurrentTime());
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        callVehicleSummaryData();

                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNetGone(getActivity());
                }
                timePickerDiaog.cancel();
            }
        });


        timePickerDiaog.show();
    }

    /**
     * Returns a leading space and then H:m:00 from the shared timePicker, unpadded and with
     * seconds fixed at zero. The space separates it from the date when the two are joined.
     * getCurrentHour gives 0–23 whatever the display mode.
     */
    public String getCurrentTime() {

        String time = " " + timePicker.getCurrentHour();
        time = time + ":" + timePicker.getCurrentMinute();
        time = time + ":" + "00";
        return time;
    }

    /**
     * Dispatches by view id: submit opens the fuel dialog, each start-related id opens the start
     * flow, and each end-related id opens the end flow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                fuelDialog();
                break;
            case R.id.txtDateRangePickerstartDate:
                startDatePicker();
                break;
            case R.id.txtDateRangePickerEndDate:
                endDate();
                break;
            case R.id.imgDatePickerStartDate:
                startDatePicker();
                break;
            case R.id.imgDatePickerEndDate:
                endDate();
                break;
            case R.id.dtPickerDatestartDate:
                startDatePicker();
                break;
            case R.id.dtPickerDateEndDate:
                endDate();
                break;


        }
    }

    /**
     * Loads the summary for device_code and the range shown in the two date TextViews. A reply
     * that parses with status "success" and a non-empty values array fills the views and chains
     * callMillageSummaryData. The other failure paths show "No records found." and either reset
     * the fields to "00" or keep the previous values.
     */
    private void callVehicleSummaryData() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // showProgress is posted to the UI thread. The try catches the exception raised when
            // the fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userName, password, deviceId, startDateTime, endDateTime;
        JSONObject jsonobj = new JSONObject();
        // Each encryption or JSON failure is only logged. Keys after the failing one are then
        // absent, but the request is still sent with whatever was added.
        try {
            userName = PreferenceManagerUtil.getUserName(getActivity());
            password = PreferenceManagerUtil.getPassword(getActivity());
            deviceId = device_code;
            // The displayed text is the only source of the range, so the pickers need to change
            // nothing but these TextViews.
            startDateTime = dtPickerDatestartDate.getText().toString().trim();
            endDateTime = dtPickerDateEndDate.getText().toString().trim();

            jsonobj.put("deviceId", deviceId);
            jsonobj.put("startDateTime", startDateTime);
            jsonobj.put("endDateTime", endDateTime);
            jsonobj.put("username", AES1.getInstance().encrypt(userName));
            jsonobj.put("password", AES1.getInstance().encrypt(password));

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("jsonobjAsset", jsonobj.toString());

        // The controller hands the raw reply text to onSuccess, and every branch below reacts to
        // that string.
        AssetSummaryController vsc = new AssetSummaryController();
        try {
            vsc.callVehicleSummaryManager(getActivity(), jsonobj, new APICallback1() {
                @Override

                public void onSuccess(String strMsg) throws InvalidKeySpecException, NoSuchAlgorithmException {
                    // "error" in any letter case and an empty reply both lead to the "00" reset;
                    // only other text is parsed as JSON.
                    if (!strMsg.equalsIgnoreCase("error")) {
                        if (!strMsg.equalsIgnoreCase("")) {
                            Log.d("VehicleSUmmaryData", "=>" + strMsg);
                            try {
                                JSONObject object = new JSONObject(strMsg);
                                String status = object.getString("status");
                                // The status check ignores case. Any other status only shows the
                                // alert, so the views, fields and distance keep the previous
                                // load's values.
                                if (status.equalsIgnoreCase("success")) {
                                    JSONArray ja = object.getJSONArray("values");
                                    if (ja.length() > 0 && ja != null) {
                                        // When several rows come back, each one overwrites the
                                        // fields, so the views end up showing the last row.
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            maxSpeed = jo.getString("MaxSpeed");
                                            totalDistance = jo.getString("TotalDistance");
                                            toalTravelTime = jo.getString("TotalTravelTime");
                                            totalidleTime = jo.getString("TotalIdleTime");
                                            totalStopTime = jo.getString("TotalStopTime");
                                            engineOnTime = jo.getString("EngineOnTime");
                                            totalStop = jo.getString("TotalStop");
                                            AverageSpeed = jo.getString("AverageSpeed");
                                        }
                                        // distance feeds the fuel calculation that this branch
                                        // starts next; for example "150.5" becomes 150.5f.
                                        if (totalDistance != null && !totalDistance.equals("")) {
                                            distance = Float.valueOf(totalDistance);
                                        }
                                        try {
                                            txtmaxSpeed.setText(maxSpeed);
                                            txttotalDistance.setText(totalDistance);
                                            txttoalTravelTime.setText(toalTravelTime);
                                            txttotalidleTime.setText(totalidleTime);
                                            txttotalStopTime.setText(totalStopTime);
                                            txtengineOnTime.setText(engineOnTime);
                                            txtTotalStops.setText(totalStop);
                                            txtAverageSpeed.setText(AverageSpeed);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The mileage request starts only after a successful
                                        // parse, so distance is already current when the fuel
                                        // figures are computed.
                                        if (ConnectionDetection.isOnline(getActivity())) {
                                            callMillageSummaryData();
                                        } else {
                                            showNetGone(getActivity());
                                        }
                                    } else {
                                        // Empty values array: every field becomes "00", so
                                        // distance parses to 0.0, and the fuel views get "00"
                                        // directly rather than a computed value.
                                        maxSpeed = "00";
                                        totalDistance = "00";
                                        toalTravelTime = "00";
                                        totalidleTime = "00";
                                        totalStopTime = "00";
                                        engineOnTime = "00";
                                        totalStop = "00";
                                        AverageSpeed = "00";

                                        try {
                                            if (totalDistance != null && !totalDistance.equals("")) {
                                                distance = Float.valueOf(totalDistance);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        txtmaxSpeed.setText(maxSpeed);
                                        txttotalDistance.setText(totalDistance);
                                        txttoalTravelTime.setText(toalTravelTime);
                                        txttotalidleTime.setText(totalidleTime);
                                        txttotalStopTime.setText(totalStopTime);
                                        txtengineOnTime.setText(engineOnTime);
                                        txtTotalStops.setText(totalStop);
                                        txtAverageSpeed.setText(AverageSpeed);
                                        txtFuelConsumption.setText("00");
                                        txtFuelCost.setText("00");
                                        hideProgress();
                                        Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
                                    }
                                } else {
                                    hideProgress();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
                            }


                        } else {
                            // An empty reply takes the same reset as an empty values array.
                            maxSpeed = "00";
                            totalDistance = "00";
                            toalTravelTime = "00";
                            totalidleTime = "00";
                            totalStopTime = "00";
                            engineOnTime = "00";
                            totalStop = "00";
                            AverageSpeed = "00";

                            try {
                                if (totalDistance != null && !totalDistance.equals("")) {
                                    distance = Float.valueOf(totalDistance);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            txtmaxSpeed.setText(maxSpeed);
                            txttotalDistance.setText(totalDistance);
                            txttoalTravelTime.setText(toalTravelTime);
                            txttotalidleTime.setText(totalidleTime);
                            txttotalStopTime.setText(totalStopTime);
                            txtengineOnTime.setText(engineOnTime);
                            txtTotalStops.setText(totalStop);
                            txtAverageSpeed.setText(AverageSpeed);
                            txtFuelConsumption.setText("00");
                            txtFuelCost.setText("00");
                            hideProgress();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
                        }
                        // Runs after every non-error branch, including the success branch that has
                        // just started the mileage request.
                        hideProgress();
                    } else {
                        // An "error" reply takes the same reset.
                        maxSpeed = "00";
                        totalDistance = "00";
                        toalTravelTime = "00";
                        totalidleTime = "00";
                        totalStopTime = "00";
                        engineOnTime = "00";
                        totalStop = "00";
                        AverageSpeed = "00";

                        try {
                            if (totalDistance != null && !totalDistance.equals("")) {
                                distance = Float.valueOf(totalDistance);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        txtmaxSpeed.setText(maxSpeed);
                        txttotalDistance.setText(totalDistance);
                        txttoalTravelTime.setText(toalTravelTime);
                        txttotalidleTime.setText(totalidleTime);
                        txttotalStopTime.setText(totalStopTime);
                        txtengineOnTime.setText(engineOnTime);
                        txtTotalStops.setText(totalStop);
                        txtAverageSpeed.setText(AverageSpeed);
                        txtFuelConsumption.setText("00");
                        txtFuelCost.setText("00");
                        hideProgress();
                        Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException from the controller call gets the same alert as an empty result but
            // leaves the views unchanged.
            e.printStackTrace();
            hideProgress();
            Util.simpleAlertDialog(getActivity(), "Ok", "", "No records found.");
        }
    }

    /**
     * Fetches the stored mileage and fuel price for device_code with flag "SHOW" and turns them
     * into fuel used and its cost for the current distance. The mileage and fuelPrice it sends are
     * fixed strings, not the dialog's values.
     */
    private void callMillageSummaryData() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userName, password, deviceId, flag, Mileage, fuelPrice;
        JSONObject jsonobj = new JSONObject();
        try {
            userName = PreferenceManagerUtil.getUserName(getActivity());
            password = PreferenceManagerUtil.getPassword(getActivity());
            deviceId = device_code;
            flag = "SHOW";
            Mileage = "12";
            fuelPrice = "70";

            jsonobj.put("deviceId", deviceId);
            jsonobj.put("flag", flag);
            jsonobj.put("mileage", Mileage);
            jsonobj.put("fuelPrice", fuelPrice);
            jsonobj.put("username", AES1.getInstance().encrypt(userName));
            jsonobj.put("password", AES1.getInstance().encrypt(password));

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("jsonobjMilagedata", jsonobj.toString());
        MilageSummaryController vsc = new MilageSummaryController();
        try {
            vsc.callMillageSummaryData(getActivity(), jsonobj, new APICallback1() {
                @Override
                public void onSuccess(String strMsg) throws InvalidKeySpecException, NoSuchAlgorithmException {
                    // An empty reply sets both fuel views to "00". A non-empty reply must hold a
                    // values array whose first element has FuelPrice and Mileage; otherwise the
                    // exception path only hides the progress and leaves the views as they were.
                    if (!strMsg.equalsIgnoreCase("")) {
                        Log.d("Milagedata", "=>" + strMsg);
                        try {
                            JSONObject object = new JSONObject(strMsg);
                            JSONArray ja = object.getJSONArray("values");
                            JSONObject jo = ja.getJSONObject(0);
                            if (jo != null) {
                                // Both strings are kept to prefill the fuel dialog the next time
                                // it opens.
                                fuelCost = jo.getString("FuelPrice");
                                FuelConsumption = jo.getString("Mileage");

                                // Float.valueOf throws NumberFormatException on a non-numeric
                                // "Mileage" or "FuelPrice"; it is caught with JSONException below.
                                milage = Float.valueOf(FuelConsumption);
                                // Float division: distance 150 with mileage 15 gives 10.0, and a
                                // price of 80 then gives 800.0, both shown as float text. A
                                // mileage of 0 gives Infinity, or NaN when distance is also 0,
                                // rather than an exception.
                                fuelconsumption = distance / milage;
                                txtFuelConsumption.setText("" + fuelconsumption);
                                calculatedfuelCost = fuelconsumption * Float.valueOf(fuelCost);
                                txtFuelCost.setText("" + calculatedfuelCost);

                                hideProgress();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    } else {
                        hideProgress();
                        txtFuelConsumption.setText("00");
                        txtFuelCost.setText("00");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Saves the user's fuel price and mileage for device_code with flag "ADD". The reply's
     * "Status" key must equal "Success" exactly, unlike the case-insensitive "status" check for
     * the summary. On a match the summary reloads, which re-runs the SHOW request, and "Data
     * Updated" is toasted.
     */
    private void callMillageSummaryDataONGO(String fuelPrice, String millage) throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // Sets the indicator visible directly, which has the same effect as showProgress.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userName, password, deviceId, flag;
        JSONObject jsonobj = new JSONObject();
        try {
            userName = PreferenceManagerUtil.getUserName(getActivity());
            password = PreferenceManagerUtil.getPassword(getActivity());
            deviceId = device_code;
            flag = "ADD";

            jsonobj.put("deviceId", deviceId);
            jsonobj.put("flag", flag);
            jsonobj.put("mileage", millage);
            jsonobj.put("fuelPrice", fuelPrice);
            jsonobj.put("username", AES1.getInstance().encrypt(userName));
            jsonobj.put("password", AES1.getInstance().encrypt(password));

            Log.d("FD", "UserName=>" + userName);
            Log.d("FD", "UserName=>" + AES1.getInstance().encrypt(userName));
            Log.d("FD", "deviceId=>" + deviceId);
            Log.d("FD", "strDate=>" + strDate);
            Log.d("FD", "edDate=>" + edDate);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MilageSummaryController vsc = new MilageSummaryController();
        try {
            vsc.callMillageSummaryData(getActivity(), jsonobj, new APICallback1() {

                @Override
                public void onSuccess(String strMsg) throws InvalidKeySpecException, NoSuchAlgorithmException {

                    // A null reply is ignored. Every non-null reply ends at hideProgress, and a
                    // status other than "Success" shows no message.
                    if (strMsg != null) {
                        try {
                            JSONObject object = new JSONObject(strMsg);
                            String statusMsg = object.getString("Status");
                            if (statusMsg.equals("Success")) {
                                if (ConnectionDetection.isOnline(getActivity())) {
                                    callVehicleSummaryData();
                                } else {
                                    showNetGone(getActivity());
                                }
                                Toast.makeText(getActivity(), "Data Updated", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON or has no "Status" key shows "Try
                            // again".
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
                        }
                        hideProgress();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
            Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * DatePickerDialog callback. The month arrives 0-based, as Calendar.MONTH expects, so it is
     * set unchanged. The date is formatted in the locale's full style and only toasted; the range
     * text is left as it was.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayofmonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayofmonth);

        String dateString = DateFormat.getDateInstance(DateFormat.FULL).format(cal.getTime());
        Toast.makeText(getActivity(), "=>" + dateString, Toast.LENGTH_SHORT).show();

    }

    /**
     * These change the view directly and so must run on the UI thread; the request methods post
     * showProgress through runOnUiThread.
     */
    public void showProgress() {
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        gifImageView.setVisibility(View.GONE);
    }

    /**
     * Posts a dialog with the no-internet title, message and icon, whose Ok button only cancels
     * it. The context argument builds the dialog, getActivity supplies the UI thread, and the try
     * catches the failure when the fragment is detached.
     */
    public void showNetGone(final Context context) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    inflater.inflate(R.layout.no_internet_dialog, null);
                    // ContextThemeWrapper applies AlertDialogCustom to this dialog without
                    // changing the activity's own theme.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                    final AlertDialog alert1 = alertDialog.create();
                    alert1.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
