/*
 * Hosts the app's main screen, a toolbar plus a navigation drawer and a bottom navigation bar,
 * where the drawer and the bottom bar swap fragments into R.id.content_frame and most choices push
 * a back-stack entry named "back". onCreate styles the window, copies the stored server address
 * into Constants.BASE_URL, starts Firebase token registration and asks for phone permissions. It
 * then picks the first fragment from a preference and from the launching intent's "from" and "frm"
 * extras, and a later replace wins over an earlier one. When online it fetches the activated
 * devices and then the report types, and the report-type callback chains a device-list request;
 * both replies are merged by position into the local DataSource. Every request body carries the
 * stored username and password encrypted with AES1, and SaveUser sends the shared devicetoken and
 * imei fields with islogin "1" after a token arrives and "0" on logout.
 */
package com.valmefen.tracker;

import AppPermission.Utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import common.APICallback1;

import controller.ReportController;
import controller.SaveUserController;
import controller.TrackingController;

import database.DataSource;

import entity.DashboardModel;
import entity.NavigationItem;
import entity.ReportDialogModel;
import entity.TrackingModel;

import fragment.FragmentAboutUS;
import fragment.FragmentAssetsManager;
import fragment.FragmentComplaintManager;
import fragment.FragmentControlPanelList;
import fragment.FragmentDashboard;
import fragment.FragmentDrawer;
import fragment.FragmentDriverManager;
import fragment.FragmentFAQ;
import fragment.FragmentGeofenceManager;
import fragment.FragmentHelpContact;
import fragment.FragmentLinkManager;
import fragment.FragmentMap;
import fragment.FragmentMoveCar;
import fragment.FragmentNearestAsset;
import fragment.FragmentNearestPlace;
import fragment.FragmentNotifications;
import fragment.FragmentPartyManager;
import fragment.FragmentReport;
import fragment.FragmentRoutToAssets;
import fragment.FragmentSetting;
import fragment.FragmentTracking;
import fragment.FragmentTrackingDataAnalytics;
import fragment.FragmentTripManager;
import fragment.FragmentUserManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AES1;
import utility.ConnectionDetection;
import utility.Constants;
import utility.PreferenceManagerUtil;
import utility.RefreshBroadCaster;
import utility.Util;

