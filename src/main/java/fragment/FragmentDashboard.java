package fragment;

import adapter.DashBoardAdapter;
import adapter.InActiveAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.google.android.gms.common.api.CommonStatusCodes;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.DasboardController;
import controller.InactiveDataController;

import entity.DashboardModel;
import entity.InactiveData;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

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

public class FragmentDashboard extends Fragment implements View.OnClickListener, DashBoardAdapter.CustomButtonClickListner, InActiveAdapter.CustomButtonClickListner
{
    /**
     * Reused as the row being built in the dashboard parse loop; after a reply it refers to the
     * last parsed asset.
     */
    DashboardModel dm;
    ProgressDialog progressDialog;
    ArrayList<InactiveData> inActiveList;
    /**
     * Delay in milliseconds between scheduled dashboard refreshes; 60000 is one minute, and
     * onResume replaces it with the stored sync time when that is a non-empty number.
     */
    long SyncTime = 60000;
    /**
     * Category lists: filled while parsing for the interim captions, then replaced by
     * getMovingVehicle, whose instances the card clicks hand to the adapter.
     */
    ArrayList<DashboardModel> movingList, IdleList, stopList;
    TextView txtMoving, txtStop, txtIdle, txtAll, txtInactive;
    String status;
    CardView crdAll, crdMoving, crdStoped, crdIdle, crdInactive;
    BottomNavigationView dashboardNavigation;
    /**
     * Last search text typed; the close button re-runs the active adapter's filter with it.
     */
    String ftValue;
    String mobileNo;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Static, so every instance of this fragment shares the last device position; both stay 0.0
     * until getCurruntLocation receives a non-null location.
     */
    public static double curr_lat;
    public static double curr_lon;
    SwipeRefreshLayout swiperefresh;
    TextView txtAssetsCount;
    String from="DashBoard";
    ArrayList<DashboardModel> invList;
    TextView lblAll, lblMoving, lblStopped, lblIdle, lblInactive;
    ArrayList<DashboardModel> searchList;
    ArrayList<DashboardModel> filteresList, dlList;
    /**
     * Caption text built from the inactive list size.
     */
    String allAssetes;
    InActiveAdapter inactiveAdapter;
    DashBoardAdapter dlAdapter;
    RecyclerView rcDashboard;
    /**
     * Counts pull-to-refresh gestures since the view was created.
     */
    int swipeCount;
    /**
     * REQUEST_CHECK_SETTINGS and GET_PERMISSION_REQ_CODE tag the two location settings dialogs;
     * LocationPerRequest tags the runtime permission request that onRequestPermissionsResult
     * matches.
     */
    private static final int REQUEST_CHECK_SETTINGS = 321;
    private static final int PERMISSION_REQ_CODE = 112;
    private static final int GET_PERMISSION_REQ_CODE = 3321;
    /**
     * Built by checkForLocationRequest and read by checkForLocationSettings, so it is null until
     * locationCall has run once.
     */
    LocationRequest locationRequest;
    Location curruntLocation;
    private static final int LocationPerRequest = 31321;
    Handler handler1;
    ProgressBar progressBar;
    Runnable runnable;
    GifImageView gifImageView;
    /**
     * The pending scheduled refresh; replaced after each parsed dashboard reply and removed by
     * onPause and onDestroy.
     */
    Handler rpHandler;Runnable rprunnable;
    /**
     * totalAssets is the total asset count from the last dashboard parse. count only numbers scheduled
     * refreshes in the log.
     */
    int totalAssets;int count;
    RefreshBroadCaster refreshBroadCaster;
    /**
     * True while the list shows an InActiveAdapter, set by a "button" inactive reply; every other
     * list swap sets it false. Search and the close button use it to pick the adapter to filter.
     */
    boolean inactive=false;

