/*
 * Shows the user's tracked vehicles as a list that refreshes itself from the server, with counters
 * and a switch between moving, stopped and idle vehicles. callGetActivatedDevice sends the stored
 * credentials, each encrypted with AES1, through TrackingController and rebuilds tlList from the
 * JSON array reply. getMovingVehicle then splits that list by ignition and speed and attaches an
 * adapter for the category saved in the track-all preference. Each reply that parses posts the
 * next poll on repeatHanler after SyncTime milliseconds; onPause removes it and onResume posts it
 * again. Category taps rewrite the saved category and swap the adapter, the search field filters
 * the adapter in view, and row actions open sharing, calling, navigation, map and detail screens.
 * A separate location path asks for permission and settings and stores the device's last known
 * position for the navigation action.
 */
package fragment;

import adapter.TrackingListAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MapsActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.TrackingController;

import entity.ObservEntity;
import entity.TrackingModel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Timer;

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
import utility.RefreshBroadCaster;
import utility.Util;

/**
 * Implements the adapter's button listener so row actions come back to onButtonClickListner, and
 * View.OnClickListener so the category cards reach onClick.
 */
public class FragmentTracking extends Fragment implements TrackingListAdapter.CustomButtonClickListner, View.OnClickListener {

    private static final int PERMISSION_REQ_CODE = 112;

    /**
     * Text for txtAssetsCount, rebuilt as "Showing N All Assets" whenever the full list count
     * changes, for example "Showing 12 All Assets" after a reply with 12 rows.
     */
    String allAssetes;
    /**
     * Request code passed to the settings resolution dialog in checkForLocationSettings;
     * onActivityResult does not test for this code.
     */
    private static final int GET_PERMISSION_REQ_CODE = 3321;
    /**
     * Last known device position, written by getCurruntLocation and read as the start point of the
     * navigation action; both stay 0.0 until a position arrives.
     */
    double curr_lat, curr_lon;

    /**
     * Category cards; each one is wired to onClick, which saves the category and swaps the list.
     * crdInactive is hidden in onCreateView.
     */
    CardView crdAll, crdMoving, crdStoped, crdIdle, crdInactive;
    /**
     * Captions under the counters; recolored together with them so the chosen category shows white
     * text and every other category black.
     */
    TextView lblAll, lblMoving, lblStopped, lblIdle, lblInactive;
    /**
     * repeatRunnable is the poll task built in callGetActivatedDevice; onResume and onPause post
     * and remove it by this reference.
     */
    Runnable runnable, repeatRunnable;

    /**
     * Handler that carries the pending poll; it stays null until the first reply parses, and a
     * fresh one replaces it after each later reply.
     */
    Handler repeatHanler;
    boolean moving = true, stop = true, Idle = true, oSpeed = true;
    /**
     * tlList holds every asset from the latest reply; movingList, stopList and IdleList are
     * rebuilt from it by getMovingVehicle and are the lists the category adapters show.
     */
    ArrayList<TrackingModel> overspeed, tlfilteredList, tlSearchedList, tlList, movingList, stopList, IdleList;
    ImageView imgTracking, imgFiltr;
    /**
     * txtAll, txtMoving, txtStop and txtIdle show the category sizes; txtAssetsCount shows the
     * "Showing N ..." line for the list currently in view.
     */
    TextView txtAssetsCount, txtMoving, txtStop, txtIdle, txtAll, txtMoving1, txtIdle1;
    TextView txtInactive;
    /**
     * Row under construction while a reply is parsed; a new instance is made for each JSON
     * element, so rows already added to tlList are not overwritten.
     */
    TrackingModel tm = null;
    /**
     * Sent as the "from" extra to the screens opened from a row, so they can tell which screen
     * started them.
     */
    String from = "Tracking";
    SearchView searchView;
    Bundle bundle;
    private ObservEntity observEntity;
    RecyclerView rcTracking;
    /**
     * Filled from the clicked row just before the control panel opens; status keeps its previous
     * value when a row matches none of its rules.
     */
    String status = "", loc = "";
    /**
     * Sent as "from" together with the full list when the map menu item opens FragmentMap.
     */
    String fromAll = "TrackingAll";
    ProgressDialog progressDialog;
    /**
     * Adapter currently attached to rcTracking. It is replaced, not updated, whenever the category
     * or the data changes, and it is null until the first reply is shown.
     */
    TrackingListAdapter tlAdapter;
    Handler handler1;
    /**
     * Counts pull-to-refresh gestures; it is only ever incremented.
     */
    int swipeCount = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    Timer t;
    RefreshBroadCaster refreshBroadCaster;
    IntentFilter filter;
    /**
     * Number of polls the repeat task has started; it is used only in that task's log line.
     */
    int count;
    int totalAssets;
    /**
     * Poll interval in milliseconds, so 60000 is one minute. onResume replaces it with the stored
     * sync time when one is set, so a stored "30000" gives a poll every 30 seconds.
     */
    long SyncTime = 60000;
    /**
     * Spinner shown while a request is in flight and hidden once a reply parses.
     */
    GifImageView gifImageView;
    String device_Code;
    String mobileNo;
    String url;
    /**
     * Last search text the adapter accepted. As a field it survives a new view when the fragment
     * comes back from the back stack.
     */
    String ftValue = "";
    BroadcastReceiver receiver;

