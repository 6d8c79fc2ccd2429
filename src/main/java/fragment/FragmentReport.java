/*
 * Drives the reports screen. A full-screen filter dialog collects a report type, a vehicle and a
 * date range. A request carrying the stored credentials, encrypted with AES1, goes to
 * ReportController, and the JSON rows that come back are parsed into ReportModel or SummaryModel
 * lists and bound to the RecyclerView adapter for that type, or drawn as a speed graph. The
 * bundle's "from" value decides whether the screen opens on the filter card or fetches at once
 * with the bundle's arguments. Each successful parse records rpType plus an export row list and
 * header array, which the CSV, PDF and mail tasks read later; ALL_VEHICLE_SUMMARY and VDR use a
 * second list, a second header array and a second exporter. A format chosen in the dialog is kept
 * in reportValue and starts that export as soon as the data is parsed, so a fetch must finish
 * before any export can find rows.
 */
package fragment;

import adapter.rpadapter.RPACAdapter;
import adapter.rpadapter.RPDeviceInfoAdapter;
import adapter.rpadapter.RPDrivingAdapter;
import adapter.rpadapter.RPFuelAdapter;
import adapter.rpadapter.RPHistoryAdapter;
import adapter.rpadapter.RPIdleAdapter;
import adapter.rpadapter.RPORiderAdapter;
import adapter.rpadapter.RPOSpeedAdapter;
import adapter.rpadapter.RPPCAdapter;
import adapter.rpadapter.RPStopAdapter;
import adapter.rpadapter.RPSummaryAdapter;
import adapter.rpadapter.RPTEMPAdapter;
import adapter.rpadapter.RPTripAdapter;
import adapter.rpadapter.RPVPSAdapter;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidplot.util.PixelUtils;
import com.androidplot.xy.CatmullRomInterpolator;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MapsActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.ReportController;

import database.DataSource;

import entity.DashboardModel;
import entity.ReportDialogModel;
import entity.ReportModel;
import entity.SummaryModel;
import entity.TrackingModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AES1;
import utility.ConnectionDetection;
import utility.GenerateCsv;
import utility.GenerateCsv_Vehicle_Summary;
import utility.GifImageView;
import utility.PreferenceManagerUtil;
import utility.Util;

/**
 * Hosted by MainActivity, whose toolbar title and bottom navigation it sets. Most state lives in
 * fields shared by the dialog listeners, the network callbacks and the two export tasks, so these
 * fields are read long after the method that wrote them has returned. Any change to the order in
 * which they are written has to keep the callbacks and the export tasks in step.
 */
public class FragmentReport extends Fragment {
    View view;
    Bundle bundle;
    TextView txtReportDuration, txtVehicleInfo, txtTotalDistance;
    RecyclerView rcReport;
    TextView dtPickerDateStartdate, dtPickerDateEndDate;
    /**
     * Rows of the latest per-vehicle response. They are cleared at the start of every report
     * callback, refilled by the branch for the report type, then passed to that type's adapter and
     * copied into excellReportList. AsynchGenSheet checks this list, not the copy, before it
     * writes a file.
     */
    ArrayList<ReportModel> rmList;
    /**
     * Assets read from DataSource, kept in the same order as vList, so the asset spinner's
     * position maps straight to a device id, vehicle number and driver name.
     */
    ArrayList<ReportModel> vehicleNoList;
    /**
     * Report flags and names in the same order as rList; the report spinner's position picks the
     * flag from here.
     */
    ArrayList<ReportModel> rpTypeList;
    ReportModel rm;
    ImageView imgreportPlacehodler;
    /**
     * One adapter per report type. A fetch builds a fresh instance only for the type it returned.
     * The others keep whatever an earlier fetch built, or stay null, and the search box passes its
     * text to each of them in turn.
     */
    RPDrivingAdapter rpd;
    RPIdleAdapter rpid;
    RPOSpeedAdapter rpospd;
    RPStopAdapter rpstp;
    RPHistoryAdapter rph;
    RPPCAdapter rppc;
    RPORiderAdapter rpordr;
    RPVPSAdapter rpvps;
    RPTEMPAdapter rptmp;
    RPTripAdapter rpt;
    RPFuelAdapter rpf;
    RPACAdapter rpac;
    RPDeviceInfoAdapter rpdeviceAdapter;
    RecyclerView rcReports;
    RPSummaryAdapter smAdapter;
    /**
     * deviceID comes from the bundle and filterdeviceID from the asset spinner. getDeviceKm reads
     * filterdeviceID from this field rather than from a parameter, so the asset spinner must have
     * reported a selection first.
     */
    String vehicleName, strDate, edDate, deviceID, vNo, from, filterdeviceID;
    String frm;
    /**
     * Sent as overSpeed and duration in every getReports request. The dialog overwrites one of
     * them before each fetch. The bundle paths replace both, and a key the bundle does not carry
     * gives null.
     */
    String overspeed = "0", duration = "1";
    Spinner spnAssets, spnDateRange;
    TimePicker stpTimePicker, endTimePicker;
    GifImageView gifImageView;
    TableLayout tl, tlHeader;
    DataSource ds;

    DashboardModel dashboardModel;
    TrackingModel trackingModel;

    Spinner spnReport;

    GenerateCsv csv;

    GenerateCsv_Vehicle_Summary gcsv;
    CardView crdFilter;
    ArrayList<DashboardModel> dlList;
    ArrayList<TrackingModel> tlList;
    /**
     * Index taken from the bundle and handed back unchanged to MapsActivity on a back press.
     */
    int position = 0;
    /**
     * Kept in step with dateList: entry i is the speed plotted against date label i on the SPEEDG
     * graph.
     */
    ArrayList<String> speedList;
    ArrayList<String> dateList;
    XYPlot xyplot;
    ArrayAdapter<String> reportAdapter;
    ArrayAdapter<String> assetAdapter;
    ArrayAdapter<String> dateRangeAdapter;
    ArrayList<String> rList;
    ArrayList<String> vList;
    ArrayList<ReportDialogModel> rdList;
    ArrayList<ReportDialogModel> vnl;
    ArrayList<String> vnListArray;
    ArrayList<String> rdListArray;
    String formattedDate;
    DatePicker dtpStartDate;