    /**
     * Reads the sync interval again on each resume so a changed setting applies to the next
     * scheduled refresh; a stored value that is not a number throws inside the try and the
     * previous SyncTime is kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!PreferenceManagerUtil.getSyncTime(MyApplication.getAppInstance()).equals("")) {
                SyncTime = Long.parseLong(PreferenceManagerUtil.getSyncTime(MyApplication.getAppInstance()));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The reload that onPause cancelled is scheduled again.
        if (rpHandler != null) {
            // Removing first keeps a single pending copy when the runnable was already queued.
            rpHandler.removeCallbacks(rprunnable);
            rpHandler.postDelayed(rprunnable, SyncTime);
        }
    }

    /**
     * Stops the refresh chain while the fragment is not in the foreground, so no scheduled request
     * runs in the meantime.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // rpHandler is null until the first dashboard reply has been parsed; the
            // NullPointerException from that case is caught here, and the guarded removal below
            // checks for null itself.
            rpHandler.removeCallbacksAndMessages(null);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            if (rpHandler != null) {
                rpHandler.removeCallbacks(rprunnable);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            rpHandler.removeCallbacksAndMessages(null);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            if (rpHandler != null) {
                rpHandler.removeCallbacks(rprunnable);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view in a fixed order: location checks, toolbar and bottom navigation, list
     * allocation, view lookup and listeners, then the first dashboard request and the swipe
     * handler. The lists must be allocated before callGetDashboardData, which clears them at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Animated spinner shown while a dashboard request is in flight; callGetDashboardData
        // shows it and the response handlers hide it.
        gifImageView=view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // locationCall may ask for the location permission; with GPS off the user is asked to turn it on.
        if (isGPSEnabled(MyApplication.getInstance())) {
            locationCall();

        } else {
            displayLocationSettingsRequest(MyApplication.getInstance());
        }


        // The cast to MainActivity reaches its toolbar and bottom navigation, and item index 2 is
        // marked as this screen; any failure here, such as a different host activity, is caught
        // and the rest of the view still builds.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Dashboard");
            ((MainActivity) getActivity()).bottomNavigationView.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().getItem(2).setChecked(true);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        filteresList = new ArrayList<>();
        dlList = new ArrayList<>();
        searchList = new ArrayList<>();
        invList = new ArrayList<>();
        movingList = new ArrayList<>();
        IdleList = new ArrayList<>();
        stopList = new ArrayList<>();
        inActiveList = new ArrayList<>();
        // Lets onCreateOptionsMenu add the search action.
        setHasOptionsMenu(true);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());


        swiperefresh = view.findViewById(R.id.swiperefresh);
        txtAll = view.findViewById(R.id.txtAll);
        txtMoving = view.findViewById(R.id.txtMoving);
        txtStop = view.findViewById(R.id.txtStoped);
        txtIdle = view.findViewById(R.id.txtIdle);
        txtInactive = view.findViewById(R.id.txtInactive);
        txtAssetsCount = view.findViewById(R.id.txtAssetsCount);

        rcDashboard = view.findViewById(R.id.rcDashboard);
        // The custom manager defined below logs layout errors from inconsistent data instead of
        // throwing while the lists are swapped.
        rcDashboard.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        dlList.clear();
        lblAll = view.findViewById(R.id.lblAll);
        lblMoving = view.findViewById(R.id.lblMoving);
        lblStopped = view.findViewById(R.id.lblStoped);
        lblIdle = view.findViewById(R.id.lblIdle);
        lblInactive = view.findViewById(R.id.lblInactive);

        crdAll = view.findViewById(R.id.crdAll);
        crdMoving = view.findViewById(R.id.crdMoving);
        crdStoped = view.findViewById(R.id.crdStopped);
        crdIdle = view.findViewById(R.id.crdIdle);
        crdInactive = view.findViewById(R.id.crdInactive);

        crdAll.setBackgroundResource(R.drawable.dash_btn_all_background);
        crdMoving.setBackgroundResource(R.drawable.dash_btn_move_background);
        crdStoped.setBackgroundResource(R.drawable.dash_btn_stopped_background);
        crdIdle.setBackgroundResource(R.drawable.dash_btn_ideal_background);
        crdInactive.setBackgroundResource(R.drawable.dash_btn_inactive_background);

        // Both the card and its count text route to onClick, which handles either id the same way.
        crdAll.setOnClickListener(this);
        crdMoving.setOnClickListener(this);
        crdStoped.setOnClickListener(this);
        crdIdle.setOnClickListener(this);
        crdInactive.setOnClickListener(this);

        txtAll.setOnClickListener(this);
        txtMoving.setOnClickListener(this);
        txtStop.setOnClickListener(this);
        txtIdle.setOnClickListener(this);
        txtInactive.setOnClickListener(this);

       // Without a connection no request is made and the no-internet dialog is shown; a swipe to
       // refresh tries again.
       if (ConnectionDetection.isOnline(getActivity()))
       {
           try {
               dlList.clear();
               callGetDashboardData();
           }catch (InvalidKeySpecException ex) {
               ex.printStackTrace();
           } catch (NoSuchAlgorithmException ex) {
               ex.printStackTrace();
           }
       }
        else {
           showNetGone(getActivity());
       }

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Incremented before the test, so the test passes from the first swipe on.
                swipeCount++;
                if (swipeCount > 0) {
                    if (ConnectionDetection.isOnline(getActivity())) {
                        try {
                            dlList.clear();
                            callGetDashboardData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // progressDialog is never assigned in this class, so it is null here.
                            if (progressDialog != null) progressDialog.cancel();

                        }

                    } else {
                        showNetGone(getActivity());
                    }
                }
                // Redraws the current adapter straight away; the new data arrives later through
                // the response handler, which builds a new adapter.
                if (dlAdapter != null) {
                    dlAdapter.notifyDataSetChanged();
                }
                // The refresh spinner is stopped here without waiting for the reply; the response
                // handlers also stop it if it is still showing.
                swiperefresh.setRefreshing(false);

            }
        });

        // Installs the back-key handler on the root view.
        onBackpresed(view);
        return view;
    }

    /**
     * Replaces the host's menu with R.menu.menu and attaches a SearchView as the search item's
     * collapsible action view; typed text goes to whichever adapter's Filter matches the inactive
     * flag.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps items added by the activity or earlier fragments from doubling up
        // when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // Created with the action bar's themed context so it matches the toolbar; this needs
        // MainActivity to have a support action bar.
        final SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());

        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String filterPattern) {
                // The try covers typing before the chosen adapter exists, for example before the
                // first reply; the exception is logged and nothing is filtered.
                try {
                    if (inactive)
                    {
                        inactiveAdapter.getFilter().filter(filterPattern);
                        ftValue = filterPattern;

                    }
                    else
                    {
                        dlAdapter.getFilter().filter(filterPattern);
                        ftValue = filterPattern;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Looks up the SearchView's own close button so clearing the query also re-filters the
        // list.
        ImageView closeButton = searchView.findViewById(com.rey.material.R.id.search_close_btn);

        // Set on click listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlList != null) {
                    EditText txtSearch = searchView.findViewById(com.rey.material.R.id.search_src_text);
                    // Setting the text to empty fires onQueryTextChange with an empty string,
                    // which clears the filter and ftValue before the explicit filter call below
                    // runs.
                    txtSearch.setText("");
                    searchView.setQuery("", false);
                    try {
                        if (inactive)
                        {
                            inactiveAdapter.getFilter().filter(ftValue);

                        }
                        else
                        {
                            dlAdapter.getFilter().filter(ftValue);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    // Swallows the IndexOutOfBoundsException RecyclerView can throw when data changes during layout.
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Predictive item animations are turned off, so RecyclerView skips the extra pre-layout
         * pass they need.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, final RecyclerView.State state) {
            try {
                // On IndexOutOfBoundsException the exception is only logged and that layout pass
                // is left incomplete.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {

                Log.d("catching recycler ", "view IndexOutOfBoundsException = " + e);
            }
        }
    }

    /**
     * Starts one dashboard request and defines everything that happens on its reply: parsing, the
     * interim captions, a new detailed adapter, the next scheduled refresh, the category split in
     * getMovingVehicle and an inactive-data request. Encryption and JSON errors while building the
     * request body are caught and only logged.
     */
    private void callGetDashboardData() throws InvalidKeySpecException, NoSuchAlgorithmException {

       try {
           // Posted through runOnUiThread; when the fragment is detached getActivity returns null
           // and the resulting exception is caught, so the spinner stays hidden.
           getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   gifImageView.setVisibility(View.VISIBLE);
               }
           });
       }catch (Exception e)
       {
           e.printStackTrace();
       }

        JSONObject jsonObject = new JSONObject();

        try {
            // If encryption or put fails, that key is left out of the body and the request still
            // goes out without it.
            String userName = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());

            jsonObject.put("username", AES1.getInstance().encrypt(userName));
            jsonObject.put("password", AES1.getInstance().encrypt(password));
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

        // The four lists are emptied before the request so that the reply is parsed into empty
        // lists.
        dlList.clear();
        stopList.clear();
        IdleList.clear();
        movingList.clear();
        DasboardController controller = new DasboardController();
        try {
            controller.callGetDashboardData(getActivity(), jsonObject, new APICallback1() {
                @Override
                public void onSuccess(String callbackdata) throws InvalidKeySpecException, NoSuchAlgorithmException {
                    // A null reply skips parsing, but the inactive request at the end still runs.
                    if (callbackdata != null)
                    {
                        if (swiperefresh.isRefreshing()) {
                            swiperefresh.setRefreshing(false);
                        }

                        try {
                            // The reply must be a JSON array of asset objects; a required key that
                            // is missing or mistyped throws JSONException, which ends the loop and
                            // skips the adapter, the rescheduling and getMovingVehicle for this
                            // reply.
                            JSONArray jsonArray = new JSONArray(callbackdata);

                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                dm = new DashboardModel();
                                // getString turns numeric JSON values into text and getInt accepts
                                // numeric strings, so Heading, Ign and Speed work in either form;
                                // a non-numeric value throws.
                                dm.setAvgSpeed(jsonObject1.getString("AvgSpeed"));
                                dm.setDateTime(jsonObject1.getString("DateTime"));
                                dm.setDeviceCode(jsonObject1.getString("DeviceCode"));
                                dm.setDistance(jsonObject1.getString("Distance"));
                                dm.setHeading(jsonObject1.getInt("Heading"));
                                dm.setIdllTime(jsonObject1.getString("IdleTime"));
                                dm.setIgn(jsonObject1.getInt("Ign"));
                                dm.setLat(jsonObject1.getString("Lat"));
                                dm.setLink(jsonObject1.getString("Link"));
                                dm.setLon(jsonObject1.getString("Long"));
                                dm.setSpeed(jsonObject1.getInt("Speed"));
                                dm.setMobileNo(jsonObject1.getString("MobileNo"));
                                dm.setStopTime(jsonObject1.getString("StopTime"));
                                dm.setTemp(jsonObject1.getString("Temp"));
                                dm.setTravelTime(jsonObject1.getString("TravelTime"));
                                dm.setVehicleNo(jsonObject1.getString("VehicleNo"));
                                // CDistance and ImageType are optional: a missing key is caught
                                // here and the setter is skipped.
                                try {
                                    dm.setCDistance(jsonObject1.getString("CDistance"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dm.setLocation(jsonObject1.getString("Location"));

                                try {
                                    dm.setImageType(jsonObject1.getString("ImageType"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dlList.add(dm);

                                // Ign and Speed are read again as text for the interim split; a
                                // numeric 0 reads as "0", so an asset with Ign 1 and Speed 0
                                // counts as idle and one with Ign 1 and Speed 35 as moving.
                                String ignString = jsonObject1.getString("Ign");
                                String speedString = jsonObject1.getString("Speed");

                                // Ign 0 counts as stopped whatever the speed; Ign values other
                                // than 0 or 1 fall in no list here but still stay in dlList.
                                if (ignString.equals("0"))
                                {
                                    stopList.add(dm);
                                    if (stopList.size() != 0) {
                                        // These "Stopped(n)" style captions are interim;
                                        // getMovingVehicle overwrites the same text views with
                                        // bare counts once the loop ends.
                                        txtStop.setText("Stopped(" + stopList.size() + ")");
                                    }

                                }
                                if (ignString.equals("1"))
                                {
                                    if (speedString.equals("0"))
                                    {
                                        IdleList.add(dm);
                                        if (IdleList.size() != 0) {
                                            txtIdle.setText("Idle(" + IdleList.size() + ")");
                                        }
                                    }
                                    else if (!speedString.equals("0"))
                                    {
                                        movingList.add(dm);
                                        if (movingList.size() != 0)
                                        {
                                            txtMoving.setText("Moving(" + movingList.size() + ")");
                                        }
                                    }
                                }


                                // Shows the size of inActiveList from the previous inactive reply,
                                // 0 on the first load, until callInactivedata's reply updates it.
                                int inactiveCount = inActiveList.size();
                                txtInactive.setText(inactiveCount + "");

                            }

                            // A new adapter over dlList in "detailed" mode; getMovingVehicle may
                            // swap it straight away for the card stored in preferences.
                            dlAdapter = new DashBoardAdapter(getActivity(), dlList,"detailed");
                            rcDashboard.setAdapter(dlAdapter);
                            try {
                                // Clearing the recycled view pool drops row views built for the
                                // previous adapter before the list is redrawn.
                                rcDashboard.getRecycledViewPool().clear();
                                dlAdapter.notifyDataSetChanged();
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // The detailed list is a dashboard list, so search goes to dlAdapter.
                            inactive=false;
                            dlAdapter.setCustomButtonListner(FragmentDashboard.this);
                            gifImageView.setVisibility(View.GONE);

                            // Schedule the next dashboard refresh after SyncTime milliseconds.
                            if (rpHandler != null) rpHandler.removeCallbacksAndMessages(null);
                            // Removing all callbacks on the old handler before replacing it leaves
                            // at most one pending refresh, even when swipes and scheduled runs
                            // overlap.
                            rpHandler = new Handler();
                            rprunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Each run starts a new request, and that request's reply
                                    // posts the next run, so refreshes repeat every SyncTime
                                    // milliseconds while replies keep parsing.
                                    count = count + 1;
                                    Log.d("RefreshCheck", "Scheduled_count=>" + count);
                                    if (ConnectionDetection.isOnline(getActivity())) {
                                        try {
                                            dlList.clear();
                                            callGetDashboardData();

                                        } catch (InvalidKeySpecException ex) {
                                            ex.printStackTrace();
                                        } catch (NoSuchAlgorithmException ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        showNetGone(getActivity());
                                    }
                                }
                            };
                            // With the default SyncTime of 60000 the next request starts about one
                            // minute after this reply was handled.
                            rpHandler.postDelayed(rprunnable, SyncTime);

                            // Runs after the adapter is set so that the stored card choice, if
                            // any, replaces the detailed list and its caption.
                            getMovingVehicle(dlList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Repeated outside the null check so a null reply also stops the
                    // pull-to-refresh spinner.
                    if (swiperefresh.isRefreshing()) {
                        swiperefresh.setRefreshing(false);
                    }

                    if (ConnectionDetection.isOnline(getActivity()))
                    {
                        // "create" only refreshes inActiveList and the inactive count; it does not
                        // change the adapter or the inactive flag.
                        callInactivedata("create");
                    }
                    else
                    {
                        showNetGone(getActivity());
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }}

    /**
     * Requests the inactive assets with the stored user id and encrypted credentials. The button
     * argument picks the mode: "button" shows the reply in an InActiveAdapter and sets the
     * inactive flag, while any other value, such as "create", only updates the count.
     */
    private void callInactivedata(String button) throws InvalidKeySpecException, NoSuchAlgorithmException {
        // The list is cleared here, before the request is sent, again just before the controller
        // call, and when the response arrives, so two requests at once do not both add to it.
        // The count therefore drops to the new response's size, rather than accumulating.
        inActiveList.clear();
        JSONObject jsonObject = new JSONObject();
        String userName=PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
        String password= PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
        try {
            // userid is sent as a string built from the stored id.
            jsonObject.put("userid",""+PreferenceManagerUtil.getID(MyApplication.getAppInstance()));
            jsonObject.put("username", AES1.getInstance().encrypt(userName));
            jsonObject.put("password", AES1.getInstance().encrypt(password));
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


        inActiveList.clear();
        InactiveDataController controller = new InactiveDataController();
        try {
            controller.callInactivedata(getActivity(), jsonObject, new APICallback1() {
                @Override
                public void onSuccess(String callbackdata) {
                    // A null reply changes nothing, so the count and list keep their previous
                    // values.
                    if (callbackdata != null) {
                        if (swiperefresh.isRefreshing()) {
                            swiperefresh.setRefreshing(false);
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(callbackdata);
                            inActiveList.clear();
                            // The work below runs once per item: the count follows each add, and
                            // in "button" mode the adapter is rebuilt on every pass, so after the
                            // last item it shows the full list. An empty array runs no pass and
                            // leaves the count and list as they were.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                InactiveData inactiveData = new InactiveData();

                                try {
                                    // All four keys are required; a missing one throws, skips this
                                    // item and moves on to the next.
                                    inactiveData.setVehicleName(jsonObject1.getString("VehicleName"));
                                    inactiveData.setDevname(jsonObject1.getString("devname"));
                                    inactiveData.setLastGPSTime(jsonObject1.getString("last_gps_time"));
                                    inactiveData.setLastLocation(jsonObject1.getString("last_location"));

                                    inActiveList.add(inactiveData);
                                    allAssetes = "Showing " + inActiveList.size() + " Assets";

                                    txtInactive.setText("" + inActiveList.size());

                                    if (button.equals("button"))
                                    {
                                        if (inActiveList != null && inActiveList.size()==0)
                                        {
                                            rcDashboard.removeAllViews();

                                        }
                                        else
                                        {
                                            // In "button" mode a new InActiveAdapter replaces
                                            // whatever list was shown, and its rows report back
                                            // through the InactiveData onButtonClickListner.
                                            inactiveAdapter = new InActiveAdapter(getActivity(), inActiveList, "detailed");
                                            rcDashboard.setAdapter(inactiveAdapter);
                                            try {
                                                rcDashboard.getRecycledViewPool().clear();
                                                inactiveAdapter.notifyDataSetChanged();
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                            inactiveAdapter.setCustomButtonListner(FragmentDashboard.this);

                                        }


                                        // From here on, search and the close button filter the
                                        // inactive adapter.
                                        inactive=true;
                                        // The caption is set only in "button" mode; in "create"
                                        // mode allAssetes is built but not shown.
                                        allAssetes = "Showing " + inActiveList.size() + " Assets";
                                        txtAssetsCount.setText(allAssetes);

                                    }

                                    gifImageView.setVisibility(View.GONE);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (swiperefresh.isRefreshing()) {
                                        swiperefresh.setRefreshing(false);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (swiperefresh.isRefreshing()) {
                                swiperefresh.setRefreshing(false);
                            }
                        }

                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (swiperefresh.isRefreshing()) {
                swiperefresh.setRefreshing(false);
            }

        }

    }

    /**
     * Recomputes the stopped, idle and moving lists from the parsed models, writes the counts to
     * the cards, then shows the list for the card stored in preferences. With 5 assets, two with
     * Ign 0, one with Ign 1 and Speed 0 and two with Ign 1 and Speed 40, the cards read 2, 1 and 2
     * and the total 5. When the stored value matches none of the five keys, the detailed adapter
     * from the reply stays and the caption reads "Showing 5 Assets".
     */
    private void getMovingVehicle(ArrayList<DashboardModel> lm) {
        // New list objects replace the ones filled during parsing, and the counts are taken from
        // the models' int Ign and Speed.
        movingList = new ArrayList<>();
        stopList = new ArrayList<>();
        IdleList = new ArrayList<>();
        movingList.clear();
        stopList.clear();
        IdleList.clear();
        for (int i = 0; i < lm.size(); i++) {
            int ign = lm.get(i).getIgn();
            int speed = lm.get(i).getSpeed();
            if (ign == 0) {
                stopList.add(lm.get(i));
            } else if (ign == 1) {
                // Ign 1 with a speed of zero or below counts as idle, above zero as moving; other
                // Ign values are left out of every category but stay in the total.
                if (speed <= 0) {
                    IdleList.add(lm.get(i));
                } else if (speed > 0) {
                    movingList.add(lm.get(i));

                }
            }
        }
        txtMoving.setText("" + movingList.size());
        txtStop.setText("" + stopList.size());
        txtIdle.setText("" + IdleList.size());
        // totalAssets holds the total asset count. onClick reuses it for the "All" caption, so it must be
        // set before any card click shows that label.
        totalAssets = lm.size();
        txtAll.setText("" + totalAssets);
        txtAssetsCount.setText("Showing " + totalAssets + " Assets");
        // Each branch highlights its card in white, dims the rest in black and shows the matching
        // list; keys are compared ignoring case and must equal the strings onClick stores.
        if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("all")) {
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
                inactive=false;
                txtAssetsCount.setText("Showing " + totalAssets + " All Assets");
                // The "all" mode passes dlList itself, so it shows every parsed asset, including
                // any whose Ign is neither 0 nor 1.
                dlAdapter = new DashBoardAdapter(getActivity(), dlList, "all");
                rcDashboard.setAdapter(dlAdapter);
                try {
                    rcDashboard.getRecycledViewPool().clear();
                    dlAdapter.notifyDataSetChanged();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                dlAdapter.setCustomButtonListner(FragmentDashboard.this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("moving")) {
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
                inactive=false;
                txtAssetsCount.setText("Showing " + movingList.size() + " Moving Assets");
                dlAdapter = new DashBoardAdapter(getActivity(), movingList, "moving");
                rcDashboard.setAdapter(dlAdapter);
                try {
                    rcDashboard.getRecycledViewPool().clear();
                    dlAdapter.notifyDataSetChanged();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                dlAdapter.setCustomButtonListner(FragmentDashboard.this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("stoped")) {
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
                inactive=false;
                txtAssetsCount.setText("Showing " + stopList.size() + " Stop Assets");
                dlAdapter = new DashBoardAdapter(getActivity(), stopList, "stoped");
                rcDashboard.setAdapter(dlAdapter);
                try {
                    rcDashboard.getRecycledViewPool().clear();
                    dlAdapter.notifyDataSetChanged();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                dlAdapter.setCustomButtonListner(FragmentDashboard.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("idle")) {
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
                inactive=false;
                txtAssetsCount.setText("Showing " + IdleList.size() + " idle Assets");
                dlAdapter = new DashBoardAdapter(getActivity(), IdleList, "idle");
                rcDashboard.setAdapter(dlAdapter);
                try {
                    rcDashboard.getRecycledViewPool().clear();
                    dlAdapter.notifyDataSetChanged();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                dlAdapter.setCustomButtonListner(FragmentDashboard.this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("inactive")) {
            try {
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

                // The inactive card needs its own request, so its list appears only when
                // callInactivedata's "button" reply arrives; offline, the no-internet dialog
                // appears instead.
                if (ConnectionDetection.isOnline(getActivity()))
                {
                    try
                    {
                        inActiveList.clear();
                        callInactivedata("button");
                    }catch (InvalidKeySpecException ex) {
                        ex.printStackTrace();
                    } catch (NoSuchAlgorithmException ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    showNetGone(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles taps on the five cards and their count texts in two steps: the switch stores the
     * chosen category and recolours the cards, then the shared block after it swaps the list to
     * match the stored value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each category writes a fixed key to preferences; getMovingVehicle reads the same key
            // after every reply, so the choice also holds across later refreshes.
            case R.id.crdAll:
            case R.id.txtAll:
                PreferenceManagerUtil.setDashAll(getActivity(), "all");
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
                inactive=false;
                break;
            case R.id.crdMoving:
            case R.id.txtMoving:

                PreferenceManagerUtil.setDashAll(getActivity(), "moving");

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
                inactive=false;

                break;
            case R.id.crdStopped:
            case R.id.txtStoped:

                PreferenceManagerUtil.setDashAll(getActivity(), "stoped");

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
                inactive=false;

                break;
            case R.id.crdIdle:
            case R.id.txtIdle:

                PreferenceManagerUtil.setDashAll(getActivity(), "idle");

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
                inactive=false;

                break;
            // Unlike the other cases this one leaves the inactive flag alone; the "button" reply
            // sets it to true.
            case R.id.crdInactive:
            case R.id.txtInactive:
                PreferenceManagerUtil.setDashAll(getActivity(), "inactive");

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
            // Any other view id changes nothing in the switch, but the block below still redraws
            // the stored category.
            default:
                break;
        }
        // The adapter swap runs after the switch, using the stored preference rather than the
        // clicked view. A card's txt* number sets the same filter as the card. The category lists
        // used here are the ones from the last getMovingVehicle run.
        if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("all")) {

            // totalAssets is 0 until the first dashboard response has been handled.
            txtAssetsCount.setText("Showing " + totalAssets + " All Assets");
            // dlList holds every parsed asset, so the All list shows the reply in full.
            dlAdapter = new DashBoardAdapter(getActivity(), dlList, "all");
            rcDashboard.setAdapter(dlAdapter);
            try {
                rcDashboard.getRecycledViewPool().clear();
                dlAdapter.notifyDataSetChanged();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            dlAdapter.setCustomButtonListner(FragmentDashboard.this);

        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("moving")) {

            // The category lists are empty until getMovingVehicle has run, so a tap before the
            // first reply shows "Showing 0 Moving Assets" and an empty list.
            txtAssetsCount.setText("Showing " + movingList.size() + " Moving Assets");
            dlAdapter = new DashBoardAdapter(getActivity(), movingList, "moving");
            rcDashboard.setAdapter(dlAdapter);
            try {
                rcDashboard.getRecycledViewPool().clear();
                dlAdapter.notifyDataSetChanged();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            dlAdapter.setCustomButtonListner(FragmentDashboard.this);

        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("stoped")) {

            txtAssetsCount.setText("Showing " + stopList.size() + " Stop Assets");
            dlAdapter = new DashBoardAdapter(getActivity(), stopList, "stoped");
            rcDashboard.setAdapter(dlAdapter);
            try {
                rcDashboard.getRecycledViewPool().clear();
                dlAdapter.notifyDataSetChanged();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            dlAdapter.setCustomButtonListner(FragmentDashboard.this);
        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("idle")) {
            txtAssetsCount.setText("Showing " + IdleList.size() + " idle Assets");
            dlAdapter = new DashBoardAdapter(getActivity(), IdleList, "idle");
            rcDashboard.setAdapter(dlAdapter);
            try {
                rcDashboard.getRecycledViewPool().clear();
                dlAdapter.notifyDataSetChanged();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            dlAdapter.setCustomButtonListner(FragmentDashboard.this);
        } else if (PreferenceManagerUtil.getDashAll(MyApplication.getAppContext()).equalsIgnoreCase("inactive")) {
            if (ConnectionDetection.isOnline(getActivity()))
            {
                try
                {
                    inActiveList.clear();
                    callInactivedata("button");
                }catch (InvalidKeySpecException ex) {
                    ex.printStackTrace();
                } catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                }
            }
            else {
                showNetGone(getActivity());
            }

        }
    }

    /**
     * Receives row actions from DashBoardAdapter keyed by the type string; obj is the tapped
     * asset, position its row index and totalnumber the count the adapter reports with
     * "filterValue".
     */
    @Override
    public void onButtonClickListner(DashboardModel obj, String type, int position, String totalnumber) {
        // The caption for a filter result always says "All Assets", whichever category is shown.
        if (type.equalsIgnoreCase("filterValue")) {
            txtAssetsCount.setText("Showing " + totalnumber + " All Assets");
        } else if (type.equalsIgnoreCase("share")) {

            // The asset's link is sent as text to any app that handles ACTION_SEND.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/html");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, obj.getLink());
            startActivity(sharingIntent);
        } else if (type.equals("call")) {
            // An empty mobile number shows a toast instead of dialling. ACTION_CALL needs the
            // CALL_PHONE permission at run time; without it the dialer opens instead.
            if (!obj.getMobileNo().equals("")) {
                Intent intent = new Intent(Util.callAction(getActivity()));
                intent.setData(Uri.parse("tel:" + obj.getMobileNo()));
                startActivity(intent);

            } else {
                Toast.makeText(getActivity(), "mobile number not available", Toast.LENGTH_SHORT).show();


            }
        } else if (type.equalsIgnoreCase("controlPane")) {
            // Builds the control panel arguments; status follows the same ignition and speed rules
            // as the cards, giving "stop", "Idle" or "green".
            String location = obj.getLocation();
            String DEVICE_CODE = obj.getDeviceCode();
            mobileNo = obj.getMobileNo();
            int ign = obj.getIgn();
            int sp = obj.getSpeed();
            // status is a field, so an asset whose Ign is neither 0 nor 1, or Ign 1 with a
            // negative speed, keeps the status left by the previous tap, or null on the first.
            if (ign == 0) {
                status = "stop";
            }
            if (ign == 1) {
                if (sp == 0) {
                    status = "Idle";
                } else if (sp > 0) {
                    status = "green";
                }
            }

            Fragment fragment1 = new FragmentControlPanel();
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putString("status", status);
            bundle.putString("speed", "" + sp);
            bundle.putString("location", location);
            bundle.putString("DEVICE_CODE", DEVICE_CODE);
            bundle.putString("mobileNo", mobileNo);
            fragment1.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // The control panel replaces this fragment in content_frame and goes on the back
            // stack, so back returns here.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment1).addToBackStack("back").commit();

        } else if (type.equalsIgnoreCase("assetSummary")) {
            dlList.get(position).getDeviceCode();
            Fragment  fragment1= new FragmentAssetSummary();
            Bundle bundle = new Bundle();
            bundle.putString("from",from);
            // The whole tapped model travels as a Serializable argument under All_Coordinate.
            bundle.putSerializable("All_Coordinate",obj);
            fragment1.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame,fragment1).addToBackStack("back").commit();

        } else if (type.equalsIgnoreCase("navigation")) {
            // Navigation starts only with GPS on; otherwise the tap does nothing.
            if (isGPSEnabled(MyApplication.getInstance())) {
                // locationCall refreshes the position asynchronously, so the route below uses
                // curr_lat and curr_lon from the previous reading, 0.0 and 0.0 if none has arrived
                // yet.
                locationCall();
                String lat = obj.getLat();
                String lon = obj.getLon();
                // Lat and Long are stored as strings and parsed here; the destination is the
                // tapped asset's last reported position.
                double dLat = Double.valueOf(lat);
                double dLon = Double.valueOf(lon);
                final Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr= " + curr_lat + "," + curr_lon + "&daddr=" + dLat + "," + dLon));
                startActivity(navigation);
            }

        } else if (type.equalsIgnoreCase("getLocation") || type.equals("toMap")) {
            // nothing to do for these actions
        } else {
            // Every other type string, including ones no branch names, opens the location settings
            // request.
            displayLocationSettingsRequest(getActivity());
        }

    }

    /**
     * Checks only the GPS provider; a device with network location alone counts as disabled.
     */
    public boolean isGPSEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks Play services whether the device settings meet a high accuracy request and, when that
     * can be resolved, shows the system dialog to turn location on. The 10 s and 5 s intervals
     * only describe the request for this check; no updates are requested here.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        Log.i("TAG", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("TAG", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // The resolution dialog's result is delivered to the host activity
                            // under REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("TAG", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("TAG", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Runs three steps in a fixed order: request permission or read the last location, build
     * locationRequest, then check the device settings against it; the settings check reads the
     * field the second step sets, so the order must stay.
     */
    public void locationCall() {
        getLocation(getActivity());
        checkForLocationRequest();
        checkForLocationSettings();
    }

    /**
     * Without fine location permission both branches make the same request for fine and coarse
     * location, answered in onRequestPermissionsResult; with it, the last known location is read.
     */
    public void getLocation(Activity activity) {
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            LocationPerRequest);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            LocationPerRequest);
                }
            } else {

                getCurruntLocation("map");
            }

        } catch (Exception ex) {
            Log.e(this.getClass().getName(), "openGallery " + ex.getMessage());
        }
    }

    /**
     * Reads the fused provider's cached last location; a null result, as when nothing is cached,
     * leaves curr_lat, curr_lon and the stored preferences unchanged.
     */
    public void getCurruntLocation(final String map) {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null)
                            {
                                curruntLocation = location;
                                LatLng currentLocation = new LatLng(curruntLocation.getLatitude(), curruntLocation.getLongitude());


                                if (curruntLocation != null)
                                {
                                    double lat = curruntLocation.getLatitude();
                                    double lang = curruntLocation.getLongitude();
                                    curr_lat = curruntLocation.getLatitude();
                                    curr_lon = curruntLocation.getLongitude();
                                    // Stored as FragmentTracking does; NPDashboardActivity routes from it.
                                    PreferenceManagerUtil.setCurruntLat(getActivity(), String.valueOf(curr_lat));
                                    PreferenceManagerUtil.setCurruntLong(getActivity(), String.valueOf(curr_lon));

                                    mFusedLocationClient.removeLocationUpdates(new LocationCallback());
                                }
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a single-update high accuracy request used as the input for the settings check.
     */
    public void checkForLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setNumUpdates(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asks the settings client whether locationRequest can be met; success needs no action, and a
     * resolvable failure shows the system dialog under GET_PERMISSION_REQ_CODE.
     */
    public void checkForLocationSettings() {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.addLocationRequest(locationRequest);
            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
            task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                }
            });
            task.addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The status code read from the ApiException picks the response; codes other
                    // than the two below are ignored.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(getActivity(), GET_PERMISSION_REQ_CODE);
                            } catch (Exception sie) {
                                sie.printStackTrace();
                            }
                            break;
                        // SETTINGS_CHANGE_UNAVAILABLE means the settings cannot be changed from a
                        // dialog, so only a toast is shown.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Setting change is not available.Try in another device.";
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getLocation requests with LocationPerRequest; a grant starts the location fetch.
        if (requestCode == LocationPerRequest) {
            // Only the first result, fine location, is checked; a grant while offline does not
            // fetch the location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ConnectionDetection.isOnline(getActivity())) {
                    locationCall();
                }
            } else {
                Toast.makeText(getActivity(), ""
                        + "This app was not granted some permission,so app will not work properly.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes the root view focusable and focused so it receives key events, then maps the back key
     * to a switch to FragmentTracking.
     */
    public void onBackpresed(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP alone keeps one back press from firing twice, once on down
                // and once on up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // handle back button's click listener
                    Fragment fragment1 = new FragmentTracking();
                    Bundle bundle = new Bundle();
                    fragment1.setArguments(bundle);
                    // The replace is not added to the back stack, so back from this screen leads
                    // to FragmentTracking, and returning true keeps the activity's own back
                    // handling from running.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragment1).commit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rows of InActiveAdapter report here; only filterValue is handled, updating the caption with
     * the filtered count, and every other action is ignored.
     */
    @Override
    public void onButtonClickListner(InactiveData inactiveData, String s, int pos, String value) {
        if (s.equalsIgnoreCase("filterValue")) {
            txtAssetsCount.setText("Showing " + value + " All Assets");
        }
    }

    /**
     * Shows a one-button no-internet alert on the UI thread; if the fragment is detached,
     * getActivity is null, the exception is caught and no dialog appears.
     */
    public void showNetGone(final Context context) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.no_internet_dialog, null);
                    // The theme wrapper styles the dialog; an alert needs an activity context, and
                    // every caller here passes getActivity().
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).create();
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