    /**
     * Request code for the older settings dialog in displayLocationSettingsRequest;
     * onActivityResult reacts to it.
     */
    private static final int REQUEST_CHECK_SETTINGS = 321;
    /*location permission*/
    private final static int LocationPerRequest = 31321;


    /**
     * Fused provider client; getCurruntLocation asks it for the last known position.
     */
    FusedLocationProviderClient mFusedLocationClient;

    /**
     * Single-update, high-accuracy request built by checkForLocationRequest.
     * checkForLocationSettings tests the device settings against it, so it must be built first.
     */
    LocationRequest locationRequest;
    /**
     * Last non-null position delivered by the fused provider.
     */
    Location curruntLocation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onCreateOptionsMenu call, and the search and map items
        // would not appear.
        setHasOptionsMenu(true);
    }

    private static final int REQUEST_CODE = 200;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the stored search filter, so it is not carried into a later visit to the screen.
        PreferenceManagerUtil.setFilterValue(getActivity(), "");
        try {
            // Drops every pending poll. Before the first parsed reply repeatHanler is null, and
            // the resulting exception is caught and logged.
            repeatHanler.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (repeatHanler != null) {
                repeatHanler.removeCallbacks(repeatRunnable);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The stored sync time is a string. An empty value keeps the current interval, and
            // text that is not a number makes parseLong throw NumberFormatException, which the
            // catch logs, also keeping the current interval.
            if (!PreferenceManagerUtil.getSyncTime(MyApplication.getAppInstance()).equals("")) {
                SyncTime = Long.parseLong(PreferenceManagerUtil.getSyncTime(MyApplication.getAppInstance()));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Polling that onPause stopped starts again.
        if (repeatHanler != null) {
            // Removing first means a resume never leaves two polls queued; the next poll runs one
            // full SyncTime after resuming. With no handler yet, the first parsed reply starts
            // polling instead.
            repeatHanler.removeCallbacks(repeatRunnable);
            repeatHanler.postDelayed(repeatRunnable, SyncTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops the polling loop while the screen is hidden; onResume posts the next poll.
            repeatHanler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (repeatHanler != null) {
                repeatHanler.removeCallbacks(repeatRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*------------------------------ overide method -----------------------*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built here; every field lookup below depends on ids in this layout.
        View rootView = inflater.inflate(R.layout.fragment_tracking, container, false);
        gifImageView = rootView.findViewById(R.id.gifImage);
        // The spinner starts hidden; callGetActivatedDevice shows it each time a request goes out.
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // With GPS on, the permission and location path starts at once; otherwise the user first
        // sees the older settings dialog.
        if (isGPSEnabled(MyApplication.getInstance())) {
            locationCall();
        } else {
            displayLocationSettingsRequest(MyApplication.getInstance());
        }

        // The casts assume the host is MainActivity. Any failure here, such as a
        // ClassCastException from another host, is logged and the rest of the screen is still
        // built.
        try {
            ((MainActivity) getActivity()).bottomNavigationView.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().getItem(1).setChecked(true);
            ((MainActivity) getActivity()).toolbarTitle.setText("Tracking");
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtAll = rootView.findViewById(R.id.txtAll);
        txtMoving = rootView.findViewById(R.id.txtMoving);
        txtStop = rootView.findViewById(R.id.txtStoped);
        txtIdle = rootView.findViewById(R.id.txtIdle);
        txtInactive = rootView.findViewById(R.id.txtInactive);

        lblAll = rootView.findViewById(R.id.lblAll);
        lblMoving = rootView.findViewById(R.id.lblMoving);
        lblStopped = rootView.findViewById(R.id.lblStoped);
        lblIdle = rootView.findViewById(R.id.lblIdle);
        lblInactive = rootView.findViewById(R.id.lblInactive);

        crdAll = rootView.findViewById(R.id.crdAll);
        crdMoving = rootView.findViewById(R.id.crdMoving);
        crdStoped = rootView.findViewById(R.id.crdStopped);
        crdIdle = rootView.findViewById(R.id.crdIdle);
        crdInactive = rootView.findViewById(R.id.crdInactive);
        // The inactive category is hidden; neither onClick nor getMovingVehicle has a list for it.
        crdInactive.setVisibility(View.GONE);

        crdAll.setBackgroundResource(R.drawable.dash_btn_all_background);
        crdMoving.setBackgroundResource(R.drawable.dash_btn_move_background);
        crdStoped.setBackgroundResource(R.drawable.dash_btn_stopped_background);
        crdIdle.setBackgroundResource(R.drawable.dash_btn_ideal_background);
        crdInactive.setBackgroundResource(R.drawable.dash_btn_inactive_background);


        crdAll.setOnClickListener(this);
        crdMoving.setOnClickListener(this);
        crdStoped.setOnClickListener(this);
        crdIdle.setOnClickListener(this);
        crdInactive.setOnClickListener(this);

        refreshBroadCaster = new RefreshBroadCaster();


        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

        // All lists start empty so the listeners set up below can read them before any reply
        // arrives.
        overspeed = new ArrayList<>();
        tlfilteredList = new ArrayList<>();
        tlSearchedList = new ArrayList<>();
        tlList = new ArrayList<>();
        movingList = new ArrayList<>();
        stopList = new ArrayList<>();
        IdleList = new ArrayList<>();


        /*------------------------ initialization -----------------------*/
        txtAssetsCount = rootView.findViewById(R.id.txtAssetsCount);

        rcTracking = rootView.findViewById(R.id.rcTracking);
        // Uses the nested layout manager, which logs IndexOutOfBoundsException during layout
        // instead of letting it crash, while adapters are swapped on every category change and
        // reply.
        rcTracking.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        // When offline, only the no-internet dialog shows. No request is sent and no poll is
        // scheduled, so the list stays empty until a pull-to-refresh succeeds.
        if (!ConnectionDetection.isOnline(getActivity())) {
            showNetGone(getActivity());
        } else {
            try {
                // tlList is cleared before the request; the reply handler clears it again before
                // refilling it.
                tlList.clear();
                callGetActivatedDevice(); //get All assets details
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        Log.d("FT", "TlListFound->" + tlList.size());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Starts the permission and location path again, whatever the GPS check above decided.
        locationCall();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the dialog shows and the refresh spinner is left running, because
                // only a parsed reply calls setRefreshing(false).
                if (ConnectionDetection.isOnline(getActivity())) {

                    swipeCount++;
                    // swipeCount is at least 1 after the increment, so this branch runs on every
                    // online refresh.
                    if (swipeCount > 0) {
                        try {
                            tlList.clear();
                            callGetActivatedDevice(); //get All assets details
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs straight after sending the request, before the response, so it only
                    // reflects the cleared list. There is no adapter before the first response.
                    if (tlAdapter != null) tlAdapter.notifyDataSetChanged();
                    // Refresh items
                } else {
                    showNetGone(getActivity());
                }
            }
        });


        // ftValue is empty in a new instance. When the view is rebuilt from the back stack it
        // still holds the earlier search, which is applied to the adapter kept from the earlier
        // view.
        if (!ftValue.equalsIgnoreCase(""))
            tlAdapter.getFilter().filter(ftValue);


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments, so only this screen's menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_tracking, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Built on the action bar's themed context so it takes the toolbar's theme; this also
        // requires the host to be MainActivity.
        searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());

        // ------------------ Changes to custom layout here ---------------------------------
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // The search field becomes the item's action view and stays collapsed to an icon until
        // tapped.
        MenuItemCompat.setActionView(item, searchView);
        // The close button gets its own listener, which clears the query and rebuilds the adapter
        // itself.
        ImageView close = searchView.findViewById(com.rey.material.R.id.search_close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tlList != null) {
                    EditText searchEditText = searchView.findViewById(com.rey.material.R.id.search_src_text);
                    // Clears the text both in the edit field and in the SearchView's query,
                    // without submitting it.
                    searchEditText.setText("");
                    searchView.setQuery("", false);
                    tlAdapter.notifyDataSetChanged();
                    // Empties the stored filter in the same way onDestroy does.
                    PreferenceManagerUtil.setFilterValue(getActivity(), "");
                    tlSearchedList.clear();
                    // tlfilteredList is created empty in onCreateView and never filled, so the
                    // whole tlList is shown unless it holds rows.
                    if (!tlfilteredList.isEmpty()) {
                        tlAdapter = new TrackingListAdapter(getActivity(), tlfilteredList);
                        rcTracking.setAdapter(tlAdapter);
                        tlAdapter.setCustomButtonListner(FragmentTracking.this);
                        allAssetes = "Showing " + tlfilteredList.size() + " All Assets";
                        txtAssetsCount.setText(allAssetes);
                    } else {
                        tlAdapter = new TrackingListAdapter(getActivity(), tlList);
                        rcTracking.setAdapter(tlAdapter);
                        tlAdapter.setCustomButtonListner(FragmentTracking.this);
                        allAssetes = "Showing " + tlList.size() + " All Assets";
                        txtAssetsCount.setText(allAssetes);
                    }
                }

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the list is
                // already filtered on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String _ftValue) {
                try {
                    // Filters the adapter in view, so a search covers only the category shown.
                    // Before the first reply tlAdapter is null; the exception is caught before
                    // ftValue is set, so that text is not remembered.
                    tlAdapter.getFilter().filter(_ftValue);
                    ftValue = _ftValue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the SearchView keep its default behavior for text changes.
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    /*------------------------------ menu item selection -----------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the map item is handled here; every item, this one included, is also passed on to
        // the superclass.
        if (id == R.id.action_mapview) {

            Fragment fragment = new FragmentMap();
            Bundle bundle = new Bundle();
            bundle.putString("from", fromAll);
            // Passes the whole tlList, not the category in view. putSerializable needs the list
            // and its TrackingModel elements to be Serializable when the bundle is written.
            bundle.putSerializable("All_Coordinate", tlList);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();


            // Replaces whatever is in content_frame and adds the step to the back stack under
            // "back", so Back returns to this list.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back")
                    .commit();

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts one fetch of all assets: it shows the spinner, builds the request body from the
     * stored username and password, and hands it to TrackingController. All further work happens
     * in the callback, which rebuilds tlList, queues the next poll and refreshes the categories,
     * so callers get nothing back.
     */
    private void callGetActivatedDevice() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // runOnUiThread moves the spinner change onto the main thread, so the poll task can
            // call this method. With no activity attached, the NullPointerException is caught and
            // logged.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {

            // If encryption or a put fails, the exception is logged and the request still goes out
            // lacking the keys not yet added; a failure on the password leaves only the username
            // in the body.
            JSONObject obj = new JSONObject();

            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());

                obj.put("username", AES1.getInstance().encrypt(username));
                obj.put("password", AES1.getInstance().encrypt(password));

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

            // A new controller is made for each request, so no controller state is kept between
            // polls.
            TrackingController controller = new TrackingController();

            try {
                controller.callGetActivatedDevice(getActivity(), obj, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {

                        // A null response does nothing, so the progress animation stays visible
                        // and no further poll is scheduled; nor does a reply reaching a destroyed
                        // view, so no poll outlives the screen.
                        if (response != null && getView() != null) {

                            try {
                                // The reply must be a JSON array of asset objects. Anything else
                                // throws JSONException, which is logged; tlList is left as it was
                                // and no poll is scheduled.
                                JSONArray jsonArray = new JSONArray(response);

                                JSONObject jsonObject;
                                // Cleared again because a poll does not clear beforehand; without
                                // this, each poll would append a second copy of every row.
                                tlList.clear();

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    jsonObject = jsonArray.getJSONObject(j);

                                    tm = new TrackingModel();

                                    // Every key from VEHICLENO to LOCATION is required. A missing
                                    // key, or a value that cannot be read as the asked type,
                                    // throws JSONException and leaves the loop with the rows
                                    // parsed so far, the spinner visible and no poll scheduled.
                                    tm.setVehicleNo(jsonObject.getString("VEHICLENO"));
                                    tm.setDriverName(jsonObject.getString("DRIVERNAME"));
                                    tm.setDeviceCode(jsonObject.getString("DEVICE_CODE"));
                                    tm.setDeivceId(jsonObject.getString("ID"));
                                    tm.setGpsDate(jsonObject.getString("GPSDATE"));
                                    tm.setGpsTime(jsonObject.getString("GPSTIME"));
                                    // SPEED and IGN are read as ints; getMovingVehicle and the
                                    // controller action classify rows by these two values.
                                    tm.setSpeed(jsonObject.getInt("SPEED"));
                                    tm.setIGN(jsonObject.getInt("IGN"));
                                    tm.setDeviceGroupBy(jsonObject.getString("DEVICE_GROUPBY"));
                                    tm.setEventId(jsonObject.getString("EVENTID"));
                                    tm.setCumDistance(jsonObject.getString("CUM_DISTANCE"));
                                    tm.setAi1(jsonObject.getString("AI1"));
                                    tm.setContractRenewalDate(jsonObject.getString("ContractRenewalDate"));
                                    // Latitude and longitude stay strings; the navigation action
                                    // parses them with Double.valueOf.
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
                                    // Battery and device type are optional. A missing key skips
                                    // the rest of this block, so when VehicleBattery is absent
                                    // neither battery value nor Device_Type is set, but the row is
                                    // still added.
                                    try {
                                        tm.setVehicleBattery(jsonObject.getString("VehicleBattery"));
                                        tm.setDeviceBattery(jsonObject.getString("DeviceBattery"));
                                        tm.setDevice_Type(jsonObject.getString("Device_Type"));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tlList.add(tm);
                                    // Updated once per row, so the last pass leaves the total;
                                    // getMovingVehicle overwrites this text straight after.
                                    allAssetes = "Showing " + tlList.size() + " All Assets";
                                    txtAssetsCount.setText(allAssetes);
                                }
                                int tlListSize = tlList.size();
                                // The spinner is hidden only here, after the whole array has
                                // parsed.
                                gifImageView.setVisibility(View.GONE);
                                // A new Handler is created for each successful response, after
                                // the poll pending on the previous one is dropped.
                                if (repeatHanler != null) repeatHanler.removeCallbacksAndMessages(null);
                                // new Handler() binds to the Looper of the thread running this
                                // callback, and the poll runs on that thread.
                                repeatHanler = new Handler();
                                // Each run starts another fetch, whose parsed reply posts the next
                                // run, so polling is a chain. A reply that is null, cannot be
                                // parsed or reaches a destroyed view ends the chain until onResume
                                // or a pull-to-refresh.
                                repeatRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        // When offline at poll time, only the dialog shows and
                                        // nothing is rescheduled, so polling stops until a resume
                                        // or a refresh.
                                        if (ConnectionDetection.isOnline(getActivity())) {
                                            count = count + 1;
                                            Log.d("callGetActivatedDevice", "Scheduled" + count);
                                            try {
                                                callGetActivatedDevice();
                                            } catch (InvalidKeySpecException e) {
                                                e.printStackTrace();
                                            } catch (NoSuchAlgorithmException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showNetGone(getActivity());
                                        }
                                    }
                                };
                                // The next poll runs SyncTime after this reply, one minute with
                                // the default of 60000.
                                repeatHanler.postDelayed(repeatRunnable, SyncTime);

                                // Rebuilds the category lists from the new rows and attaches the
                                // adapter for the saved category.
                                getMovingVehicle(tlList);
                                // Ends the pull-to-refresh spinner; this is the only place it is
                                // stopped.
                                swipeRefreshLayout.setRefreshing(false);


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

    /**
     * Splits the assets by ignition and speed and shows the saved category. IGN 0 goes to stopped
     * whatever the speed; IGN 1 with speed 0 or below is idle, and above 0 is moving; any other
     * IGN lands in no category but still counts in All. Example: IGN/speed pairs 1/40, 1/0, 0/25
     * and 2/10 give Moving 1, Idle 1, Stopped 1 and All 4.
     */
    private void getMovingVehicle(ArrayList<TrackingModel> tl) {
        // Fresh lists are made on every call, so an adapter built on the old lists keeps showing
        // old rows until a branch below attaches a new one.
        movingList = new ArrayList<>();
        stopList = new ArrayList<>();
        IdleList = new ArrayList<>();
        movingList.clear();
        stopList.clear();
        IdleList.clear();
        int ign, speed;


        for (int i = 0; i < tl.size(); i++) {
            ign = tl.get(i).getIGN();
            speed = tl.get(i).getSpeed();

            if (ign == 0) {
                stopList.add(tl.get(i));
            } else if (ign == 1) {
                if (speed <= 0) {
                    IdleList.add(tl.get(i));
                } else if (speed > 0) {
                    movingList.add(tl.get(i));
                }
            }
        }

        txtMoving.setText(movingList.size() + "");
        txtStop.setText(stopList.size() + "");
        txtIdle.setText(IdleList.size() + "");
        // The All counter is the full list size, so it can be larger than the three category
        // counters added together.
        totalAssets = tl.size();
        txtAll.setText(totalAssets + "");
        // Default count text, replaced below when the saved category matches one of the branches.
        txtAssetsCount.setText("Showing " + totalAssets + " Assets");



        /*--------- Screen change according to tracking screen A selection ------------*/
        if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppInstance()).equalsIgnoreCase("All")) {
            try {
                txtAll.setTextColor(getResources().getColor(R.color.white));
                lblAll.setTextColor(getResources().getColor(R.color.white));
                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                txtAssetsCount.setText("Showing " + (totalAssets) + " All Assets");

                // A new adapter on the full list replaces the old one. The row listener has to be
                // set again on each new adapter, or row actions would no longer reach this
                // fragment.
                tlAdapter = new TrackingListAdapter(getActivity(), tlList);
                rcTracking.setAdapter(tlAdapter);
                tlAdapter.setCustomButtonListner(FragmentTracking.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
            /*--------- Screen change according to tracking screen M selection ------------*/

        else if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppInstance()).equalsIgnoreCase("moving")) {
            // Moving branch: same recoloring, with the moving counter and caption white and the
            // adapter built on movingList.
            try {
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));
                txtMoving.setTextColor(getResources().getColor(R.color.white));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.white));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                txtAssetsCount.setText("Showing " + movingList.size() + " Moving Assets");


                tlAdapter = new TrackingListAdapter(getActivity(), movingList);
                rcTracking.setAdapter(tlAdapter);
                tlAdapter.setCustomButtonListner(FragmentTracking.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
            /*--------- Screen change according to tracking screen S selection ------------*/

        else if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppInstance()).equalsIgnoreCase("stoped")) {
            // Stopped branch; the stored value is spelled "stoped", matching what onClick writes.
            try {
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));
                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.white));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.white));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                txtAssetsCount.setText("Showing " + stopList.size() + " Stop Assets");

                tlAdapter = new TrackingListAdapter(getActivity(), stopList);
                rcTracking.setAdapter(tlAdapter);
                tlAdapter.setCustomButtonListner(FragmentTracking.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /*--------- Screen change according to tracking screen I selection ------------*/

        else if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppInstance()).equalsIgnoreCase("idle")) {
            // Idle branch: shows IdleList, which holds ignition-on rows with speed 0 or below.
            try {
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));
                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.white));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.white));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                txtAssetsCount.setText("Showing " + IdleList.size() + " idle Assets");

                tlAdapter = new TrackingListAdapter(getActivity(), IdleList);
                rcTracking.setAdapter(tlAdapter);
                tlAdapter.setCustomButtonListner(FragmentTracking.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /*--------- Screen change according to tracking screen inactive selection ------------*/

        else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("inactive")) {

        }

    }

    /**
     * Receives row actions from TrackingListAdapter, chosen by the case-insensitive actionName.
     * model is the clicked asset and position its index in the adapter's list. Unknown names and
     * "getLocation" do nothing.
     */
    @Override
    public void onButtonClickListner(TrackingModel model, String actionName, int position, String filteredCount, ArrayList<TrackingModel> filteredList) {
        if (actionName.equalsIgnoreCase("filterValue")) {
            // filteredCount is supplied by the adapter after a search, so the count line follows
            // the filter.
            txtAssetsCount.setText("Showing " + filteredCount + " All Assets");
        } else if (actionName.equalsIgnoreCase("share")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Shares the asset's link as EXTRA_TEXT with MIME type text/html through any app that
            // accepts ACTION_SEND.
            shareIntent.setType("text/html");
            shareIntent.putExtra(Intent.EXTRA_TEXT, model.getLink());
            startActivity(shareIntent);
        } else if (actionName.equalsIgnoreCase("call")) {
            // An empty number shows a toast. ACTION_CALL places the call directly and needs the
            // CALL_PHONE permission at runtime; without it the dialer opens instead.
            if (!model.getMobileNo().equals("")) {
                Intent intent = new Intent(Util.callAction(getActivity()));
                intent.setData(Uri.parse("tel:" + model.getMobileNo()));
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "mobile number not available", Toast.LENGTH_SHORT).show();
            }
        } else if (actionName.equalsIgnoreCase("controller")) {
            // Collects from the clicked row what the control panel needs.
            loc = model.getLocation();
            device_Code = model.getDeviceCode();
            mobileNo = model.getMobileNo();
            int ign = model.getIGN();
            int speed = model.getSpeed();
            Log.d("FT", "=>" + ign);
            Log.d("FT", "=>" + speed);
            // Status from ignition and speed: IGN 0 gives "stop", IGN 1 with speed 0 gives "Idle",
            // and with speed above 0 gives "green". Any other pair, such as IGN 1 with speed -1,
            // keeps the status from an earlier click, or "" the first time.
            if (ign == 0) {
                status = "stop";
            }
            if (ign == 1) {
                if (speed == 0) {
                    status = "Idle";
                } else if (speed > 0) {
                    status = "green";
                }
            }

            Fragment fragment = new FragmentControlPanel();
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putString("status", status);
            bundle.putString("location", loc);
            bundle.putString("DEVICE_CODE", device_Code);
            bundle.putString("mobileNo", mobileNo);
            // The whole row object is also passed under "All_Coordinate".
            bundle.putSerializable("All_Coordinate", model);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();


            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back")
                    .commit();

        } else if (actionName.equalsIgnoreCase("assetSummary")) {
            // device_Code is read from tlList at the adapter position; the summary screen itself
            // receives the clicked model.
            device_Code = tlList.get(position).getDeviceCode();

            Fragment fragment = new FragmentAssetSummary();
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putSerializable("All_Coordinate", model);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();


            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("back")
                    .commit();


        } else if (actionName.equalsIgnoreCase("navigation")) {
            // GPS must be on; otherwise the settings dialog shows and the user has to tap again
            // afterwards.
            if (isGPSEnabled(getActivity())) {
                // Refreshes the stored position, but it arrives asynchronously, so the URL below
                // uses the position from an earlier reading, or 0.0,0.0 if none has arrived yet.
                locationCall();
                String latStr = model.getLat();
                String lonStr = model.getLon();
                // The row's coordinates must parse as doubles. Example: current 12.9,77.6 and row
                // "12.5","77.1" give saddr=12.9,77.6&daddr=12.5,77.1.
                double dLat = Double.valueOf(latStr);
                double dLon = Double.valueOf(lonStr);
                // Opens the directions URL with ACTION_VIEW, which a maps app or a browser
                // handles.
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + curr_lat + "," + curr_lon + "&daddr=" + dLat + "," + dLon)));
            } else {
                displayLocationSettingsRequest(getActivity());
            }


        } else if (actionName.equalsIgnoreCase("getLocation")) {

        } else if (actionName.equalsIgnoreCase("toMap")) {
            // Opens MapsActivity with the row and its position, then finishes the host activity,
            // so Back does not return to this screen.
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putInt("position", position);
            bundle.putSerializable("All_Coordinate", model);
            Intent intent = new Intent(getActivity(), MapsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            try {
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // getLocation asks under LocationPerRequest. Results for any other code fall through
            // to default and are ignored.
            case LocationPerRequest:
                // Only the first result, fine location, decides. A grant starts locationCall
                // again, but only when the device is online.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ConnectionDetection.isOnline(getActivity())) {
                        locationCall();
                    }
                } else {
                    Toast.makeText(getActivity(), "This app was not granted some permission,so app will not work properly.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case saves the chosen category in the track-all preference and colors its counter
        // and caption white and all others black. The caption and counter cases do the same as the
        // matching card case.
        switch (v.getId()) {
            case R.id.crdAll:
                PreferenceManagerUtil.setTrackAll(getActivity(), "all");
                txtAll.setTextColor(getResources().getColor(R.color.white));
                lblAll.setTextColor(getResources().getColor(R.color.white));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.lblMoving:
                PreferenceManagerUtil.setTrackAll(getActivity(), "moving");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.white));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.white));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.lblStoped:
                PreferenceManagerUtil.setTrackAll(getActivity(), "stoped");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.white));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.white));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.lblIdle:
                PreferenceManagerUtil.setTrackAll(getActivity(), "idle");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.white));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.white));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.lblAll:
                PreferenceManagerUtil.setTrackAll(getActivity(), "all");
                txtAll.setTextColor(getResources().getColor(R.color.white));
                lblAll.setTextColor(getResources().getColor(R.color.white));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.crdMoving:
                PreferenceManagerUtil.setTrackAll(getActivity(), "moving");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.white));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.white));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.crdStopped:
                PreferenceManagerUtil.setTrackAll(getActivity(), "stoped");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.white));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.white));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.crdIdle:
                PreferenceManagerUtil.setTrackAll(getActivity(), "idle");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.white));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.white));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.crdInactive:
                PreferenceManagerUtil.setTrackAll(getActivity(), "inactive");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.white));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.white));
                break;

            //--------------------------------------------------------
            case R.id.txtAll:
                PreferenceManagerUtil.setTrackAll(getActivity(), "all");
                txtAll.setTextColor(getResources().getColor(R.color.white));
                lblAll.setTextColor(getResources().getColor(R.color.white));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.txtMoving:
                PreferenceManagerUtil.setTrackAll(getActivity(), "moving");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.white));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.white));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.txtStoped:
                PreferenceManagerUtil.setTrackAll(getActivity(), "stoped");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.white));
                txtIdle.setTextColor(getResources().getColor(R.color.black));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.white));
                lblIdle.setTextColor(getResources().getColor(R.color.black));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.txtIdle:
                PreferenceManagerUtil.setTrackAll(getActivity(), "idle");
                txtAll.setTextColor(getResources().getColor(R.color.black));
                lblAll.setTextColor(getResources().getColor(R.color.black));

                txtMoving.setTextColor(getResources().getColor(R.color.black));
                txtStop.setTextColor(getResources().getColor(R.color.black));
                txtIdle.setTextColor(getResources().getColor(R.color.white));
                txtInactive.setTextColor(getResources().getColor(R.color.black));
                lblMoving.setTextColor(getResources().getColor(R.color.black));
                lblStopped.setTextColor(getResources().getColor(R.color.black));
                lblIdle.setTextColor(getResources().getColor(R.color.white));
                lblInactive.setTextColor(getResources().getColor(R.color.black));
                break;
        }

        // After the switch, the saved category picks which list the new adapter shows. The lists
        // come from the last getMovingVehicle pass, so a tap makes no request.
        if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppContext()).equalsIgnoreCase("all")) {

            txtAssetsCount.setText("Showing " + (tlList.size()) + " All Assets");

            tlAdapter = new TrackingListAdapter(getActivity(), tlList);
            rcTracking.setAdapter(tlAdapter);
            tlAdapter.setCustomButtonListner(FragmentTracking.this);


        }
            /*----------------- moving car list -------------------*/
        else if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppContext()).equalsIgnoreCase("moving")) {


            // Moving count text and adapter, built on the movingList from the last reply.
            txtAssetsCount.setText("Showing " + (movingList.size()) + " Moving Assets");

            tlAdapter = new TrackingListAdapter(getActivity(), movingList);
            rcTracking.setAdapter(tlAdapter);
            tlAdapter.setCustomButtonListner(FragmentTracking.this);


        }
            /*----------------- stop car list -------------------*/
        else if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppContext()).equalsIgnoreCase("stoped")) {


            // Stopped count text and adapter; "stoped" is the spelling onClick stores.
            txtAssetsCount.setText("Showing " + (stopList.size()) + " Stop Assets");

            tlAdapter = new TrackingListAdapter(getActivity(), stopList);
            rcTracking.setAdapter(tlAdapter);
            tlAdapter.setCustomButtonListner(FragmentTracking.this);


        }
            /*----------------- idle car list -------------------*/
        else if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppContext()).equalsIgnoreCase("idle")) {


            // Idle count text and adapter, built on IdleList.
            txtAssetsCount.setText("Showing " + (IdleList.size()) + " Idle Assets");

            tlAdapter = new TrackingListAdapter(getActivity(), IdleList);
            rcTracking.setAdapter(tlAdapter);
            tlAdapter.setCustomButtonListner(FragmentTracking.this);


        }
            /*----------------- inactive car list -------------------*/
        else if (PreferenceManagerUtil.getTrackAll(MyApplication.getAppContext()).equalsIgnoreCase("inactive")) {

        }


    }


    /*---------------- live Location ----------------------*/
    public boolean isGPSEnabled(Context mContext) {
        // Only the GPS provider is checked, so a device using network location alone counts as
        // disabled.
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Checks the device location settings with the older GoogleApiClient and SettingsApi; the
     * outcome arrives in the callback below and only drives logging or the resolution dialog.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy, an interval of 10 s and a fastest interval of 5 s. This request only
        // describes what the settings check tests; no updates are requested with it.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Marks location as required by this screen, which changes how the settings dialog is
        // presented.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {

                final Status status = result.getStatus();

                // No branch starts location requests, so a user who turns location on has to
                // repeat the action.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        Log.i("TAG", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user a dialog.
                        Log.i("TAG",
                                "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling
                            // startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(getActivity(),
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("TAG", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are inadequate, and cannot be
                        // fixed here. Dialog not created.
                        Log.i("TAG",
                                "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the older dialog's code is checked. On RESULT_OK the toast asks the user to repeat
        // the action, because nothing is retried automatically.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(), "Click Again....!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*------------------------ curruntLocation -----------------------*/
    public void locationCall() {
        // Order matters: checkForLocationRequest must set locationRequest before
        // checkForLocationSettings builds its request from it; getLocation does not read it.
        getLocation(getActivity());
        checkForLocationRequest();
        checkForLocationSettings();
    }

    /**
     * Asks the settings client whether the device settings satisfy locationRequest. Success does
     * nothing, and failures lead to a resolution dialog or a toast.
     */
    public void checkForLocationSettings() {

        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.addLocationRequest(locationRequest);

            Task<LocationSettingsResponse> task = LocationServices
                    .getSettingsClient(getActivity())
                    .checkLocationSettings(builder.build());

            task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // All location settings are satisfied. The client can initialize
                    // location requests here.
                }
            });

            task.addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                // The dialog reports back under GET_PERMISSION_REQ_CODE, which
                                // onActivityResult does not check, so accepting it starts nothing
                                // here.
                                resolvable.startResolutionForResult(getActivity(), GET_PERMISSION_REQ_CODE);

                            } catch (Exception sendEx) {
                                sendEx.printStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            Toast.makeText(getActivity(), "Setting change is not available.Try in another device.", Toast.LENGTH_LONG).show();

                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Reads the last known position when fine location is granted, and otherwise asks for the
     * permission.
     */
    public void getLocation(Activity activity) {
        try {
            // Both branches ask for fine and coarse location under LocationPerRequest. A grant
            // from this prompt starts locationCall in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Both outcomes of the rationale check ask at once; no explanation is shown first.
                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, LocationPerRequest);

                } else {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, LocationPerRequest);
                }

            } else {

                // With fine location already granted, goes straight to reading the last known
                // position.
                getCurruntLocation("map");

            }
        } catch (Exception e) {
            // Any exception on this path is logged and the position stays as it was.
            Log.e(getClass().getName(), "openGallery " + e.getMessage());
        }
    }


    /**
     * Builds the single-update, high-accuracy request that checkForLocationSettings tests the
     * device settings against.
     */
    public void checkForLocationRequest() {

        /*Fused Location Provider Location Request  */
        locationRequest = LocationRequest.create();
        locationRequest.setNumUpdates(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Reads the provider's cached last position, not a new one. It can be null when nothing is
     * cached, and then nothing changes.
     */
    public void getCurruntLocation(String user) {
        try {
            // The listener is tied to the activity passed to addOnSuccessListener, so it is
            // dropped when that activity stops.
            mFusedLocationClient
                    .getLastLocation()
                    .addOnSuccessListener(getActivity(), curruntLocation -> {

                        if (curruntLocation != null) {
                            this.curruntLocation = curruntLocation;
                            LatLng ltnLocation = new LatLng(curruntLocation.getLatitude(), this.curruntLocation.getLongitude());

                            if (this.curruntLocation != null) {

                                double currentLatitude = this.curruntLocation.getLatitude();
                                double currentLongitude = this.curruntLocation.getLongitude();
                                curr_lat = this.curruntLocation.getLatitude();
                                curr_lon = this.curruntLocation.getLongitude();
                                try {
                                    // Also stored as strings in preferences, so the position
                                    // outlives this fragment.
                                    PreferenceManagerUtil.setCurruntLat(getActivity(), String.valueOf(curr_lat));
                                    PreferenceManagerUtil.setCurruntLong(getActivity(), String.valueOf(curr_lon));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mFusedLocationClient.removeLocationUpdates(new LocationCallback());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*----- no internet Connection method -----*/
    public void showNetGone(final Context context) {
        // Shows the no-internet dialog on the main thread, so the poll task and the refresh
        // listener can both call it. Each call makes a new dialog; Ok only dismisses it and
        // nothing is retried.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    View promptsView = layoutInflater.inflate(R.layout.no_internet_dialog, null);
                    // Themed with AlertDialogCustom through a ContextThemeWrapper around the
                    // passed context.
                    new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)

                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    //---------------
    /** A linear layout manager that logs and skips IndexOutOfBoundsException during layout and disables predictive animations. */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Returning false makes RecyclerView skip the predictive pre-layout pass.
         */
        @Override public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        /**
         * The exception is only logged, so a layout pass that throws IndexOutOfBoundsException
         * does not crash the app.
         */
        @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.d("catching recycler ","view IndexOutOfBoundsException = "+e);
            }
        }
}
}