    ScrollView tablescroll;
    /**
     * Date range labels. The range listener compares against this exact text, so renaming an entry
     * needs the same change in its comparisons.
     */
    ArrayList<String> dtrangeList;
    /**
     * flag is the report flag picked in the dialog. stp and ndp hold the start and end text and
     * feed the export file name.
     */
    String flag = "", stp = "", ndp = "";
    /**
     * Type of the report on screen, empty until the first fetch succeeds. ALL_VEHICLE_SUMMARY and
     * VDR send exports to AsynchGenSheet1; any other value, the empty one included, sends them to
     * AsynchGenSheet.
     */
    String rpType = "";
    ArrayList<SummaryModel> smList;
    ArrayList<SummaryModel> gkmList;
    /**
     * Stays empty. The summary callback copies it into excellHeaders, and AsynchGenSheet's
     * non-empty header check then fails until another per-vehicle report loads.
     */
    String[] headers;
    /**
     * Export inputs: excellHeaders with excellReportList for AsynchGenSheet, and excellHeaders1
     * with excellReportList1 for AsynchGenSheet1. Each parse replaces the pair for its own
     * exporter and leaves the other pair as it was.
     */
    String[] excellHeaders;
    String[] excellHeaders1;
    ArrayList<ReportModel> excellReportList;
    ArrayList<SummaryModel> excellReportList1;
    /**
     * Report type from the bundle, used by the three paths that fetch straight away.
     */
    String reportType;
    /**
     * Export format chosen in the dialog: "csv", "pdf", "mail" or empty. A non-empty value makes
     * the fetch callbacks start that export right after parsing. Opening the dialog resets it, so
     * the choice applies to one fetch.
     */
    String reportValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report, container, false);
        // The casts assume the host is MainActivity. Any failure is printed and the rest of the
        // view is still set up below, so the screen works without the toolbar title.
        try {
            vnl = new ArrayList<>();
            vnListArray = new ArrayList<>();
            rdList = new ArrayList<>();
            rdListArray = new ArrayList<>();
            ds = new DataSource(getActivity());
            vnl = new ArrayList<>();
            vnListArray = new ArrayList<>();
            ((MainActivity) getActivity()).toolbarTitle.setText("Reports");
            ((MainActivity) getActivity()).bottomNavigationView.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().getItem(3).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setupDateRange has to run before filterReportDialog builds the range spinner from
        // dtrangeList.
        dtrangeList = new ArrayList<>();
        setupDateRange();
        rcReports = view.findViewById(R.id.rcReports);
        smList = new ArrayList<>();
        gkmList = new ArrayList<>();
        excellReportList = new ArrayList<>();
        excellHeaders = new String[]{};
        excellHeaders1 = new String[]{};
        // Both exporters are built with the activity. GenerateCsv serves AsynchGenSheet;
        // GenerateCsv_Vehicle_Summary serves AsynchGenSheet1.
        csv = new GenerateCsv(getActivity());
        gcsv = new GenerateCsv_Vehicle_Summary(getActivity());
        xyplot = view.findViewById(R.id.xyplot);
        crdFilter = view.findViewById(R.id.crdFilter);
        // Hidden until the Main path or a failed fetch shows it, so it appears when the user still
        // has to pick a report.
        crdFilter.setVisibility(View.GONE);
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        speedList = new ArrayList<>();
        dateList = new ArrayList<>();
        dlList = new ArrayList<>();
        tlList = new ArrayList<>();
        // Replaced from the bundle on the MapsActivity path. On the other paths this empty model
        // is what the back key sends to MapsActivity.
        this.trackingModel = new TrackingModel();
        dashboardModel = new DashboardModel();
        headers = new String[]{};
        // A null bundle skips every path below. No fetch runs and the filter card stays hidden,
        // which leaves the menu's filter item as the way to start a report.
        bundle = getArguments();
        rcReport = view.findViewById(R.id.rcReports);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        rList = new ArrayList<>();
        vList = new ArrayList<>();
        imgreportPlacehodler = view.findViewById(R.id.imgreportPlacehodler);
        vehicleNoList = new ArrayList<>();
        rpTypeList = new ArrayList<>();
        rmList = new ArrayList<>();
        txtReportDuration = view.findViewById(R.id.txtReportDuration);
        txtVehicleInfo = view.findViewById(R.id.txtVehicleInfo);
        txtTotalDistance = view.findViewById(R.id.txtTotalDistance);
        if (bundle != null) {
            from = bundle.getString("from");

            // The bundle must carry "from". Its value chooses between showing the filter card and
            // fetching at once with the bundle's device, type, dates, speed limit and duration.
            if (from.equalsIgnoreCase("Main")) {
                // Main opens on the filter card with no fetch. When offline it shows the
                // no-internet dialog instead.
                if (ConnectionDetection.isOnline(getActivity()))
                    showCRDFilter();
                else
                    showNetGone(getActivity());
            } else if (from.equalsIgnoreCase("MapsActivity")) {
                // The tracking model and position are kept so the back key can reopen MapsActivity
                // with them.
                trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
                position = bundle.getInt("position");
                vNo = bundle.getString("vehiclename");
                deviceID = bundle.getString("deviceId");
                reportType = bundle.getString("reportType");
                strDate = bundle.getString("startDate");
                edDate = bundle.getString("endDate");
                overspeed = bundle.getString("overspeed");
                duration = bundle.getString("duration");

                // The header shows the dates exactly as the bundle passed them, before the
                // response arrives.
                txtReportDuration.setText("From: " + strDate + " To:" + edDate);
                txtVehicleInfo.setText("" + vNo);
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        getReports(deviceID, reportType, strDate, edDate, overspeed, duration);
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNetGone(getActivity());
                }
            } else if (from.equalsIgnoreCase("DashBoard")) {
                try {
                    // Wrapped on its own so that a failed cast or a missing extra still lets the
                    // fetch below run.
                    dashboardModel = (DashboardModel) bundle.getSerializable("All_Coordinate");
                    position = bundle.getInt("position");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                vNo = bundle.getString("vehiclename");
                deviceID = bundle.getString("deviceId");
                reportType = bundle.getString("reportType");
                strDate = bundle.getString("startDate");
                edDate = bundle.getString("endDate");
                overspeed = bundle.getString("overspeed");
                duration = bundle.getString("duration");
                txtReportDuration.setText("From: " + strDate + " To:" + edDate);
                txtVehicleInfo.setText("" + vNo);
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        getReports(deviceID, reportType, strDate, edDate, overspeed, duration);
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else
                    showNetGone(getActivity());

            } else {
                // Any other origin, such as tracking, fetches the same way but keeps no model, so
                // back navigation later sends the empty TrackingModel built above.
                vNo = bundle.getString("vehiclename");
                deviceID = bundle.getString("deviceId");
                reportType = bundle.getString("reportType");
                strDate = bundle.getString("startDate");
                edDate = bundle.getString("endDate");
                overspeed = bundle.getString("overspeed");
                duration = bundle.getString("duration");
                txtReportDuration.setText("From: " + strDate + " To:" + edDate);
                txtVehicleInfo.setText("" + vNo);
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        getReports(deviceID, reportType, strDate, edDate, overspeed, duration);
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else

                    showNetGone(getActivity());

            }


        }
        // Registered after the view is inflated, because the root must be able to take focus to
        // receive the back key.
        onBackpresed(view);
        // Tapping the card opens the same filter dialog as the menu's filter item.
        crdFilter.setOnClickListener(view -> {
            try {
                filterReportDialog(getActivity());
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        });
        return view;
    }


    /**
     * Position 0 is Today, and the spinner reports it as its first selection when the dialog lays
     * out.
     */
    private void setupDateRange() {
        dtrangeList = new ArrayList<>();
        dtrangeList.add("Today");
        dtrangeList.add("Yesterday");
        dtrangeList.add("Last Three Day");
        dtrangeList.add("Last Week");
        dtrangeList.add("Last Month");
    }

    /**
     * Focus is requested because a view receives key events only while it holds focus.
     */
    public void onBackpresed(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //For Backpress
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent i;
                    Bundle b;
                    // DashBoard pops this fragment off the back stack. Tracking and MapsActivity
                    // both start MapsActivity with the saved model and position. Any other origin,
                    // such as Main, still returns true, so the key is consumed with no navigation.
                    if (from.equalsIgnoreCase("DashBoard")) {
                        try {
                            getFragmentManager().popBackStack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (from.equalsIgnoreCase("tracking")) {
                        i = new Intent(getActivity(), MapsActivity.class);
                        b = new Bundle();
                        b.putString("from", "Tracking");
                        b.putString("frm", "Tracking");
                        b.putInt("position", position);
                        b.putSerializable("All_Coordinate", trackingModel);
                        i.putExtras(b);
                        startActivity(i);

                    } else if (from.equalsIgnoreCase("MapsActivity")) {
                        i = new Intent(getActivity(), MapsActivity.class);
                        b = new Bundle();
                        b.putString("from", "Tracking");
                        b.putString("frm", "Tracking");
                        b.putInt("position", position);
                        b.putSerializable("All_Coordinate", trackingModel);
                        i.putExtras(b);
                        startActivity(i);
                    }
                    return true;
                } else
                    return false;
            }
        });

    }


    /**
     * Builds a table cell: the title, upper-cased when present, in the given color and type style,
     * on a solid background, with 40 pixels of padding on every side.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(getActivity());
        tv.setId(id);
        if (title != null)
            tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(40, 40, 40, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        return tv;
    }

    /**
     * A 2-pixel left and bottom margin leaves visible gaps between rows.
     */
    private TableLayout.LayoutParams getLayoutParams() {
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The try keeps a call made before gifImageView has been found from throwing out into the
     * caller.
     */
    public void showProgressBar() {
        try {
            gifImageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressBar() {
        try {
            gifImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mutate gives the wrapped drawable its own state, so the tint does not reach other users of
     * the same overflow icon. A toolbar with no overflow icon is left as it is.
     */
    public static void setOverflowButtonColor(Toolbar toolbar, final int color) {
        final Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable != null) {
            Drawable wrapedDrawable = DrawableCompat.wrap(overflowDrawable);
            DrawableCompat.setTint(wrapedDrawable.mutate(), color);
            toolbar.setOverflowIcon(wrapedDrawable);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the menu whose search item is set up here and whose filter and export items
        // onOptionsItemSelected handles.
        inflater.inflate(R.menu.all_marker_menu_report, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The SearchView's text field, its hint and the toolbar overflow icon are all tinted
        // white.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText =  searchView.findViewById (com.rey.material.R.id.search_src_text);
        // change text color
        searchEditText.setTextColor (getResources ().getColor (R.color.white));
        // change hint text color
        searchEditText.setHintTextColor(getResources ().getColor (R.color.white));
        setOverflowButtonColor(((MainActivity) getActivity()).toolBar, getActivity().getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Every keystroke is passed to every adapter field. An adapter never built is
                // null, so its call throws and its own catch moves on to the next. Each adapter
                // that does filter also sets the hint, so the last built adapter in this order
                // decides it. After a trip report and then a vehicle summary, both rpt and
                // smAdapter exist and the hint ends as the vehicle-only text.
                try {
                    rptmp.getFilter().filter(newText);
                    searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        rpf.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rpd.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rph.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rpid.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rpstp.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rpt.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rpospd.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rppc.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rpvps.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_Event_date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        rpordr.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_Event_date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        smAdapter.getFilter().filter(newText);
                        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_with_v_no_only));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Returning false lets the SearchView keep its default handling of the changed
                // text.
                return false;
            }


        });
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The filter dialog opens only when the device is online and runs API level 19 or
            // higher. Offline, the no-internet dialog is shown instead.
            case R.id.acton_filter:
                if (ConnectionDetection.isOnline(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            filterReportDialog(getActivity());
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else
                    showNetGone(getActivity());
                break;

            // Summary and VDR rows sit in excellReportList1, so those two types go to
            // AsynchGenSheet1. Every other rpType, including the empty one before any fetch, goes
            // to AsynchGenSheet, which declines with a toast when no rows are loaded.
            case R.id.actionEmail:
                try {

                    showProgressBar();
                    if (rpType.equalsIgnoreCase("ALL_VEHICLE_SUMMARY") || rpType.equalsIgnoreCase("VDR")) {
                        new AsynchGenSheet1("mail").execute();
                    } else {
                        new AsynchGenSheet("mail").execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same routing as the mail item, with "csv" as the format.
            case R.id.actionExcell:
                try {
                    showProgressBar();
                    if (rpType.equalsIgnoreCase("ALL_VEHICLE_SUMMARY") || rpType.equalsIgnoreCase("VDR")) {
                        new AsynchGenSheet1("csv").execute();
                    } else {
                        new AsynchGenSheet("csv").execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same routing again, with "pdf" as the format.
            case R.id.actionPDF:
                try {
                    showProgressBar();
                    if (rpType.equalsIgnoreCase("ALL_VEHICLE_SUMMARY") || rpType.equalsIgnoreCase("VDR")) {
                        new AsynchGenSheet1("pdf").execute();
                    } else {
                        new AsynchGenSheet("pdf").execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the fixed start-of-day time, not the clock time, so a default start covers the whole
     * day.
     */
    public String getThisTime() {
        String time = "00:00:00";
        System.out.println("Current time => " + time);
        return time;
    }

    /**
     * Fixed end-of-day time, paired with getThisTime for the default end field.
     */
    public String getEndTIme() {
        String endtime = "23:59:59";
        System.out.println("Current time => " + endtime);
        return endtime;
    }

    /**
     * Uses the device's default time zone, unlike the range spinner, which formats in UTC, so just
     * after midnight the two can name different days. The result is also stored in formattedDate.
     */
    public String getThisDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(calendar.getTime());
        return formattedDate;
    }

    /**
     * The four lists are cleared first, so reopening the dialog does not add the reports and
     * assets a second time.
     */
    public void filterReportDialog(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        rList.clear();
        rpTypeList.clear();
        vehicleNoList.clear();
        vList.clear();

        try {
            // Report types come from the local DataSource. A null result leaves the report spinner
            // empty, so no flag is ever picked.
            rdList = ds.getReportType();
            if (rdList != null) {
                for (ReportDialogModel obj : rdList) {
                    ReportModel rm = new ReportModel();
                    rm.setReportFlag(obj.getRpFlag());
                    rm.setReportName(obj.getRpName());
                    rpTypeList.add(rm);
                    rList.add(obj.getRpName());
                }
            }
            // Each asset is shown as its vehicle number, a space and its driver name.
            // vehicleNoList keeps the same order so the spinner position can look up the device.
            vnl = ds.getAsset();
            if (vnl != null) {
                for (ReportDialogModel obj : vnl) {
                    ReportModel rm = new ReportModel();
                    rm.setDeviceid(obj.getDid());
                    rm.setDRIVERNAME(obj.getdName());
                    rm.setVEHICLENO(obj.getvName());
                    rm.setDeviceType(obj.getdType());
                    vehicleNoList.add(rm);

                    vList.add(obj.getvName() + " " + obj.getdName());
                }
            }
            // Reset so that an export format picked in an earlier dialog does not fire again on
            // this fetch.
            reportValue = "";
            gifImageView.setVisibility(View.GONE);
            Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
            dialog.setCancelable(true);
            // This sets the host activity's window, not the dialog's, to fill the screen; the
            // dialog gets its full-screen look from its style.
            getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.filter_reprrot_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button btnGo = dialog.findViewById(R.id.btnGo);
            RadioButton rdExcell = dialog.findViewById(R.id.rdexcell);
            RadioButton rdpdf = dialog.findViewById(R.id.rdpdf);
            RadioButton rdmail = dialog.findViewById(R.id.rdmail);

            // Each listener records its format when its button becomes checked. Go reads the
            // buttons again before fetching, so both paths give the same value.
            rdExcell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b == true) {
                        reportValue = "csv";
                    }
                }
            });
            rdpdf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b == true) {
                        reportValue = "pdf";
                    }
                }
            });
            rdmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b == true) {
                        reportValue = "mail";
                    }
                }
            });

            TextView lblAsset = dialog.findViewById(R.id.lblAsset);
            TextView txtDurationLable = dialog.findViewById(R.id.txtDurationLable);
            EditText txtDuration = dialog.findViewById(R.id.txtDuration);
            TextView lblSpeedLimit = dialog.findViewById(R.id.lblSpeedLimit);
            EditText txtSpeedLimit = dialog.findViewById(R.id.txtSpeedLimit);
            LinearLayout lnstartDate = dialog.findViewById(R.id.txtDateRangePickerstartDate);
            LinearLayout lnEndDate = dialog.findViewById(R.id.txtDateRangePickerEndDate);
            dtPickerDateStartdate = dialog.findViewById(R.id.dtPickerDateStartdate);
            dtPickerDateEndDate = dialog.findViewById(R.id.dtPickerDateEndDate);
            // Both fields start on today, from midnight to 23:59:59. This text is sent in the
            // request as shown.
            dtPickerDateStartdate.setText(getThisDate() + " " + getThisTime());
            dtPickerDateEndDate.setText(getThisDate() + " " + getEndTIme());
            spnDateRange = dialog.findViewById(R.id.spnDateRange);
            spnReport = dialog.findViewById(R.id.spnReport);
            spnAssets = dialog.findViewById(R.id.spnAssets);

            // Built on the application context. The report spinner's position also indexes
            // rpTypeList, because both lists were filled in the same loop.
            reportAdapter = new ArrayAdapter<String>(MyApplication.getAppContext(),
                    android.R.layout.simple_spinner_dropdown_item, rList);
            reportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnReport.setAdapter(reportAdapter);

            assetAdapter = new ArrayAdapter<String>(MyApplication.getAppContext(),
                    android.R.layout.simple_spinner_dropdown_item, vList);

            dateRangeAdapter = new ArrayAdapter<String>(MyApplication.getAppContext(),
                    android.R.layout.simple_spinner_dropdown_item, dtrangeList);
            reportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnAssets.setAdapter(assetAdapter);
            spnDateRange.setAdapter(dateRangeAdapter);
            lnstartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDatePicker();
                }
            });
            lnEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    endDatePicker();
                }
            });
            // Only the start field changes. The end field keeps its current text, so a range runs
            // from the computed day to whatever end is shown.
            spnDateRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    String selectedDateRange = dtrangeList.get(position);
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Today's date is formatted in UTC and parsed back through the same formatter,
                    // which gives cdate as midnight UTC of that day for the Calendar arithmetic
                    // below.
                    String Current_time = dateFormatter.format(new Date());
                    System.out.println("Current_time => " + Current_time);
                    Date cdate = null;
                    try {
                        cdate = dateFormatter.parse(Current_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The spinner reports its first selection when the dialog lays out, so this
                    // branch rewrites the default start field with the UTC date.
                    if (selectedDateRange.equalsIgnoreCase("Today")) {
                        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd/MM/yyyy");
                        dateFormatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String Current_timeToday = dateFormatter1.format(new Date());
                        dtPickerDateStartdate.setText(Current_timeToday + " " + "00:00:00");
                    } else if (selectedDateRange.equalsIgnoreCase("Yesterday")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(cdate);
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        Date lastdate = calendar.getTime();
                        System.out.println("Current_timeyesterday => " + lastdate);
                        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd/MM/yyyy");
                        dateFormatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String Current_timeyesterday = dateFormatter1.format(lastdate);
                        System.out.println("Current_timeyesterday = >" + Current_timeyesterday + "00:00:00");
                        dtPickerDateStartdate.setText(Current_timeyesterday + " " + "00:00:00");
                    } else if (selectedDateRange.equalsIgnoreCase("Last Three Day")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(cdate);
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        calendar.add(Calendar.DAY_OF_YEAR, -3);
                        Date lastdate = calendar.getTime();
                        System.out.println("Current_timeyesterday => " + lastdate);
                        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd/MM/yyyy");
                        dateFormatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String Current_timeyesterday = dateFormatter1.format(lastdate);
                        System.out.println("Current_timeyesterday = >" + Current_timeyesterday + "00:00:00");
                        dtPickerDateStartdate.setText(Current_timeyesterday + " " + "00:00:00");
                    } else if (selectedDateRange.equalsIgnoreCase("Last Week")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(cdate);
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        calendar.add(Calendar.DAY_OF_YEAR, -7);
                        Date lastdate = calendar.getTime();
                        System.out.println("Current_timeyesterday => " + lastdate);
                        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd/MM/yyyy");
                        dateFormatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String Current_timeyesterday = dateFormatter1.format(lastdate);
                        System.out.println("Current_timeyesterday = >" + Current_timeyesterday + "00:00:00");
                        dtPickerDateStartdate.setText(Current_timeyesterday + " " + "00:00:00");
                    } else if (selectedDateRange.equalsIgnoreCase("Last Month")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(cdate);
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        calendar.add(Calendar.DAY_OF_YEAR, -30);
                        Date lastdate = calendar.getTime();
                        System.out.println("Current_timeyesterday => " + lastdate);
                        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd/MM/yyyy");
                        dateFormatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String Current_timeyesterday = dateFormatter1.format(lastdate);
                        System.out.println("Current_timeyesterday = >" + Current_timeyesterday + "00:00:00");
                        dtPickerDateStartdate.setText(Current_timeyesterday + " " + "00:00:00");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // rpTypeList shares rList's order, so position i gives the chosen flag. Each flag
            // decides which inputs are shown and is saved through PreferenceManagerUtil; a flag
            // not listed here leaves the inputs as they were.
            spnReport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (rList != null) {
                        flag = rpTypeList.get(i).getReportFlag();
                        // VDR needs an asset but no duration or speed limit.
                        if (flag.equalsIgnoreCase("VDR")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "VDR");
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);

                        } else if (flag.equalsIgnoreCase("ALL_VEHICLE_SUMMARY")) {

                            // The summary spans all vehicles, so the asset picker is hidden as
                            // well.
                            spnAssets.setVisibility(View.GONE);
                            lblAsset.setVisibility(View.GONE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "All_VEHICLE_SUMMARY");
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);

                        } else if (flag.equalsIgnoreCase("HISTORY")) {
                            // HISTORY is the only type that shows the duration input.
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.VISIBLE);
                            txtDurationLable.setVisibility(View.VISIBLE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "HISTORY");
                        } else if (flag.equalsIgnoreCase("STOP")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "STOP");
                        } else if (flag.equalsIgnoreCase("OVERSPEED")) {
                            // OVERSPEED is the only type that shows the speed limit input, and Go
                            // reads that input instead of the duration.
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            lblSpeedLimit.setVisibility(View.VISIBLE);
                            txtSpeedLimit.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "OVERSPEED");
                        } else if (flag.equalsIgnoreCase("TEMPE")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "TEMPE");
                        } else if (flag.equalsIgnoreCase("DRIVING")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "DRIVING");
                        } else if (flag.equalsIgnoreCase("IDLE")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "IDLE");
                        } else if (flag.equalsIgnoreCase("TRIP")) {
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "TRIP");
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);

                        } else if (flag.equalsIgnoreCase("AC")) {
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "AC");
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);

                        } else if (flag.equalsIgnoreCase("FUEL")) {
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "FUEL");
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                        } else if (flag.equalsIgnoreCase("POWERCUT")) {
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "POWERCUT");
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                        } else if (flag.equalsIgnoreCase("SPEEDG")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "SPEEDG");
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                        } else if (flag.equalsIgnoreCase("VPS")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "VPS");
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                        } else if (flag.equalsIgnoreCase("OVERIDLE")) {
                            spnAssets.setVisibility(View.VISIBLE);
                            lblAsset.setVisibility(View.VISIBLE);
                            PreferenceManagerUtil.setReprotTySelection(getActivity(), "OVERIDLE");
                            txtDuration.setVisibility(View.GONE);
                            txtDurationLable.setVisibility(View.GONE);
                            lblSpeedLimit.setVisibility(View.GONE);
                            txtSpeedLimit.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Stores the chosen asset's label and device id. The spinner reports its first item
            // when it lays out, so both are set even if the user never touches it. With no assets
            // no selection is reported and both stay null.
            spnAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    vehicleName = vehicleNoList.get(i).getVEHICLENO() + " " + vehicleNoList.get(i).getDRIVERNAME();
                    filterdeviceID = vehicleNoList.get(i).getDeviceid();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Go reads the radio buttons again, then branches. The vehicle summary needs only
            // dates, VDR also uses filterdeviceID, and every other type goes through getReports
            // with the chosen device.
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // rmList is emptied before any request starts.
                        rmList.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (flag.equalsIgnoreCase("ALL_VEHICLE_SUMMARY")) {
                        if (rdExcell.isChecked()) {
                            reportValue = "csv";
                        } else if (rdpdf.isChecked()) {
                            reportValue = "pdf";
                        } else if (rdmail.isChecked()) {
                            reportValue = "mail";
                        }
                        String startDate = dtPickerDateStartdate.getText().toString();
                        String endDate = dtPickerDateEndDate.getText().toString();
                        try {
                            // The summary request carries no device, so the asset choice does not
                            // matter here.
                            getSummaryData(flag, startDate, endDate);
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    } else if (flag.equalsIgnoreCase("VDR")) {
                        if (rdExcell.isChecked()) {
                            reportValue = "csv";
                        } else if (rdpdf.isChecked()) {
                            reportValue = "pdf";
                        } else if (rdmail.isChecked()) {
                            reportValue = "mail";
                        }
                        String startDate = dtPickerDateStartdate.getText().toString();
                        String endDate = dtPickerDateEndDate.getText().toString();
                        try {
                            // getDeviceKm reads filterdeviceID from the field set by the asset
                            // spinner. Go does not update stp or ndp on this path or the summary
                            // path.
                            getDeviceKm(flag, startDate, endDate);
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    } else {
                        if (rdExcell.isChecked()) {
                            reportValue = "csv";
                        } else if (rdpdf.isChecked()) {
                            reportValue = "pdf";
                        } else if (rdmail.isChecked()) {
                            reportValue = "mail";
                        }

                        try {
                            // The chosen start and end text is kept in stp and ndp for the export
                            // file name.
                            stp = dtPickerDateStartdate.getText().toString();
                            ndp = dtPickerDateEndDate.getText().toString();

                            // Old table rows are cleared only when the table views have been set.
                            if (tlHeader != null) {
                                tlHeader.removeAllViews();
                                tl.removeAllViews();
                            }
                            String selectedreport = flag;
                            String selectedVehicle = vehicleName;


                            // OVERSPEED updates the speed limit. Every other type updates duration
                            // from its input, even when that input is hidden, so the request
                            // carries the last value of both fields.
                            if (flag.equalsIgnoreCase("OVERSPEED"))
                                overspeed = txtSpeedLimit.getText().toString().trim();

                            else
                                duration = txtDuration.getText().toString().trim();

                            // Proceeds when either the flag or the vehicle label is non-empty. The
                            // header is updated before the request so it shows the chosen range
                            // while the result loads.
                            if (!selectedreport.equalsIgnoreCase("") || !selectedVehicle.equalsIgnoreCase("")) {
                                String selectedStartDate = dtPickerDateStartdate.getText().toString();
                                String selectedEndDate = dtPickerDateEndDate.getText().toString();
                                txtReportDuration.setText("From:" + selectedStartDate + " To:" + selectedEndDate);
                                txtVehicleInfo.setText("" + vehicleName);
                                if (ConnectionDetection.isOnline(getActivity())) {
                                    try {
                                        getReports(filterdeviceID, flag, selectedStartDate, selectedEndDate, overspeed, duration);
                                    } catch (InvalidKeySpecException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    }
                                } else
                                    showNetGone(getActivity());
                            }
                            // Closes the dialog once the request has been issued. The callback
                            // later hides or shows the filter card, depending on the outcome.
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date dialog. On OK it chains into the start time dialog, passing the picked date.
     */
    public void startDatePicker() {
        try {
            Dialog strDTPDialog = new Dialog(getActivity());
            strDTPDialog.setContentView(R.layout.start_dtp);
            // dtpStartDate is shared with endDatePicker, so getCurrentDate reads whichever picker
            // was assigned last.
            dtpStartDate =  strDTPDialog.findViewById(R.id.strDTPDialog);
            TextView txtCancel = strDTPDialog.findViewById(R.id.txtCancel);
            TextView txtOK = strDTPDialog.findViewById(R.id.txtOK);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strDTPDialog.cancel();
                }
            });
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The date is read before cancel, while the picker still holds the choice.
                    getTimePicker("" + getCurrentDate());
                    strDTPDialog.cancel();
                }
            });
            strDTPDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds day/month/year without zero padding; DatePicker months count from 0, hence the +1.
     * Day 5 with month index 2 gives "5/3/" and then the year, not the "05/03/" form the default
     * fields use.
     */
    public String getCurrentDate() {
        StringBuilder builder = null;
        try {
            builder = new StringBuilder();
            builder.append(dtpStartDate.getDayOfMonth() + "/");
            builder.append((dtpStartDate.getMonth() + 1) + "/");
            builder.append(dtpStartDate.getYear());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If dtpStartDate was never set, the first append throws, and the empty builder gives an
        // empty string.
        return builder.toString();
    }

    /**
     * Same flow as startDatePicker, but chains into the end time dialog.
     */
    public void endDatePicker() {
        try {
            Dialog strDTPDialog = new Dialog(getActivity());
            strDTPDialog.setContentView(R.layout.start_dtp);
            dtpStartDate =  strDTPDialog.findViewById(R.id.strDTPDialog);
            TextView txtCancel = strDTPDialog.findViewById(R.id.txtCancel);
            TextView txtOK = strDTPDialog.findViewById(R.id.txtOK);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strDTPDialog.cancel();
                }
            });
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getTimePickerendEndDate("" + getCurrentDate());
                    strDTPDialog.cancel();
                }
            });
            strDTPDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presets the start time to 0:00. On OK it writes the date plus the picked time into the start
     * field, and stp keeps the date alone.
     */
    public void getTimePicker(String sDate) {
        try {
            Dialog stpTimePickerDialog = new Dialog(getActivity());
            stpTimePickerDialog.setContentView(R.layout.stat_time_picker);
            // stpTimePicker is shared with the end time dialog, and getCurrentTime reads it.
            stpTimePicker = stpTimePickerDialog.findViewById(R.id.startTimePicker);
            Calendar cal = Calendar.getInstance();
            String hours = "00";
            String minutes = "00";
            String seconds = "00";
            int h = Integer.parseInt(hours);
            int m = Integer.parseInt(minutes);
            int s = Integer.parseInt(seconds);
            stpTimePicker.setCurrentHour(h);
            stpTimePicker.setCurrentMinute(m);
            TextView txtCancel = stpTimePickerDialog.findViewById(R.id.txtCancel);
            TextView txtOk = stpTimePickerDialog.findViewById(R.id.txtOk);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stpTimePickerDialog.cancel();
                }
            });
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: date "5/3/yyyy" with 9:07 picked gives "5/3/yyyy 9:7:00".
                    dtPickerDateStartdate.setText(sDate + getCurrentTime());
                    stp = sDate;
                    stpTimePickerDialog.cancel();
                }
            });
            stpTimePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presets 23:59. Since getCurrentTime fixes seconds at 00, an end picked here reads 23:59:00,
     * where the default end reads 23:59:59.
     */
    public void getTimePickerendEndDate(String sDate) {
        try {
            Dialog stpTimePickerDialog = new Dialog(getActivity());
            stpTimePickerDialog.setContentView(R.layout.stat_time_picker);
            stpTimePicker = stpTimePickerDialog.findViewById(R.id.startTimePicker);
            String hours = "23";
            String minutes = "59";
            String seconds = "59";
            int h = Integer.parseInt(hours);
            int m = Integer.parseInt(minutes);
            int s = Integer.parseInt(seconds);
            stpTimePicker.setCurrentHour(h);
            stpTimePicker.setCurrentMinute(m);
            TextView txtCancel = stpTimePickerDialog.findViewById(R.id.txtCancel);
            TextView txtOk = stpTimePickerDialog.findViewById(R.id.txtOk);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stpTimePickerDialog.cancel();
                }
            });
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dtPickerDateEndDate.setText(sDate + getCurrentTime());
                    ndp = sDate;
                    stpTimePickerDialog.cancel();
                }
            });
            stpTimePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hour and minute are not zero-padded, and the seconds are always 00. The leading space
     * separates the time from the date it is appended to.
     */
    public String getCurrentTime() {
        return " " + stpTimePicker.getCurrentHour() + ":" + stpTimePicker.getCurrentMinute() + ":00";
    }

    /**
     * Posted through runOnUiThread so the network callbacks can call it whatever thread they run
     * on. A detached fragment has no activity, and that failure is caught.
     */
    private void showCRDFilter() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crdFilter.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideCRDFilter() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crdFilter.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the graph and shows the list. It then builds the request from the device, the type,
     * the date texts as shown, the speed limit, the duration, and the stored credentials encrypted
     * with AES1.
     */
    private void getReports(String deviceID, String reportType, String startDate, String edDate, String overspeed, String duration) throws InvalidKeySpecException, NoSuchAlgorithmException {

        JSONObject jsonReport = new JSONObject();
        try {
            xyplot.setVisibility(View.GONE);
            rcReports.setVisibility(View.VISIBLE);
            showProgressBar();
            String loginId = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
            jsonReport.put("deviceId", deviceID);
            jsonReport.put("reportType", reportType);
            jsonReport.put("startDateTime", startDate);
            jsonReport.put("endDateTime", edDate);
            jsonReport.put("overSpeed", overspeed);
            jsonReport.put("duration", duration);
            // An encryption or JSON failure is only printed. The request is still sent with
            // whatever fields were put before it.
            jsonReport.put("username", AES1.getInstance().encrypt(loginId));
            jsonReport.put("password", AES1.getInstance().encrypt(password));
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

        ReportController reportController = new ReportController();
        try {
            // The callback does all parsing and UI updates. The parameter reportType, not the
            // field, chooses the branch.
            reportController.callReportData(getActivity(), jsonReport, new APICallback1() {
                @Override
                public void onSuccess(String response) {
                    // Cleared first, so a failed or empty response also leaves no rows for
                    // AsynchGenSheet's row check.
                    rmList.clear();
                    // An empty body shows not-found. The exact body "error" shows the alert whose
                    // OK button reopens the filter dialog.
                    if (!response.equalsIgnoreCase("")) {
                        if (!response.equalsIgnoreCase("") && !response.equals("error")) {
                            try {
                                JSONObject response1 = new JSONObject(response);
                                // Rows sit under "values". A body without that key throws, and the
                                // not-found handler at the end of this callback deals with it.
                                JSONArray jsonArray = response1.getJSONArray("values");

                                // An empty array returns before any branch, so rpType, the adapter
                                // and the export lists keep the previous report, and no automatic
                                // export starts.
                                if (jsonArray.length() == 0) {
                                    hideProgressBar();
                                    Util.simpleAlertDialog(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                                    return;
                                }
                                if (reportType.equalsIgnoreCase("trip")) {
                                    try {
                                        // Export headers for this type; GenerateCsv receives them
                                        // together with the rows and rpType.
                                        String str[] = {"StartDate", "Stop Date", "Duration", "Event Name", "Distance", "Fuel", "Location", "Last Location"};
                                        // Every key is read with getString, so a row that lacks
                                        // any of them throws JSONException and abandons the
                                        // branch. Rows parsed before it stay in rmList, but no
                                        // adapter is bound.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("TRIP");
                                            rm.setDeviceid(jsonObject.getString("deviceid"));
                                            rm.setVEHICLENO(jsonObject.getString("vehicleno"));
                                            rm.setDRIVERNAME(jsonObject.getString("drivername"));
                                            rm.setStartdatetime(jsonObject.getString("startdatetime"));
                                            rm.setStopDateTime(jsonObject.getString("StopDateTime"));
                                            rm.setDuration(jsonObject.getString("Duration"));
                                            rm.setEventName(jsonObject.getString("EventName"));
                                            rm.setDistance(jsonObject.getString("Distance"));
                                            rm.setFuel(jsonObject.getString("Fuel"));
                                            rm.setLocation(jsonObject.getString("Location"));
                                            rm.setLastLocation(jsonObject.getString("LastLocation"));
                                            rm.setTotalDistance(jsonObject.getString("TotalDistance"));
                                            rmList.add(rm);
                                            // Set on each row, so the header ends up showing the
                                            // last row's vehicle and driver.
                                            txtVehicleInfo.setText(rm.getVEHICLENO() + " " + rm.getDRIVERNAME());

                                        }
                                        try {
                                            ((MainActivity) Objects.requireNonNull(getActivity())).toolbarTitle.setText("Trip Report");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showCRDFilter();
                                        }
                                        // A result is now on screen, so the filter card is hidden;
                                        // the error handlers show it again.
                                        hideCRDFilter();
                                        // Each fetch builds a new adapter over rmList and sets a
                                        // new layout manager, replacing whatever the list showed
                                        // before.
                                        rpt = new RPTripAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpt);
                                        rpType = "TRIP";
                                        // A new list is copied from rmList, so the export rows
                                        // survive the clear at the start of the next callback.
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        excellHeaders = str;
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("HISTORY")) {
                                    String str[] = {"EventName", "Date Time", "Speed", "Distance", "Fuel", "Location"};
                                    try {
                                        // The array is non-empty after the early return above, so
                                        // only the loop runs.
                                        if (jsonArray.length() != 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                rm = new ReportModel();
                                                rm.setViewType("HISTORY");
                                                rm.setDeviceid(jsonObject.getString("DeviceId"));
                                                rm.setVEHICLENO(jsonObject.getString("VehicleNo"));
                                                rm.setDRIVERNAME(jsonObject.getString("Drivername"));
                                                rm.setGPSDATE(jsonObject.getString("GpsDate"));
                                                rm.setGPSTIME(jsonObject.getString("GpsTime"));
                                                rm.setSPEED(jsonObject.getString("Speed"));
                                                rm.setLocation(jsonObject.getString("LOCATION"));
                                                rm.setEventName(jsonObject.getString("EventName"));
                                                rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                                rm.setEVENTID(jsonObject.getString("EventId"));
                                                rm.setMilage(jsonObject.getString("Mileage"));
                                                rm.setTemp(jsonObject.getString("Temprature"));
                                                rm.setFuel(jsonObject.getString("Fuel"));
                                                rmList.add(rm);
                                                txtVehicleInfo.setText(rm.getVEHICLENO() + " " + rm.getDRIVERNAME());
                                            }
                                        } else {
                                            showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                                            showCRDFilter();
                                        }

                                        try {
                                            ((MainActivity) getActivity()).toolbarTitle.setText("History Report");
                                            try {
                                                txtTotalDistance.setVisibility(View.VISIBLE);
                                                // Distance is the last row's Mileage minus the first
                                                // row's, to two decimals: 1200.5 then 1275.25 gives
                                                // "Distance : 74.75". Non-numeric mileage throws
                                                // NumberFormatException, which is caught here and
                                                // leaves the label shown with its earlier text.
                                                Double dis = Double.parseDouble(rmList.get(rmList.size() - 1).getMilage()) - Double.parseDouble(rmList.get(0).getMilage());
                                                txtTotalDistance.setText("Distance : " + String.format("%.2f", dis));

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            excellHeaders = str;

                                            hideCRDFilter();
                                            rph = new RPHistoryAdapter(getActivity(), rmList);
                                            rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            rcReports.setAdapter(rph);
                                            try {
                                                txtTotalDistance.setVisibility(View.VISIBLE);
                                                Double dis = Double.parseDouble(rmList.get(rmList.size() - 1).getMilage()) - Double.parseDouble(rmList.get(0).getMilage());
                                                txtTotalDistance.setText("Distance : " + String.format("%.2f", dis));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // rpType is set only after the adapter is bound, so an
                                            // export started before this point still routes by the
                                            // previous type.
                                            rpType = "HISTORY";
                                            excellReportList = new ArrayList<ReportModel>(rmList);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showCRDFilter();
                                        }
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("DRIVING")) {
                                    // DRIVING reads "DriverName" with a capital N where HISTORY
                                    // reads "Drivername"; org.json keys are case-sensitive, so
                                    // each branch matches its own response.
                                    String str[] = {"EventName", "Date Time", "Speed", "Distance", "Location"};
                                    try {
                                        if (jsonArray.length() != 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                rm = new ReportModel();
                                                rm.setViewType("DRIVING");
                                                rm.setGPSDATE(jsonObject.getString("GpsDate"));
                                                rm.setGPSTIME(jsonObject.getString("GpsTime"));
                                                rm.setDeviceid(jsonObject.getString("DeviceId"));
                                                rm.setSPEED(jsonObject.getString("Speed"));
                                                rm.setLocation(jsonObject.getString("LOCATION"));
                                                rm.setEventName(jsonObject.getString("EventName"));
                                                rm.setVEHICLENO(jsonObject.getString("VehicleNo"));
                                                rm.setDRIVERNAME(jsonObject.getString("DriverName"));
                                                rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                                rm.setEVENTID(jsonObject.getString("EventId"));
                                                rm.setMilage(jsonObject.getString("Mileage"));
                                                rm.setTemp(jsonObject.getString("Temprature"));
                                                rmList.add(rm);
                                                txtVehicleInfo.setText(rm.getVEHICLENO() + " " + rm.getDRIVERNAME());
                                            }

                                            // Hidden again here, because only HISTORY computes a
                                            // distance.
                                            txtTotalDistance.setVisibility(View.GONE);
                                            excellHeaders = str;
                                            hideCRDFilter();
                                            rpd = new RPDrivingAdapter(getActivity(), rmList);
                                            rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            rcReports.setAdapter(rpd);
                                            rpType = "DRIVING";
                                            excellReportList = new ArrayList<ReportModel>(rmList);
                                        } else
                                            showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));

                                        try {
                                            ((MainActivity) getActivity()).toolbarTitle.setText("Driving Report");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                                        hideProgressBar();
                                        showCRDFilter();

                                    }

                                } else if (reportType.equalsIgnoreCase("IDLE")) {
                                    try {
                                        // IDLE and STOP use the same export headers. STOP also
                                        // reads Lat and Long into each row.
                                        String str[] = {"Start Date", "Stop Date", "Duration", "Location"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("IDLE");
                                            rm.setDeviceid(jsonObject.getString("deviceid"));
                                            rm.setVEHICLENO(jsonObject.getString("vehicleno"));
                                            rm.setDRIVERNAME(jsonObject.getString("drivername"));
                                            rm.setStartdatetime(jsonObject.getString("startdatetime"));
                                            rm.setStopDateTime(jsonObject.getString("StopDateTime"));
                                            rm.setDuration(jsonObject.getString("Duration"));
                                            rm.setLocation(jsonObject.getString("Location"));
                                            rmList.add(rm);
                                            txtVehicleInfo.setText(rm.getVEHICLENO() + " " + rm.getDRIVERNAME());
                                        }

                                        ((MainActivity) getActivity()).toolbarTitle.setText("Idle Report");
                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        hideCRDFilter();
                                        rpid = new RPIdleAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpid);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Idle Report");


                                        rpType = "IDLE";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("STOP")) {
                                    try {
                                        String str[] = {"Start Date", "Stop Date", "Duration", "Location"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("STOP");
                                            rm.setDeviceid(jsonObject.getString("deviceid"));
                                            rm.setVEHICLENO(jsonObject.getString("vehicleno"));
                                            rm.setDRIVERNAME(jsonObject.getString("drivername"));
                                            rm.setStartdatetime(jsonObject.getString("startdatetime"));
                                            rm.setStopDateTime(jsonObject.getString("StopDateTime"));
                                            rm.setDuration(jsonObject.getString("Duration"));
                                            rm.setLocation(jsonObject.getString("Location"));
                                            rm.setLat(jsonObject.getString("Lat"));
                                            rm.setLongi(jsonObject.getString("Long"));

                                            rmList.add(rm);
                                            txtVehicleInfo.setText(rm.getVEHICLENO() + " " + rm.getDRIVERNAME());
                                        }

                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        hideCRDFilter();
                                        rpstp = new RPStopAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpstp);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Stop Report");


                                        rpType = "STOP";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("OVERSPEED")) {
                                    try {
                                        // OVERSPEED rows carry no vehicle or driver, so
                                        // txtVehicleInfo keeps the label set before the request.
                                        String str[] = {"Event Name", "Date Time", "Speed", "Location"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("OVERSPEED");
                                            rm.setSPEED(jsonObject.getString("Speed"));
                                            rm.setLocation(jsonObject.getString("LOCATION"));
                                            rm.setEventName(jsonObject.getString("EventName"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rmList.add(rm);
                                        }

                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        hideCRDFilter();
                                        rpospd = new RPOSpeedAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpospd);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Overspeed Report");


                                        rpType = "OVERSPEED";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("AC")) {

                                    try {
                                        // AC reads the same four keys as OVERSPEED and uses the
                                        // same headers.
                                        String str[] = {"Event Name", "Date Time", "Speed", "Location"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("AC");
                                            rm.setSPEED(jsonObject.getString("Speed"));
                                            rm.setLocation(jsonObject.getString("LOCATION"));
                                            rm.setEventName(jsonObject.getString("EventName"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rmList.add(rm);

                                        }

                                        hideCRDFilter();
                                        ((MainActivity) getActivity()).toolbarTitle.setText("AC Report");


                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        rpac = new RPACAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpac);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("AC Report");


                                        rpType = "AC";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("FUEL")) {
                                    try {
                                        // FUEL rows hold only the GPS time, the Ai1 value and the
                                        // event time.
                                        String str[] = {"GPS Time", "Ai1", "Event DateTime"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("FUEL");
                                            rm.setGPSTIME(jsonObject.getString("GpsTime"));
                                            rm.setAI1(jsonObject.getString("Ai1"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rmList.add(rm);
                                        }

                                        hideCRDFilter();
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Fuel Report");


                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        rpf = new RPFuelAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpf);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Fuel Report");


                                        rpType = "FUEL";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("POWERCUT")) {
                                    try {
                                        String str[] = {"GPS Date", "GPS Time", "Speed", "Location", "Event Name", "Asset No", "Driver Name", "Event DateTime", "Millage", "Ai1", "Temperature"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("POWERCUT");
                                            rm.setGPSDATE(jsonObject.getString("GpsDate"));
                                            rm.setGPSTIME(jsonObject.getString("GpsTime"));
                                            rm.setDeviceid(jsonObject.getString("DeviceId"));
                                            rm.setSPEED(jsonObject.getString("Speed"));
                                            rm.setLocation(jsonObject.getString("Location"));
                                            rm.setEventName(jsonObject.getString("EventName"));
                                            rm.setVEHICLENO(jsonObject.getString("VehicleNo"));
                                            rm.setDRIVERNAME(jsonObject.getString("DriverName"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rm.setEVENTID(jsonObject.getString("EventId"));
                                            rm.setMilage(jsonObject.getString("Mileage"));
                                            // POWERCUT reads a lower-case "ai1", unlike FUEL's
                                            // "Ai1"; with case-sensitive keys, each response has
                                            // to spell its key that way.
                                            rm.setAI1(jsonObject.getString("ai1"));
                                            rm.setTemp(jsonObject.getString("Temprature"));
                                            rmList.add(rm);
                                            txtVehicleInfo.setText(rm.getVEHICLENO() + " " + rm.getDRIVERNAME());
                                        }

                                        hideCRDFilter();
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Powercut Report");


                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        rppc = new RPPCAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rppc);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Powercut Report");


                                        rpType = "POWERCUT";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("TEMPE")) {
                                    try {
                                        String str[] = {"Event Time", "Ignition", "AC", "Temperature", "Speed", "Location"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("TEMPE");
                                            rm.setSPEED(jsonObject.getString("Speed"));
                                            rm.setLocation(jsonObject.getString("Location"));
                                            rm.setEventName(jsonObject.getString("EventName"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rm.setEVENTID(jsonObject.getString("EventId"));
                                            // The temperature comes from the "Temprature" key, the
                                            // same spelling the HISTORY and DRIVING branches read.
                                            rm.setTemp(jsonObject.getString("Temprature"));
                                            rm.setIGN(jsonObject.getString("Ign"));

                                            rmList.add(rm);
                                        }

                                        hideCRDFilter();
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Temperature Report");


                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        rptmp = new RPTEMPAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rptmp);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Temperature Report");


                                        rpType = "TEMPE";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("SPEEDG")) {
                                    try {
                                        String str[] = {"GPS Date", "GPS Time", "Event DateTime", "Speed"};
                                        // The graph lists are cleared so that a second speed graph
                                        // does not keep the first one's points.
                                        dateList.clear();
                                        speedList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("SPEEDG");
                                            rm.setGPSDATE(jsonObject.getString("GpsDate"));
                                            rm.setGPSTIME(jsonObject.getString("GpsTime"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rm.setSPEED(jsonObject.getString("Speed"));

                                            rmList.add(rm);

                                            dateList.add("" + rm.getGPSDATE());
                                            speedList.add("" + rm.getSPEED());
                                        }

                                        hideCRDFilter();
                                        // SPEEDG gets no adapter. SpeedGrapReport swaps the list
                                        // for the plot, and the search box has nothing of this
                                        // type to filter.
                                        SpeedGrapReport(dateList, speedList);

                                        txtTotalDistance.setVisibility(View.GONE);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Speed Graph Report");

                                        rpType = "SPEEDG";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        excellHeaders = str;
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("VPS")) {
                                    try {
                                        // VPS and OVERIDLE read the same four keys and headers as
                                        // SPEEDG.
                                        String str[] = {"GPS Date", "GPS Time", "Event DateTime", "Speed"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("VPS");
                                            rm.setGPSDATE(jsonObject.getString("GpsDate"));
                                            rm.setGPSTIME(jsonObject.getString("GpsTime"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rm.setSPEED(jsonObject.getString("Speed"));

                                            rmList.add(rm);
                                        }

                                        hideCRDFilter();
                                        ((MainActivity) getActivity()).toolbarTitle.setText("VPS Report");


                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        rpvps = new RPVPSAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpvps);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("VPS Report");


                                        rpType = "VPS";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.crash_dialog));
                                        hideProgressBar();
                                        showCRDFilter();
                                    }

                                } else if (reportType.equalsIgnoreCase("OVERIDLE")) {
                                    try {
                                        String str[] = {"GPS Date", "GPS Time", "Event DateTime", "Speed"};
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setViewType("OVERIDLE");
                                            rm.setGPSDATE(jsonObject.getString("GpsDate"));
                                            rm.setGPSTIME(jsonObject.getString("GpsTime"));
                                            rm.setEventDateTime(jsonObject.getString("EventDateTime"));
                                            rm.setSPEED(jsonObject.getString("Speed"));

                                            rmList.add(rm);
                                        }

                                        hideCRDFilter();


                                        txtTotalDistance.setVisibility(View.GONE);
                                        excellHeaders = str;
                                        rpordr = new RPORiderAdapter(getActivity(), rmList);
                                        rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        rcReports.setAdapter(rpordr);
                                        ((MainActivity) getActivity()).toolbarTitle.setText("Overridle Report");

                                        rpType = "OVERIDLE";
                                        excellReportList = new ArrayList<ReportModel>(rmList);
                                        hideProgressBar();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        hideProgressBar();
                                        showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                                        showCRDFilter();
                                    }

                                }

                                // A format chosen in the dialog exports this result straight away.
                                // execute is posted to the main thread, where AsyncTask requires
                                // it to be called.
                                if (reportValue.equalsIgnoreCase("csv")) {
                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AsynchGenSheet("csv").execute();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } else if (reportValue.equalsIgnoreCase("pdf")) {
                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AsynchGenSheet("pdf").execute();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (reportValue.equalsIgnoreCase("mail")) {
                                    try {
                                        showProgressBar();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AsynchGenSheet("mail").execute();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgressBar();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                            }
                        } else {
                            hideProgressBar();
                            showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
                            return;
                        }
                    } else {
                        hideProgressBar();
                        Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                    }
                }
            });
        } catch (JSONException e) {
            // callReportData is declared to throw JSONException. This path hides the progress
            // indicator and offers the filter dialog again.
            e.printStackTrace();
            hideProgressBar();
            showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
        }
    }

    /**
     * Hides the progress indicator before showing the alert, so no spinner stays behind it. OK
     * reopens the filter dialog when the device is online and runs API level 19 or higher;
     * otherwise it shows the no-internet dialog.
     */
    private void showAlertForCrash(Context ctx, String btnName, String title, String message) {
        hideProgressBar();
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setTitle(title)
                .setIcon(R.drawable.warning)
                .setPositiveButton(btnName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (ConnectionDetection.isOnline(getActivity())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                try {
                                    filterReportDialog(getActivity());
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            }
                            dialogInterface.cancel();
                        } else
                            showNetGone(getActivity());
                    }
                })
                .create()
                .show();
    }

    /**
     * Replaces the list with the plot and draws speed against row index, labelling each bottom
     * tick with that row's GPS date.
     */
    public void SpeedGrapReport(ArrayList<String> mDateArray, ArrayList<String> mSpeedArray) {

        xyplot.setVisibility(View.VISIBLE);
        rcReports.setVisibility(View.GONE);
        final String[] finalMDateArray = mDateArray.toArray(new String[mDateArray.size()]);
        final String[] mSpeedArray1 = mSpeedArray.toArray(new String[mSpeedArray.size()]);

        Integer[] speedArrayIntLatest = new Integer[mSpeedArray.size()];

        for (int i = 0; i < mSpeedArray.size(); i++)
            speedArrayIntLatest[i] = (int) Double.parseDouble(mSpeedArray.get(i));

        // Y_VALS_ONLY makes the x value of point i equal to i, and the label formatter below uses
        // that value as an index into the dates.
        SimpleXYSeries series2 = new SimpleXYSeries(
                Arrays.asList(speedArrayIntLatest),
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                "");

        LineAndPointFormatter series2Format = new LineAndPointFormatter(getActivity(), R.xml.line_point_formatter_with_labels);
        LineAndPointFormatter series3Format = new LineAndPointFormatter(getActivity(), R.xml.line_point_formatter_with_labels_2);

        series3Format.getLinePaint().setPathEffect(new DashPathEffect(new float[]{

                // always use DP when specifying pixel sizes, to keep things consistent across devices:
                PixelUtils.dpToPix(20),
                PixelUtils.dpToPix(15)}, 0));

        // Centripetal Catmull-Rom interpolation with 10 points per segment smooths the line
        // between samples.
        series2Format.setInterpolationParams(new CatmullRomInterpolator.Params(
                10, CatmullRomInterpolator.Type.Centripetal));

        series3Format.setInterpolationParams(new CatmullRomInterpolator.Params(
                10, CatmullRomInterpolator.Type.Centripetal));

        // Clearing first stops series from earlier graphs from stacking on this one.
        xyplot.clear();
        xyplot.addSeries(series2, series2Format);

        xyplot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new Format() {
            @Override
            public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
                // The tick value is rounded to the nearest row, so 2.4 is labelled with
                // finalMDateArray[2], the third date.
                int i = Math.round(((Number) obj).floatValue());
                toAppendTo.append(finalMDateArray[i]);
                return toAppendTo;
            }
            @Override
            public Object parseObject(String source, ParsePosition pos) {
                return null;
            }
        });
    }

    /**
     * Posted to the main thread so that callers can use it from any callback. A detached
     * fragment's null activity is caught.
     */
    public void showNetGone(Context ctx) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater li = LayoutInflater.from(ctx);
                    View promptsView = li.inflate(R.layout.no_internet_dialog, null);

                    // The theme wrapper applies the AlertDialogCustom style to the dialog.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.AlertDialogCustom));
                    alertDialogBuilder
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).create().show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a download-finished notification whose tap opens a share chooser for _intent. Each
     * call takes its own notification id from the clock.
     */
    public void setFiledownloadProrgess(String _path, Intent _intent) {

        try {
            System.out.println("Downloading the file notification");

            _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // NEW_TASK is added because the chooser is started from a notification rather than
            // from inside an activity.
            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _intent.putExtra("from", "notification");
            // FLAG_ONE_SHOT means the pending intent can be used only once. Its own request code
            // keeps an unused earlier one from sharing the earlier file instead.
            PendingIntent pIntent = PendingIntent.getActivity(getActivity(), (int) System.currentTimeMillis(), Intent.createChooser(_intent, "Share..."), PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The channel id matches the channel created below. On API 26 and higher, a
            // notification on a channel that does not exist is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getAppContext(), "progress_channel");
            builder.setSmallIcon(R.drawable.download);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.download));
            builder.setContentTitle(getActivity().getResources().getString(R.string.file_downlaoding));

            builder.setContentText("file is downloaded to : " + _path);

            builder.setColor(getResources().getColor(R.color.colorblue));
            // With auto-cancel off, the notification stays after it is tapped.
            builder.setAutoCancel(false);
            builder.setStyle(bigTextStyle);
            builder.setContentIntent(pIntent);
            // A bar at 100 of 100 shows the download as complete.
            builder.setProgress(100, 100, false);
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "progress_channel";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", importance);
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                // Creating a channel that already exists again has no effect, so repeating this on
                // every export changes nothing.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // A millisecond clock cast to int gives each export a different id, so a new
            // notification does not replace an earlier one.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets rpType before the request, so the export menu already routes to AsynchGenSheet1 while
     * the response is pending.
     */
    private void getSummaryData(String rpType, String startDate, String endDate) throws InvalidKeySpecException, NoSuchAlgorithmException {
        this.rpType = rpType;
        try {
            // The list and progress reset runs on the main thread. The request that follows
            // carries only the dates and the encrypted credentials, with no device.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    smList.clear();
                    // As in getReports, the list takes the place of a speed graph shown before.
                    xyplot.setVisibility(View.GONE);
                    rcReports.setVisibility(View.VISIBLE);
                    showProgressBar();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonArgument = new JSONObject();

        try {
            String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());

            jsonArgument.put("startDateTime", startDate);
            jsonArgument.put("endDateTime", endDate);
            jsonArgument.put("username", AES1.getInstance().encrypt(username));
            jsonArgument.put("password", AES1.getInstance().encrypt(password));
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

        ReportController controller = new ReportController();
        try {
            // The response must parse as an object whose status is "success", with its rows under
            // "values".
            controller.callSummaryReportData(getActivity(), jsonArgument, new APICallback1() {
                @Override
                public void onSuccess(String response) {
                    rmList.clear();
                    if (!response.equalsIgnoreCase("")) {


                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("values");
                                    JSONObject jb = null;
                                    // Every row key is read with getString. A missing key throws
                                    // into the inner catch, which hides the progress indicator but
                                    // still lets the adapter below bind the rows parsed so far.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jb = jsonArray.getJSONObject(i);


                                        SummaryModel sm = new SummaryModel();
                                        sm.setDeviceId(jb.getString("DeviceId"));
                                        sm.setVehicleNo(jb.getString("VehicleNo"));
                                        sm.setMaxSpeed(jb.getString("MaxSpeed"));
                                        sm.setTotalDistance(jb.getString("TotalDistance"));
                                        sm.setTotalTravelTime(jb.getString("TotalTravelTime"));
                                        sm.setTotalIdleTime(jb.getString("TotalIdleTime"));
                                        sm.setTotalStopTime(jb.getString("TotalStopTime"));
                                        sm.setEngineOnTime(jb.getString("EngineOnTime"));
                                        sm.setTotalStop(jb.getString("TotalStop"));
                                        sm.setAverageSpeed(jb.getString("AverageSpeed"));
                                        smList.add(sm);


                                    }

                                    txtTotalDistance.setVisibility(View.GONE);
                                    // jb is the last row, so the header names its vehicle. With an
                                    // empty values array jb stays null, this line throws into the
                                    // same inner catch, and an empty list is bound below.
                                    txtVehicleInfo.setText("" + jb.getString("VehicleNo"));
                                    txtReportDuration.setText("From " + startDate + " To " + endDate);
                                    String str[] = {"Vehicle Number", "Max Speed", "Total Distance", "Total TravelTime", "Total Idle Time",
                                            "Total Stop Time", "Engine On Time", "Total Stop", "Average Speed"};
                                    // The summary export pair is set before any automatic export
                                    // starts, because AsynchGenSheet1 reads it.
                                    excellHeaders1 = str;
                                    excellReportList1 = new ArrayList<SummaryModel>(smList);

                                    // Starts the chosen export. execute is called directly here,
                                    // so this callback has to run on the main thread.
                                    if (reportValue.equalsIgnoreCase("csv")) {
                                        try {
                                            showProgressBar();
                                            new AsynchGenSheet1("csv").execute();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (reportValue.equalsIgnoreCase("pdf")) {
                                        try {
                                            new AsynchGenSheet1("pdf").execute();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (reportValue.equalsIgnoreCase("mail")) {

                                        try {
                                            showProgressBar();
                                            new AsynchGenSheet1("mail").execute();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    hideProgressBar();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideProgressBar();
                                }
                                try {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).toolbarTitle.setText("Vehicle Summary");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                hideCRDFilter();
                                smAdapter = new RPSummaryAdapter(getActivity(), smList);
                                rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                rcReports.setAdapter(smAdapter);
                                // FragmentReport.this is needed because the parameter rpType hides
                                // the field inside this method.
                                FragmentReport.this.rpType = "ALL_VEHICLE_SUMMARY";
                                // rmList was cleared at the start of this callback, so this
                                // empties the per-vehicle export list. Together with the empty
                                // headers, AsynchGenSheet declines until another per-vehicle
                                // report loads.
                                excellReportList = new ArrayList<ReportModel>(rmList);
                                excellHeaders = headers;
                                hideProgressBar();
                            } else {
                                // A status other than success shows the literal not-found text.
                                hideProgressBar();
                                Util.simpleAlertDialog(getActivity(), "Ok", "", "No record found.");
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, such as the text "error", or that lacks
                            // status or values, lands here and shows the filter card again.
                            e.printStackTrace();
                            hideProgressBar();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", "No record found.");
                            showCRDFilter();
                        }
                    } else {
                        if (response.equalsIgnoreCase("error")) {
                            hideProgressBar();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            showCRDFilter();
                        } else {
                            // An empty body ends here, with the not-found message and the filter
                            // card.
                            hideProgressBar();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                            showCRDFilter();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressBar();
            showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
            showCRDFilter();
        }
    }

    /**
     * Fetches per-day distance rows for the asset chosen in the dialog. filterdeviceID and the
     * stored user id are sent with the dates and the encrypted credentials, under the keys
     * deviceid, userid, startdt and enddt.
     */
    private void getDeviceKm(String rpType, String startDate, String endDate) throws InvalidKeySpecException, NoSuchAlgorithmException {
        this.rpType = rpType;
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reset runs on the main thread, before the request is built.
                    gkmList.clear();
                    // As in getReports, the list takes the place of a speed graph shown before.
                    xyplot.setVisibility(View.GONE);
                    rcReports.setVisibility(View.VISIBLE);
                    showProgressBar();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonArgument = new JSONObject();

        try {
            String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
            String userId = PreferenceManagerUtil.getID(MyApplication.getAppContext());
            jsonArgument.put("deviceid", filterdeviceID);
            jsonArgument.put("userid", userId);
            jsonArgument.put("startdt", startDate);
            jsonArgument.put("enddt", endDate);
            jsonArgument.put("username", AES1.getInstance().encrypt(username));
            jsonArgument.put("password", AES1.getInstance().encrypt(password));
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
        // Credentials are left out of the log
        Log.e("jsonDeviceKm", "deviceid: " + filterdeviceID + ", startdt: " + startDate + ", enddt: " + endDate);
        ReportController controller = new ReportController();
        try {
            controller.callDeviceKmInfo(getActivity(), jsonArgument, new APICallback1() {
                @Override
                public void onSuccess(String response) {
                    rmList.clear();
                    // Only an empty body takes this branch. Other text, such as "null", goes to
                    // the array parser, which throws, and the handler below deals with it.
                    if (response.equalsIgnoreCase("") && !response.equalsIgnoreCase("null") && !response.equalsIgnoreCase(" ")) {
                        Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.record_not_found));
                        hideProgressBar();
                        showCRDFilter();
                    } else {

                        try {
                            // Unlike the other two requests, this response is a bare JSON array
                            // with no status or values wrapper.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jb = null;
                            // An empty array changes nothing on screen. gkmList stays empty, so
                            // the export check below starts nothing.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jb = jsonArray.getJSONObject(i);
                                    SummaryModel sm = new SummaryModel();

                                    // Each row gives a date stamp, the total mileage for it and
                                    // the vehicle number, all as strings.
                                    sm.setDateStamp(jb.getString("datestamp"));
                                    sm.setTotalMileage(jb.getString("totalmileage"));
                                    sm.setVehicleNo(jb.getString("vehicleno"));
                                    gkmList.add(sm);

                                }

                                hideCRDFilter();

                                // jb is the last row, so the header shows its vehicle number.
                                txtVehicleInfo.setText("" + jb.getString("vehicleno"));
                                txtReportDuration.setText("From " + startDate + " To " + endDate);
                                String str[] = {"Vehicle No", "Distance", "Date"};
                                // Headers and rows are set together for AsynchGenSheet1 before the
                                // export check below reads them.
                                excellHeaders1 = str;
                                excellReportList1 = new ArrayList<SummaryModel>(gkmList);
                                FragmentReport.this.rpType = "VDR";
                                try {
                                    ((MainActivity) Objects.requireNonNull(getActivity())).toolbarTitle.setText("Distance Summary");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // RPDeviceInfoAdapter is given the SummaryModel list rather than
                                // ReportModel rows.
                                rpdeviceAdapter = new RPDeviceInfoAdapter(getActivity(), gkmList);
                                rcReports.setLayoutManager(new LinearLayoutManager(getActivity()));
                                rcReports.setAdapter(rpdeviceAdapter);
                                hideProgressBar();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.simpleAlertDialog(getActivity(), "Ok", "", getResources().getString(R.string.something_went_wrong));
                            hideProgressBar();
                            showCRDFilter();

                        }

                        // This export step runs after parsing, only when rows were found.
                        if (!gkmList.isEmpty() && reportValue.equalsIgnoreCase("csv")) {
                            try {
                                showProgressBar();
                                new AsynchGenSheet1("csv").execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!gkmList.isEmpty() && reportValue.equalsIgnoreCase("pdf")) {
                            try {
                                new AsynchGenSheet1("pdf").execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!gkmList.isEmpty() && reportValue.equalsIgnoreCase("mail")) {

                            try {
                                showProgressBar();
                                new AsynchGenSheet1("mail").execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hideProgressBar();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressBar();
            showAlertForCrash(getActivity(), "Ok", "", getActivity().getResources().getString(R.string.record_not_found));
            showCRDFilter();
        }


    }

    /**
     * Exports the per-vehicle report. doInBackground writes the file through GenerateCsv and keeps
     * its path in exportPath. onPostExecute, on the main thread, then either posts a notification
     * offering to share the file or opens a mail chooser. from is "csv", "pdf" or "mail".
     */
    private class AsynchGenSheet extends AsyncTask<String, String, String> {
        String exportPath;
        String from;

        public AsynchGenSheet(String from) {
            this.from = from;
        }

        /**
         * onPreExecute runs on the main thread before the background work, so the spinner appears
         * as soon as execute is called.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Needs rows in rmList, non-empty excellHeaders and a report type. Otherwise a
                // toast is posted to the main thread, and exportPath stays null.
                if (rmList.size() != 0 && excellHeaders.length != 0 && !rpType.equals("")) {
                    if (stp.equalsIgnoreCase("")) {
                        stp = stp.replace("00:00:00", "");
                        stp = stp.replace(" ", "");
                        stp = stp.replace("/", "_");
                    } else if (ndp.equalsIgnoreCase("")) {
                        ndp = ndp.replace("23:59:00", "");
                        ndp = ndp.replace("/", "_");
                        ndp = ndp.replace(" ", "");
                    }
                    // The file name joins the lower-cased type with the start and end texts, turns
                    // slashes and spaces into underscores and drops the full-day times. IDLE from
                    // "01/02/yyyy 00:00:00" to "01/02/yyyy 23:59:59" gives
                    // "idle_01_02_yyyy__to_01_02_yyyy_". stp and ndp change only through Go or the
                    // time pickers, so a report opened from the bundle gives "idle__to_".
                    String selectedrpname = (rpType.toLowerCase() + "_" + stp + "_to_" + ndp).replace("/", "_").replace(" ", "_").replace("00:00:00", "").replace("23:59:59", "");
                    if (from.equalsIgnoreCase("csv")) {
                        // csv and mail both produce the file through generateCSV, with the format
                        // passed along; pdf goes through generatePDF.
                        exportPath = csv.generateCSV(excellReportList, excellHeaders, selectedrpname, rpType, from);
                    } else if (from.equalsIgnoreCase("pdf")) {
                        exportPath = csv.generatePDF(excellReportList, excellHeaders, selectedrpname, rpType, from);
                    } else {
                        exportPath = csv.generateCSV(excellReportList, excellHeaders, selectedrpname, rpType, from);
                    }

                    try {
                        hideProgressBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "excell not generated", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // csv builds an ACTION_SEND intent with the file's content URI and read permission,
            // then posts it as a notification instead of starting it. A null exportPath makes new
            // File throw, and the catch only hides the progress indicator.
            if (from.equalsIgnoreCase("csv")) {

                try {
                    Uri fileUri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.valmefen.tracker.fileprovider", new File(exportPath));
                    Intent it = new Intent();
                    it.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@example.com"});
                    it.setAction(Intent.ACTION_SEND);
                    it.putExtra(Intent.EXTRA_SUBJECT, "subject here");
                    it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.mailtext));
                    it.putExtra(Intent.EXTRA_STREAM, fileUri);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    it.setType("text/csv/*");
                    hideProgressBar();
                    setFiledownloadProrgess(exportPath, it);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }

            } else if (from.equalsIgnoreCase("mail")) {
                try {
                    Uri fileUri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.valmefen.tracker.fileprovider", new File(exportPath));


                    // Selector that limits the share targets to mail apps
                    Intent appChooser = new Intent(Intent.ACTION_SENDTO);

                    // The mailto selector limits the chooser to apps that handle mail, while the
                    // share intent still carries the attachment.
                    appChooser.setData(Uri.parse("mailto:"));
                    // Create the Share intent
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(null);
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{" @mail.com"});
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared Reports");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<a href=\"" + "Find the attachment" + "\">" + "Find the attachment" + "</a>"));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    shareIntent.setSelector(appChooser);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // resolveActivity guards startActivity, which would throw if no app matched.
                    if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(Intent.createChooser(shareIntent, "Send file"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
                try {
                    hideProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }


            } else if (from.equalsIgnoreCase("pdf")) {
                // pdf takes the same notification route as csv.
                try {
                    Uri fileUri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.valmefen.tracker.fileprovider", new File(exportPath));
                    Intent it = new Intent();
                    it.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@example.com"});
                    it.setAction(Intent.ACTION_SEND);
                    it.putExtra(Intent.EXTRA_SUBJECT, "subject here");
                    it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.mailtext));
                    it.putExtra(Intent.EXTRA_STREAM, fileUri);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    it.setType("text/csv/*");
                    hideProgressBar();
                    setFiledownloadProrgess(exportPath, it);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
            }
        }
    }

    /**
     * Exporter for the vehicle summary and VDR. It reads excellReportList1 and excellHeaders1
     * through GenerateCsv_Vehicle_Summary and makes no row check of its own; until either report
     * has loaded, the list it passes is null.
     */
    private class AsynchGenSheet1 extends AsyncTask<String, String, String> {
        String exportPath;
        String from;

        public AsynchGenSheet1(String from) {
            this.from = from;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                if (stp.equalsIgnoreCase("")) {
                    stp = stp.replace("00:00:00", "");
                    stp = stp.replace(" ", "");
                    stp = stp.replace("/", "_");
                } else if (ndp.equalsIgnoreCase("")) {
                    ndp = ndp.replace("23:59:00", "");
                    ndp = ndp.replace("/", "_");
                    ndp = ndp.replace(" ", "");
                }
                // Same file-name rule as AsynchGenSheet. Go does not set stp or ndp for the
                // summary or VDR, so the name uses the picked dates or those of an earlier
                // per-vehicle report, or becomes "vdr__to_" when neither has happened.
                String selectedrpname = (rpType.toLowerCase() + "_" + stp + "_to_" + ndp).replace("/", "_").replace(" ", "_").replace("00:00:00", "").replace("23:59:59", "");
                if (from.equalsIgnoreCase("csv")) {
                    exportPath = gcsv.generateCSV(excellReportList1, excellHeaders1, selectedrpname, rpType, from);
                } else if (from.equalsIgnoreCase("pdf")) {
                    exportPath = gcsv.generatePDF(excellReportList1, excellHeaders1, selectedrpname, rpType, from);
                } else {
                    exportPath = gcsv.generateCSV(excellReportList1, excellHeaders1, selectedrpname, rpType, from);
                }

                try {
                    hideProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressBar();
            }
            return "";

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Delivered the same way as in AsynchGenSheet: csv and pdf post a share notification,
            // and mail opens a chooser limited to mail apps.
            if (from.equalsIgnoreCase("csv")) {

                try {
                    Uri fileUri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.valmefen.tracker.fileprovider", new File(exportPath));
                    Intent it = new Intent();
                    it.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@example.com"});
                    it.setAction(Intent.ACTION_SEND);
                    it.putExtra(Intent.EXTRA_SUBJECT, "subject here");
                    it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.mailtext));
                    it.putExtra(Intent.EXTRA_STREAM, fileUri);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    it.setType("text/csv/*");
                    hideProgressBar();
                    setFiledownloadProrgess(exportPath, it);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
            } else if (from.equalsIgnoreCase("mail")) {
                try {
                    Uri fileUri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.valmefen.tracker.fileprovider", new File(exportPath));
                    Intent appChooser = new Intent(Intent.ACTION_SENDTO);
                    appChooser.setData(Uri.parse("mailto:"));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(null);
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{" @mail.com"});
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared Reports");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<a href=\"" + "Find the attachment" + "\">" + "Find the attachment" + "</a>"));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    shareIntent.setSelector(appChooser);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // The chooser is started only when some app can handle the share intent.
                    if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(Intent.createChooser(shareIntent, "Send file"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
                try {
                    hideProgressBar();

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }

            } else if (from.equalsIgnoreCase("pdf")) {
                try {
                    Uri fileUri = FileProvider.getUriForFile(MyApplication.getAppContext(), "com.valmefen.tracker.fileprovider", new File(exportPath));
                    Intent it = new Intent();
                    it.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@example.com"});
                    it.setAction(Intent.ACTION_SEND);
                    it.putExtra(Intent.EXTRA_SUBJECT, "subject here");
                    it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.mailtext));
                    it.putExtra(Intent.EXTRA_STREAM, fileUri);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    it.setType("text/csv/*");
                    hideProgressBar();
                    setFiledownloadProrgess(exportPath, it);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
            }
        }
    }
}