/**
 * Receives drawer selections through onNavigationDrawerItemSelected, as the FragmentDrawer
 * callback interface requires. The same content frame is also driven by the bottom bar and by the
 * intent extras read in onCreate.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.NavigationDrawerCallbacks {
    /**
     * Request code sent with the permission request in onCreate and matched in
     * onRequestPermissionsResult. Any other code falls through that switch and nothing is done.
     */
    private static final int PERMISSION_REQ_CODE = 112;
    /**
     * Static, so it is held at class level and not per instance. Each onCreate replaces it with a
     * toggle bound to that activity's drawer and toolbar, and the back-stack listener calls
     * syncState on it to bring the drawer icon back.
     */
    public static ActionBarDrawerToggle mDrawerToggle;
    public Toolbar toolBar;
    public TextView toolbarTitle;
    public BottomNavigationView bottomNavigationView;
    /**
     * Static copy of the server address read from preferences in onCreate. The same value is also
     * written into Constants.BASE_URL.
     */
    public static String bsURL;
    AlertDialog alertDialog;
    ConnectivityManager.NetworkCallback connectivityCallback;
    boolean isDialogShowing = false;
    boolean isConnected = true;
    ImageView imgLogo;
    Intent intent;
    Utils utils;
    /**
     * Holds the launching intent's "from" extra, which is saved through setHomeFrom. The
     * MapsActivity "tracking" branch overwrites it with "MapsActivity" before forwarding it to
     * FragmentReport.
     */
    String from;
    Timer timer;
    /**
     * Starts as an empty model in onCreate. It is replaced by the "All_Coordinate" extra in the
     * MapsActivity branches and then forwarded in the next fragment's arguments.
     */
    TrackingModel trackingModel;
    /**
     * Follows the same pattern as trackingModel and is filled from the "All_Coordinate" extra when
     * the intent's "from" is "NPDashboardActivity".
     */
    DashboardModel dashboardModel;
    /**
     * vNo through reportType hold the report parameters that the MapsActivity "tracking" branch
     * reads from the intent. The "toReport" branch writes only reportType, endDate, overspeed and
     * duration into these fields and keeps the vehicle name, device id and start date in locals.
     */
    String vNo;
    String devID;
    String strtDate;
    String endDate;
    String overspeed;
    String duration;
    String reportType;

    /**
     * The drawer fragment is looked up once in onCreate and then told, through setUp, which drawer
     * layout it controls.
     */
    FragmentDrawer drawerFragment;
    DrawerLayout drawerLayout;
    Toolbar mToolBar;
    RefreshBroadCaster refreshBroadCaster;
    /**
     * Rebuilt from scratch on each successful activated-device reply, with one VEHICLENO string
     * per array entry. It is null until the first reply arrives.
     */
    List<String> vehicleList;
    private boolean monitoringConnectivity = false;
    /**
     * Local database handle created at the start of onCreate. The report-type callback, the asset
     * callback and dropTable all use it.
     */
    DataSource ds;
    TelephonyManager telephonyManager;
    /**
     * Written by the Firebase listeners in getInstanceId and getInstanceIdForLogout just before
     * they call SaveUser, which puts it into the request body.
     */
    String devicetoken;
    /**
     * Device id from TelephonyManager, read in onCreate and again at logout. When getDeviceId
     * throws, as it does without READ_PHONE_STATE, the catch leaves the previous value in place,
     * which is null at first.
     */
    String imei;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // DataSource creation and the status-bar colouring share this try. An exception from the
        // constructor therefore skips the colouring and leaves ds null, and the catch only prints
        // the trace.
        try {
            ds=new DataSource(this);

        Window window = MainActivity.this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.color_status_strip));

    } catch (Exception e) {
        e.printStackTrace();
    }
        // Read before any request below is started, so Constants.BASE_URL already holds the stored
        // address when the Firebase listeners and callGetActivatedDevice begin.
        bsURL = PreferenceManagerUtil.getServerIp(MainActivity.this);
        Constants.BASE_URL = bsURL;
        // Fresh empty models keep both fields non-null for the intent branches that do not replace
        // them.
        trackingModel=new TrackingModel();
        dashboardModel=new DashboardModel();


        try {
            // The styling is repeated outside the first try, so it still runs when DataSource
            // construction threw and cut that block short.
            Window window = MainActivity.this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.color_status_strip));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each call adds its own completion listener. Each successful completion therefore stores
        // the token and, when online, sends its own SaveUser("1") request.
        getInstanceId();

        getInstanceId();

        getInstanceId();

        // Only READ_PHONE_STATE is checked, and when it is missing all three permissions are
        // requested together. The request is asynchronous, so the rest of onCreate, including the
        // device id read below, runs before the user answers.
        boolean hasPermission = (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.INTERNET, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_REQ_CODE);
        }

        // getDeviceId throws SecurityException without READ_PHONE_STATE. On a first launch the
        // permission dialog is usually still open at this point, so the catch logs the exception
        // and imei keeps its earlier value.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            imei = telephonyManager.getDeviceId();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        refreshBroadCaster=new RefreshBroadCaster();

        // The activated-device request starts only when online; otherwise the no-internet dialog
        // is shown. The same check at the end of onCreate then shows a second dialog and skips the
        // report-type request.
        if(ConnectionDetection.isOnline(this)){

            try {
                callGetActivatedDevice();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }else{
            showNetGone(this);
        }
        // mToolBar and toolBar are found by the same id, so they refer to one view. The drawer
        // toggle and the back-stack listener use mToolBar.
        mToolBar=findViewById(R.id.mToolbar);
        setSupportActionBar(mToolBar);
        toolbarTitle=findViewById(R.id.toolbarTitle);
        utils = new Utils();

        intent = getIntent();
        // This is null when the intent has no "from" extra. Later steps in onCreate call
        // equalsIgnoreCase on getStringExtra("from") directly, so every intent that starts this
        // activity must carry that extra.
        from = intent.getStringExtra("from");
        toolBar = findViewById(R.id.mToolbar);



        setSupportActionBar(toolBar);
        // The built-in action-bar title is switched off; the layout provides its own toolbarTitle
        // view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        bottomNavigationView = findViewById(R.id.navigation);
        imgLogo = findViewById(R.id.imgLogo);
        // The logo starts hidden, so its click listener below has no effect until the view is made
        // visible.
        imgLogo.setVisibility(View.GONE);

        drawerLayout = findViewById(R.id.drawer_layout);
        // getFragmentManager returns the framework manager, not the support manager used for
        // content_frame, so the drawer fragment is looked up there. setUp then hands it the drawer
        // layout it controls.
        drawerFragment = (FragmentDrawer)
                getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout)
                findViewById(R.id.drawer_layout));
        // Calling invalidateOptionsMenu on open and on close makes the activity rebuild its
        // options menu for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolBar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // Opens the drawer and clears every back-stack entry at the same time. What remains under
        // the drawer is the fragment that was shown before the first push.
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
                popUpAllStack();
            }
        });
        // Swaps the toolbar's navigation button between a back role and a drawer role whenever the
        // back stack changes. With one or more entries the up arrow is shown and a tap calls
        // onBackPressed, popping one entry. At zero entries the arrow is hidden, syncState
        // restores the drawer icon and a tap opens the drawer.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                            Log.d("MAinActivity top ", "back called");
                        }
                    });
                } else {
                    Log.d("MAinActivity top ", "hamburger  called");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    mDrawerToggle.syncState();
                    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    });
                }
            }
        });

        // savedInstanceState is null only on a fresh start. After recreation the fragment manager
        // restores content_frame itself, so no start page is added. The intent-driven branches
        // further down run in both cases.
        if (savedInstanceState == null) {
            drawerLayout.closeDrawers();

            // The raw "from" extra, which may be null, is saved as the home origin before the
            // start page is chosen.
            PreferenceManagerUtil.setHomeFrom(MainActivity.this,from);
            // The stored start page picks the first fragment. "tracking" shows
            // FragmentTrackingDataAnalytics, "dashboard" ends on FragmentDashboard, and any other
            // value adds nothing here. None of these go on the back stack.
            String firstPage= PreferenceManagerUtil.getTracking(MainActivity.this);
            Log.d("MainActivity", "firstPage=>" +firstPage);
            if(firstPage.equalsIgnoreCase("tracking"))
            {
                Fragment fragment = new FragmentTrackingDataAnalytics();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
            else if(firstPage.equalsIgnoreCase("dashboard"))
            {
                // Both transactions are committed in order to the same frame. FragmentTracking is
                // therefore replaced by FragmentDashboard when they run, and the dashboard is what
                // appears.
                Fragment fragment = new FragmentTracking();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

                Fragment fragment1 = new FragmentDashboard();
                Bundle bundle1 = new Bundle();
                fragment1.setArguments(bundle1);
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                fragmentManager1.beginTransaction().replace(R.id.content_frame, fragment1).commit();
            }


        }
        // Draws the drawer icon for the initial state. The back-stack listener only runs on a
        // later change.
        mDrawerToggle.syncState();
        // Runs on each bottom-bar tap. Items that push a fragment return true. Home breaks out of
        // the switch and returns false, which tells BottomNavigationView not to mark it selected,
        // although the loop below has already set the checked states by hand.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();

                FragmentManager fragmentManager = getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // Checks only the tapped item and unchecks all the others, so exactly one item is
                // checked whatever the listener returns.
                for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
                    MenuItem menuItem = bottomNavigationView.getMenu().getItem(i);
                    boolean isChecked = menuItem.getItemId() == item.getItemId();
                    menuItem.setChecked(isChecked);
                }
                switch (id) {
                    // Clearing the back stack before the replace makes Home a root screen. It is
                    // not stacked, and the back-stack listener then restores the drawer icon.
                    case R.id.action_home:
                        popUpAllStack();
                        FragmentTrackingDataAnalytics frag = new FragmentTrackingDataAnalytics();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).commit();
                        break;
                    // Pushed with the tag "back", so Back returns to the previous fragment and the
                    // toolbar shows the up arrow while this fragment is on screen. The shared
                    // empty bundle can be reused because only one case runs per tap.
                    case R.id.action_dashboard:
                        Fragment fragment1 = new FragmentDashboard();
                            fragment1.setArguments(bundle);
                            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment1).addToBackStack("back").commit();
                            Log.d("MainActivity", "Driver hostory");
                            return true;
                    // Stores "All" through setTrackAll on the application instance before
                    // FragmentTracking is created. The separate getSupportFragmentManager call
                    // returns the same manager as fragmentManager.
                    case R.id.action_tracking:
                       PreferenceManagerUtil.setTrackAll(MyApplication.getAppInstance(),"All");
                       FragmentTracking fragment2 = new FragmentTracking();
                        FragmentManager fragmentManager2 = getSupportFragmentManager();
                        fragmentManager2.beginTransaction().replace(R.id.content_frame, fragment2).addToBackStack("back").commit();

                        Log.d("MainActivity", "Tracking");

                        return true;
                    case R.id.action_play:
                       Fragment fragment3 = new FragmentMoveCar();
                       fragment3.setArguments(bundle);
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment3).addToBackStack("back").commit();
                        Log.d("MainActivity", "Driver hostory");
                        return true;

                    // Reports gets its own bundle carrying "from" = "Main", the same arguments the
                    // drawer's Reports entry uses.
                    case R.id.action_report:
                        Fragment fragment4 = new FragmentReport();
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("from", "Main");
                        fragment4.setArguments(bundle4);
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment4).addToBackStack("back").commit();
                        Log.d("MainActivity", "Driver hostory");
                        return true;

                }
                return false;
            }
        });
        // Coming back from the maps screen replaces content_frame with FragmentTracking without a
        // back-stack entry, so it overrides any start page committed above.
        if(getIntent().getStringExtra("from").equalsIgnoreCase("BackFromMapsActivity")){
            FragmentTracking fragment2 = new FragmentTracking();
            Bundle bundle2 = new Bundle();
            fragment2.setArguments(bundle2);
            FragmentManager fragmentManager2 = getSupportFragmentManager();
            fragmentManager2.beginTransaction().replace(R.id.content_frame, fragment2).commit();
        }
        // A MapsActivity launch dispatches on the bundle's "frm" value, and these transactions are
        // committed after the start page, so they replace it. Example: with start page "tracking"
        // and frm "tracking", FragmentTrackingDataAnalytics is committed first and FragmentReport
        // then replaces it with a back-stack entry. Back then returns to the analytics screen.
        if (Objects.requireNonNull(getIntent().getStringExtra("from")).equalsIgnoreCase("MapsActivity")) {
            Bundle bundle = getIntent().getExtras();
            // Copies the report parameters from the intent into the fields and forwards them under
            // the same keys, with "from" rewritten to "MapsActivity".
            if (bundle.getString("frm").equalsIgnoreCase("tracking")) {
                trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
                int position = bundle.getInt("position");
                vNo = getIntent().getStringExtra("vehiclename");
                devID = getIntent().getStringExtra("deviceId");
                reportType = getIntent().getStringExtra("reportType");
                strtDate = getIntent().getStringExtra("startDate");
                endDate = getIntent().getStringExtra("endDate");
                overspeed = getIntent().getStringExtra("overspeed");
                duration = getIntent().getStringExtra("duration");

                Log.d("FM", "MainActivity_vNo=>" + vNo);
                from = "MapsActivity";
                FragmentReport fragment1 = new FragmentReport();
                Bundle bundle1 = new Bundle();
                bundle1.putString("frm", "tracking");
                bundle1.putInt("position", position);
                bundle1.putSerializable("All_Coordinate", trackingModel);
                bundle1.putString("from", from);
                bundle1.putString("vehiclename", vNo);
                bundle1.putString("deviceId", devID);
                bundle1.putString("reportType", reportType);
                bundle1.putString("startDate", strtDate);
                bundle1.putString("endDate", endDate);
                bundle1.putString("overspeed", overspeed);
                bundle1.putString("duration", duration);
                fragment1.setArguments(bundle1);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment1).addToBackStack("back").commit();

            } else if (bundle.getString("frm").equalsIgnoreCase("NearestPlace")) {
                Log.d("!@Mainactivity","NearestPlace");
                FragmentTracking fragment2 = new FragmentTracking();
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                fragmentManager2.beginTransaction().replace(R.id.content_frame, fragment2).commit();
                
            } else if (bundle.getString("frm").equalsIgnoreCase("NearestAsset")) {
                trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
                int position = bundle.getInt("position");
                FragmentNearestAsset fragment1 = new FragmentNearestAsset();
                Bundle bundle1 = new Bundle();
                bundle1.putString("frm", "NearestPlace");
                bundle1.putString("from", "MapsActivity");
                bundle1.putInt("position", position);
                bundle1.putSerializable("All_Coordinate", trackingModel);
                fragment1.setArguments(bundle1);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment1).commit();
            }else if(bundle.getString("frm").equalsIgnoreCase("toReport")){
                bundle.getString("from");
                bundle.getString("frm");
                int pos= bundle.getInt("position");
                trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
                String vehiclename= bundle.getString("vehiclename");
                String devID= bundle.getString("deviceId");
                reportType= bundle.getString("reportType");
                String startDate= bundle.getString("startDate");
                endDate= bundle.getString("endDate");
                overspeed= bundle.getString("overspeed");
                duration= bundle.getString("duration");
                FragmentReport fragment1 = new FragmentReport();
                Bundle bundle1 = new Bundle();
                bundle1.putString("from", "MapsActivity");
                bundle1.putSerializable("All_Coordinate", trackingModel);
                bundle1.putString("frm", "tracking");
                bundle1.putInt("position", pos);
                bundle1.putString("vehiclename", vehiclename);
                bundle1.putString("deviceId", devID);
                bundle1.putString("reportType", reportType);
                bundle1.putString("startDate", startDate);
                bundle1.putString("endDate", endDate);
                bundle1.putString("overspeed", overspeed);
                bundle1.putString("duration", duration);
                fragment1.setArguments(bundle1);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment1).commit();

            }else if (Objects.requireNonNull(getIntent().getStringExtra("from")).equalsIgnoreCase("BackFromMapsActivity")){
                FragmentTracking fragment2 = new FragmentTracking();
                Bundle bundle2 = new Bundle();
                fragment2.setArguments(bundle2);
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                fragmentManager2.beginTransaction().replace(R.id.content_frame, fragment2).commit();

            }
        }else if (getIntent().getStringExtra("from").equalsIgnoreCase("NPDashboardActivity")) {
            dashboardModel = (DashboardModel) getIntent().getSerializableExtra("All_Coordinate");
            String lat=dashboardModel.getLat();
            String lon=dashboardModel.getLon();
            double Lat=  Double.parseDouble(lat);
            double Lon= Double.parseDouble(lon);
            FragmentMap fragmentMap = new FragmentMap();
            Bundle bundle = new Bundle();
            bundle.putString("from", "DashBoard");
            bundle.putString("frm", "dashboard");
            bundle.putInt("position", 0);
            bundle.putString("vehicleno", vNo);
            bundle.putDouble("vehiclelat", Lat);
            bundle.putDouble("vehiclelon", Lon);

            bundle.putSerializable("All_Coordinate", dashboardModel);
            fragmentMap.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentMap).commit();

        }

        // This is a separate if, not an else branch, so it is checked whichever branch above ran.
        // The "frm" extra decides how the "model" extra is cast: TrackingModel for "tracking" and
        // DashboardModel for "dashboard". Any other value opens nothing, and both paths push
        // FragmentNearestPlace with the same keys.
        if (Objects.requireNonNull(getIntent().getStringExtra("from")).equalsIgnoreCase("NearestMap")) {
            TrackingModel model=new TrackingModel();
            DashboardModel model1=new DashboardModel();
            if ("NearestMap".equals(getIntent().getStringExtra("from"))) {
                if ("tracking".equals(getIntent().getStringExtra("frm"))) {
                    model = (TrackingModel) getIntent().getSerializableExtra("model");
                    FragmentNearestPlace fragment1 = new FragmentNearestPlace();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("frm", "NearestMap");
                    bundle1.putString("from", "NearestMapActivity");
                    bundle1.putSerializable("All_Coordinate", model);
                    fragment1.setArguments(bundle1);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment1).addToBackStack("back").commit();
                } else if ("dashboard".equals(getIntent().getStringExtra("frm"))) {
                    model1 = (DashboardModel) getIntent().getSerializableExtra("model");
                    FragmentNearestPlace fragment1 = new FragmentNearestPlace();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("frm", "NearestMap");
                    bundle1.putString("from", "NearestMapActivity");
                    bundle1.putSerializable("All_Coordinate", model1);
                    fragment1.setArguments(bundle1);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment1).addToBackStack("back").commit();
                }
            }
        }
        // Report types are requested last. Their success callback chains getDeviceListforReport,
        // so assets are refreshed only after the report types have been merged.
        if(ConnectionDetection.isOnline(this))
        {
            try {
                getReportType();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }else{
            showNetGone(this);
        }
    }
    /**
     * Sends the encrypted credentials through TrackingController.callGetActivatedDevice and
     * rebuilds vehicleList from the reply. Encryption and JSON errors while building the body are
     * only logged, so the request can go out with keys missing. The outer catch keeps any other
     * exception from leaving the method.
     */
    private void callGetActivatedDevice() throws InvalidKeySpecException, NoSuchAlgorithmException {

        try {
            JSONObject jsonObject=new JSONObject();
            try {

                String Username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String pass = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());

                // Keys are added in order. If encrypting the username throws, neither key is
                // present; if only the password fails, the body carries just "username".
                jsonObject.put("username",AES1.getInstance().encrypt(Username));
                jsonObject.put("password",AES1.getInstance().encrypt(pass));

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


            TrackingController trackingController=new TrackingController();
        try {
            // The controller method declares JSONException, which is only logged here. The call
            // runs even when building the body failed above.
            trackingController.callGetActivatedDevice(MainActivity.this, jsonObject, new APICallback1() {
                @Override
                public void onSuccess(String result) {
                    // A null result is ignored and vehicleList keeps its earlier contents. The
                    // reply must be a JSON array of objects with "VEHICLENO". A JSONException
                    // partway through leaves the entries read before it; for example, three good
                    // entries followed by one missing the key give a list of three.
                    if (result != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            vehicleList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                String vehicleNo = jsonObject1.getString("VEHICLENO");
                                vehicleList.add(""+vehicleNo);

                            }

                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * popBackStack is asynchronous, so the first call queues a pop of every entry and
     * getBackStackEntryCount still reports the old count. With three entries, the loop then queues
     * three more single pops, and these find an empty stack once the first request has run.
     */
    public void popUpAllStack() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }

    }

    /**
     * Drawer labels are matched by a case-sensitive switch on the item text, so a label that
     * differs from these strings by even one character selects nothing. Only Home closes the
     * drawer here. Every entry except Home and Logout replaces content_frame and pushes a "back"
     * entry.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position, NavigationItem item) {
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // One empty bundle serves whichever case runs. The cases that add "from" or "frm" write
        // into it before calling setArguments.
        Bundle bundle = new Bundle();
        switch (item.getText()) {
            // Mirrors the bottom bar's Home. It clears the back stack and then replaces without
            // stacking, so the drawer icon comes back.
            case "Home":
                drawerLayout.closeDrawers();
                popUpAllStack();
                FragmentTrackingDataAnalytics frag = new FragmentTrackingDataAnalytics();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).commit();
                break;
            case "Play Driving History":
                fragment = new FragmentMoveCar();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Find Nearest Asset":
                fragment = new FragmentNearestAsset();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            // Nearest Place is told it was opened from "home" through both "from" and "frm".
            // NearestMap launches in onCreate pass "NearestMapActivity" and "NearestMap" instead.
            case "Find Nearest Place":
                fragment = new FragmentNearestPlace();
                bundle.putString("from", "home");
                bundle.putString("frm", "home");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Route To Assets":
                fragment = new FragmentRoutToAssets();
                bundle.putString("from", "home");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Asset Manager":
                fragment = new FragmentAssetsManager();
                bundle.putString("from", "home");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Geofence Manager":
                fragment = new FragmentGeofenceManager();
                bundle.putString("from", "home");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Driver Manager":
                fragment = new FragmentDriverManager();
                bundle.putString("from", "home");
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Party Manager":
                fragment = new FragmentPartyManager();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "User Manager":
                fragment = new FragmentUserManager();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Complaint Manager":
                fragment = new FragmentComplaintManager();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Trip Manager":
                fragment = new FragmentTripManager();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Link Manager":
                fragment = new FragmentLinkManager();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Control Panel":
                fragment = new FragmentControlPanelList();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            // Reports uses its own bundle with "from" = "Main", matching the bottom bar's Reports
            // item.
            case "Reports":
                 fragment = new FragmentReport();
                Bundle bundle4 = new Bundle();
                bundle4.putString("from", "Main");
                fragment.setArguments(bundle4);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Notifications":
                fragment = new FragmentNotifications();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Settings":
                fragment = new FragmentSetting();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "About Us":
                fragment = new FragmentAboutUS();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "FAQ":
                fragment = new FragmentFAQ();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Help & Contact Us":
                fragment = new FragmentHelpContact();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back").commit();
                break;
            case "Logout":
                // Any other exception in this block skips the rest of it. If dropTable throws,
                // preferences are not cleared and LoginActivity is not started.
                try {
                    // imei is read again here because the permission may have been granted after
                    // onCreate ran; without it the old value stays and logout goes on.
                    try {
                        imei = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    // The token request finishes later on its listener, after this block has run.
                    // That listener's SaveUser("0") sends whatever imei holds at that point.
                    getInstanceIdForLogout();
                    dropTable();

                    // finish runs after LoginActivity is started and removes this activity, so
                    // Back from the login screen does not return here.
                    PreferenceManagerUtil.clearSharedPref(MainActivity.this);
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    MainActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }
    /**
     * Passes the call straight to the DataSource. Any exception it throws reaches the logout try
     * block.
     */
    private void dropTable()
    {
        ds.drropTable();
    }
    /**
     * Follows the same flow as getInstanceId but reports islogin "0". A failed task is logged and
     * sends nothing, a null token sends nothing, and when offline the no-internet dialog is shown.
     */
    public void getInstanceIdForLogout() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        devicetoken = task.getResult().getToken();
                        if (devicetoken != null) {
                            if (ConnectionDetection.isOnline(MainActivity.this)) {
                                try {
                                    SaveUser("0");
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showNetGone(MainActivity.this);
                            }
                        }
                    }

                });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An interrupted request delivers empty arrays. These fail the length check below and
            // show the warning toast.
            case PERMISSION_REQ_CODE: {
                // INTERNET, the first in the request array, is granted at install; CALL_PHONE and
                // READ_PHONE_STATE decide which branch runs.
                if (grantResults.length > 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // granted
                    ConnectionDetection.isOnline(this);

                } else {
                    // not granted
                    Toast.makeText(this, "This app was not granted some permission,so app will not work properly.", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * Builds the request body from the devicetoken and imei fields, the model name from
     * Util.getDeviceName, the app_name string as "fcode", platform "android" and the islogin flag.
     * It then posts the body through SaveUserController with a callback that ignores the reply.
     * Callers must store devicetoken first; both Firebase listeners do so just before calling.
     */
    private void SaveUser(String islogin) throws InvalidKeySpecException, NoSuchAlgorithmException {
        JSONObject jsonObject=new JSONObject();
        try {

            String Username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            String pass = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());

            String devicemodel= Util.getDeviceName();
            String platform="android";
            String fcode=getResources().getString(R.string.app_name);


            jsonObject.put("devicetoken",devicetoken);
            jsonObject.put("devicemodel",devicemodel);
            jsonObject.put("islogin",islogin);
            jsonObject.put("platform",platform);
            jsonObject.put("fcode",fcode);
            // org.json's put removes the key when the value is null. A null imei, as when the
            // phone permission was refused, therefore leaves "imei" out of the body instead of
            // sending null.
            jsonObject.put("imei",imei);
            // Encryption runs after the plain fields are in place. An encryption failure still
            // sends the token, model, flag, platform, fcode and imei, just without credentials,
            // and a failure on the password alone keeps "username".
            jsonObject.put("username",AES1.getInstance().encrypt(Username));
            jsonObject.put("password",AES1.getInstance().encrypt(pass));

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


        SaveUserController saveUserController=new SaveUserController();
        try {
            // The reply is not read. Only a JSONException thrown by the controller call itself is
            // caught and logged.
            saveUserController.callSaveUser(MainActivity.this, jsonObject, new APICallback1() {
                @Override
                public void onSuccess(String result) throws InvalidKeySpecException, NoSuchAlgorithmException {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks Firebase for the instance token. On success a non-null token is stored in devicetoken
     * and, when online, sent with SaveUser("1"); when offline the no-internet dialog is shown. A
     * failed task is only logged.
     */
    public void getInstanceId()
    {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        devicetoken = task.getResult().getToken();
                        if (devicetoken != null) {
                            if (ConnectionDetection.isOnline(MainActivity.this)) {
                                try {
                                    SaveUser("1");
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showNetGone(MainActivity.this);
                            }
                        }
                    }

                });
    }
    /**
     * Each call builds and shows a new themed dialog whose OK button cancels it. Several offline
     * checks in a row therefore show several dialogs.
     */
    public void showNetGone(Context context)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        final View dialogView = factory.inflate(
                R.layout.no_internet_dialog, null);

        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(getResources().getString(R.string.no_internet))
                .setMessage(getResources().getString(R.string.turn_on_inteernet))
                .setIcon(R.mipmap.img_no_internet) .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();

    }
    /**
     * Sends userid and the encrypted credentials through ReportController.callReportTypeData and
     * merges the returned name and flag pairs into ds. The reply must be a JSON array of objects
     * with "name" and "flag". A missing key throws JSONException, which ends the loop and also
     * skips the device-list request that normally follows.
     */
    private void getReportType()throws InvalidKeySpecException, NoSuchAlgorithmException {

        try {
            JSONObject jsonObject=new JSONObject();
            try {

                String Username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String pass = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                String  uid= PreferenceManagerUtil.getID(MyApplication.getAppContext());
                jsonObject.put("userid",uid);
                jsonObject.put("username",AES1.getInstance().encrypt(Username));
                jsonObject.put("password",AES1.getInstance().encrypt(pass));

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


            ReportController reportController=new ReportController();
            try {
                reportController.callReportTypeData(MainActivity.this, jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                ArrayList<ReportDialogModel> reportType=new ArrayList<>();
                                // Stored rows are loaded once, before the loop. Example: stored
                                // [A:1, B:0] and reply [A:1, B:1, C:0]. At index 0 the flags
                                // match, so nothing is added; at index 1 they differ, so (B, 1) is
                                // added; index 2 is past the stored size of 2, so (C, 0) is added.
                                // The old B row is not removed here.
                                reportType= ds.getReportType();
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                    String rpType = jsonObject1.getString("name");
                                    String rpFlag = jsonObject1.getString("flag");

                                    if(reportType==null || reportType.size() <= i){
                                        ds.addReportType(rpType,rpFlag);
                                    }else{
                                        // Each response entry is matched by position against the
                                        // stored list, so this assumes both lists are in the same
                                        // order. A new row is added only when the flag at index i
                                        // differs, and when nothing is stored yet every entry is
                                        // added. Entries past the end of the stored list are added
                                        // by the branch above.
                                        if(!reportType.get(i).getRpFlag().equalsIgnoreCase(rpFlag)){
                                            ds.addReportType(rpType,rpFlag);
                                        }
                                    }

                                }
                                // The device-list request runs only after the whole array has been
                                // merged, and only while still online.
                                if(ConnectionDetection.isOnline(MainActivity.this))
                                {
                                    getDeviceListforReport();
                                }else {
                                    showNetGone(MainActivity.this);
                                }

                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same credential body as getReportType and sends it through callAlldeviceList. The
     * reply must be an object whose "values" array holds Deviceid, Drivername, Vehicleno and
     * Devicetype. Each entry is merged into ds by position.
     */
    private void getDeviceListforReport() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
        JSONObject jsonObject=new JSONObject();
        try {

            String Username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            String pass = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
            String  uid = PreferenceManagerUtil.getID(MyApplication.getAppContext());

            jsonObject.put("userid",uid);
            jsonObject.put("username",AES1.getInstance().encrypt(Username));
            jsonObject.put("password",AES1.getInstance().encrypt(pass));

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
        } catch (JSONException e) {
            e.printStackTrace();
        }
            ReportController reportControllergetAllDeviceList=new ReportController();
        try {
            // The controller method declares JSONException, which is only logged here. A null
            // result skips the merge.
            reportControllergetAllDeviceList.callAlldeviceList(MainActivity.this, jsonObject, new APICallback1() {
                @Override
                public void onSuccess(String result) {
                    if (result!=null) {

                        ArrayList<ReportDialogModel> asset=new ArrayList<>();
                        // Stored assets are read once, before parsing. Example: stored ids [D1,
                        // D2] and reply [D1, D3, D4]. D1 matches at index 0 and is skipped, D3
                        // differs from D2 at index 1 and is added, and D4 is past the stored size
                        // and is added.
                        asset=ds.getAsset();
                        try {
                            JSONObject resObj = new JSONObject(result);
                            if (result != null) {
                                try {
                                    JSONArray jsonArray = resObj.getJSONArray("values");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        // A missing key throws JSONException here, outside the
                                        // per-entry try, so it stops the loop. An exception from
                                        // ds.addAsset is caught per entry, and the loop moves on
                                        // to the next one.
                                        String deviceId = jsonObject1.getString("Deviceid");
                                        String drivername = jsonObject1.getString("Drivername");
                                        String vehicleno = jsonObject1.getString("Vehicleno");
                                        String devicetype = jsonObject1.getString("Devicetype");
                                        try {
                                            if(asset==null || asset.size() <= i){
                                                ds.addAsset(deviceId,drivername,vehicleno,devicetype);
                                            }else{
                                                // Same positional match as for report types: the
                                                // i-th stored asset is compared with the i-th
                                                // response entry by device id. A mismatch adds
                                                // the entry; one beyond the stored list is added
                                                // by the branch above.
                                                if(!asset.get(i).getDid().equalsIgnoreCase(deviceId)){
                                                    ds.addAsset(deviceId,drivername,vehicleno,devicetype);
                                                }
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
