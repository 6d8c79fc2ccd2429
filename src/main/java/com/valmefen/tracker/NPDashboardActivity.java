/*
 * Lets the user pick a tracked vehicle, a place category and a search radius, then lists nearby
 * places around that vehicle and opens a map or directions for a chosen one. On a normal start,
 * onCreate fetches the vehicle list with encrypted credentials, and the reply opens a selection
 * dialog whose spinners write the shared fields place, radius, asset, cur_lat and curr_long. The
 * dialog's button runs getNearBySearch, which saves those values to preferences and fills nepList
 * and the RecyclerView. When "from" is "NPDashMapActivity", repeatLastNearBySearch rebuilds the
 * list from the saved values instead. Back navigation restarts MainActivity with the held vehicle.
 */
package com.valmefen.tracker;

import adapter.NearestPlaceAdapter1;
import adapter.SpinDashAdapter;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.APICallback1;

import controller.DasboardController;
import controller.NearBySearchController;

import entity.DashboardModel;
import entity.NearestPlaceModel;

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
import utility.Util;

/**
 * Registered with each result adapter through setCustomButtonListner, so the row buttons of the
 * results list call onButtonClickListner on this activity.
 */
public class NPDashboardActivity extends AppCompatActivity implements NearestPlaceAdapter1.CustomButtonClickListner{
    TextView toolbarTitle;
    TextView txtVehicleInfo,lbl1,lbl2,txtlbl1;
    SpinDashAdapter spinADapter;
    GifImageView gifImageView;
    Toolbar toolbar;
    Bundle bundle;
    /**
     * Sent back to MainActivity on back navigation; it keeps this default unless the map branch of
     * onCreate replaces it with the bundle's "from", which in that branch is "NPDashMapActivity".
     */
    String from = "NPDashboardActivity";
    int position;
    /**
     * Search inputs shared between the dialog and the request: place and radius come from the
     * spinners, and asset, cur_lat and curr_long come from the chosen vehicle. All are strings
     * that getNearBySearch puts into the request and saves. placename is filled only from a bundle
     * or a clicked result.
     */
    String place,radius,asset,placename,cur_lat,curr_long;
    /**
     * Coordinates of the place clicked in the results list, parsed from its strings; they become
     * the map target or the directions destination.
     */
    double curr_lat,curr_lon;
    /**
     * Origin for directions, parsed in onCreate from the saved current position; each stays 0.0 if
     * its parse fails.
     */
    double start_lat,start_long;
    /**
     * dashboardModel is the vehicle handed in by the intent and passed on to other screens. dm is
     * a scratch reference that gets a fresh object for each parsed vehicle row.
     */
    DashboardModel dm,dashboardModel;
    NearestPlaceModel nepModel;
    AlertDialog alertDialog;
    ActionBar actionBar;
    Button btnGetNearestPlace;
    RecyclerView rcNearestPlaces;
    ImageView imgOption,imgBack;
    NearestPlaceAdapter1 nepAdapter;
    /**
     * Read by checkConnectivity: a true isDialogShowing suppresses another no-internet alert, and
     * isConnected records the result of the last check.
     */
    boolean isDialogShowing = false;
    boolean isConnected = true;
    /**
     * nepList backs the results list and dlList backs the vehicle spinner, so each must be filled
     * before its adapter is built over it.
     */
    ArrayList<NearestPlaceModel> nepList;
    ArrayList<DashboardModel> dlList;
    /**
     * Spinner contents, rebuilt by setSpinnerData each time a selection dialog opens.
     */
    ArrayList<String> placeList,radiusList;
    private boolean monitoringConnectivity = false;
    /**
     * Passed to registerNetworkCallback in checkConnectivity when the device is found offline;
     * monitoringConnectivity is set true at that point.
     */
    ConnectivityManager.NetworkCallback connectivityCallback;
    /**
     * Cancelled on pause and on destroy. A cancelled Timer cannot schedule further tasks, so a new
     * one would be needed to run timed work again.
     */
    Timer t;

    /**
     * Stops the timer as soon as the screen leaves the foreground, so no further scheduled task
     * starts while it is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (t!= null){
            t.cancel();
        }
    }

    /**
     * Cancelling a second time is harmless, because Timer.cancel on an already cancelled timer has
     * no further effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t!= null){
            t.cancel();
        }
    }

    /**
     * Binds the views, then picks one of two start-up paths by the "from" extra, which the
     * launching intent must carry: replay the saved search, or fetch the vehicles and show the
     * selection dialog. Both paths need the network and show the no-internet alert instead when
     * offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_p_dashboard);

        // Toolbar setup is guarded so that a failure here, such as getSupportActionBar returning
        // null, is only printed and the rest of onCreate still runs.
        try{
            toolbar = findViewById(R.id.mToolbar);
            toolbarTitle = findViewById(R.id.toolbarTitle);
            txtVehicleInfo = findViewById(R.id.txtVehicleInfo);
            toolbarTitle.setText("Nearest Place");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        lbl1 = findViewById(R.id.txtlbl1);
        imgOption = findViewById(R.id.imgOption);
        imgBack = findViewById(R.id.imgBack);

        // The lists are created before any request starts, because the response callbacks append
        // to them and the adapters are built over these same objects.
        nepList = new ArrayList<NearestPlaceModel>();
        dlList = new ArrayList<DashboardModel>();
        placeList = new ArrayList<String>();
        radiusList = new ArrayList<String>();
        dashboardModel = new DashboardModel();

        gifImageView = findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        // The progress image stays hidden until a request begins; each request method shows it and
        // its callback hides it after parsing.
        gifImageView.setVisibility(View.GONE);
        rcNearestPlaces = findViewById(R.id.rcNearestPlaces);

        // Returning from the map screen: restore its bundle and rebuild the results from
        // preferences rather than asking for a vehicle again.
        if (getIntent().getExtras().getString("from").equals("NPDashMapActivity")){
            bundle = getIntent().getExtras();
            if (bundle != null){
                from = bundle.getString("from");
                curr_lat = bundle.getDouble("curr_lat");
                curr_lon = bundle.getDouble("curr_lon");
                place = bundle.getString("place");
                placename = bundle.getString("placename");
                asset = bundle.getString("asset");
                // These restored models are what later row clicks and back navigation pass on, so
                // the vehicle survives the round trip through the map.
                dashboardModel = (DashboardModel) bundle.getSerializable("All_Coordinate");
                nepModel = (NearestPlaceModel) bundle.getSerializable("All_Coordinate_nearest_place");
            }
            // This local asset shadows the field, which keeps the bundle's value. The label shows
            // the value from PreferenceManagerUtil.getAsset; the search button is where setAsset
            // stores its "Showing ... for ..." text.
            String asset = PreferenceManagerUtil.getAsset(NPDashboardActivity.this);
            txtVehicleInfo.setText(asset+"");
            // The online check comes before any request; when offline only the alert shows and the
            // results list stays empty.
            if (ConnectionDetection.isOnline(this)){
                try {
                    // Cleared so the replayed results replace the list instead of being added to
                    // it.
                    nepList.clear();
                    repeatLastNearBySearch();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } else {
                showNetGone(NPDashboardActivity.this);
            }
        } else {
            // First entry: the vehicle comes from the intent, and callGetDashboardData ends by
            // opening the selection dialog once the vehicle list arrives.
            dashboardModel = (DashboardModel) getIntent().getSerializableExtra("All_Coordinate");
            if (ConnectionDetection.isOnline(this)){
                try {
                    dlList.clear();
                    callGetDashboardData();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } else {
                showNetGone(NPDashboardActivity.this);
            }
        }

        // The saved position is read as strings. A null or non-numeric value throws here and is
        // only printed; if the latitude parses and the longitude does not, start_lat keeps its new
        // value and start_long stays 0.0.
        try {
            start_lat = Double.parseDouble(PreferenceManagerUtil.getCurruntLat(this));
            start_long = Double.parseDouble(PreferenceManagerUtil.getCurruntLong(this));
        }catch (Exception e){
            e.printStackTrace();
        }


        // Sends the same bundle as onBackPressed, but this activity is not finished here before
        // MainActivity starts.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from",from);
                bundle.putInt("position",position);
                bundle.putSerializable("All_Coordinate",dashboardModel);

                Intent intent = new Intent(NPDashboardActivity.this,MainActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Starts a new search from the results screen: reloads the vehicles and opens the dialog
        // built by getNearestPlaceDialogFromOption. Below KitKat the click does nothing.
        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionDetection.isOnline(NPDashboardActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            dlList.clear();
                            callGetDashboardDatafromoption();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showNetGone(NPDashboardActivity.this);
                }
            }
        });

    }

    /**
     * Checks the active network. When offline it shows the no-internet alert on the UI thread
     * unless one is flagged as showing, then registers connectivityCallback for networks with
     * internet capability. When online it clears the flag and cancels any dialog held in
     * alertDialog. Any exception, including one from registering the callback, is printed.
     */
    private void checkConnectivity() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (!isConnected) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDialogShowing) {
                            try {
                                showNetGone(NPDashboardActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Registration happens on each offline check, and monitoringConnectivity records
                // that it was done.
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), connectivityCallback);
                monitoringConnectivity = true;
            } else {
                isDialogShowing = false;
                hideNetGone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the dialog stored in the alertDialog field; with no stored dialog it does nothing.
     */
    public void hideNetGone() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * super.onBackPressed runs first and by default finishes this activity; MainActivity is then
     * started with the same "from", position and vehicle that imgBack sends.
     */
    public void onBackPressed() {
        super.onBackPressed();

        Bundle bundle = new Bundle();
        bundle.putString("from",from);
        bundle.putInt("position",position);
        bundle.putSerializable("All_Coordinate",dashboardModel);

        Intent intent = new Intent(NPDashboardActivity.this,MainActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds the full-screen selection dialog over dlList. Before any spinner reports a choice,
     * asset, cur_lat and curr_long are seeded from dashboardModel, so with an empty dlList these
     * seeded values reach the search. Exceptions thrown while building the dialog reach the
     * caller.
     */
    public void getNearestPlaceDialog(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        final Dialog dialog = new Dialog(NPDashboardActivity.this, R.style.full_screen_dialog);
        dialog.setCancelable(true);
        // This sizes the activity's own window, not the dialog; the dialog window only receives a
        // transparent background below.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.nearest_palce_dilog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnGetNearestPlace = dialog.findViewById(R.id.btnGetNearestPlace);
        final TextView txtAssets = dialog.findViewById(R.id.txtAssets);
        final Spinner spnAssets = dialog.findViewById(R.id.spnAssets);

        // The spinner is shown and the text view hidden, so txtAssets only turns the vehicle
        // number into a trimmed string; a null number becomes the text "null" through the
        // concatenation.
        txtAssets.setVisibility(View.GONE);
        spnAssets.setVisibility(View.VISIBLE);
        txtAssets.setText(dashboardModel.getVehicleNo()+"");
        cur_lat = dashboardModel.getLat();
        curr_long = dashboardModel.getLon();
        asset = txtAssets.getText().toString().trim();

        final Spinner spnPlaces = dialog.findViewById(R.id.spnPlaces);
        final Spinner spnRadius = dialog.findViewById(R.id.spnRadius);

        // The lists are refilled before the adapters wrap them; placeList and radiusList are the
        // same objects the listeners below index into.
        setSpinnerData();
        // The spinner adapter wraps dlList itself, so position i in the spinner is index i in
        // dlList.
        spinADapter = new SpinDashAdapter(NPDashboardActivity.this, android.R.layout.simple_spinner_item, dlList);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, placeList);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, radiusList);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAssets.setAdapter(spinADapter);
        spnPlaces.setAdapter(dataAdapter1);
        spnRadius.setAdapter(dataAdapter2);

        // Spinners normally report their first item once laid out, so if the user changes nothing
        // the first vehicle, "ATM" and "1000" become the search values.
        spnAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Replaces the seeded values with the chosen vehicle's number and its latitude and
                // longitude strings.
                asset = dlList.get(i).getVehicleNo();
                cur_lat = dlList.get(i).getLat();
                curr_long = dlList.get(i).getLon();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnPlaces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                place = placeList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                radius = radiusList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnGetNearestPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is built from the current fields, for example place "Bank" and asset
                // "X" give "Showing Bank for X"; it is saved so the map branch of onCreate can
                // show it again.
                txtVehicleInfo.setText("Showing "+place+" for "+asset);
                String assets = txtVehicleInfo.getText().toString().trim();
                PreferenceManagerUtil.setAsset(NPDashboardActivity.this, assets);
                if (ConnectionDetection.isOnline(NPDashboardActivity.this)) {
                    try {
                        // Old results are dropped before the new request, since its callback only
                        // appends.
                        nepList.clear();
                        getNearBySearch();

                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // The dialog closes as soon as the request is started, without waiting for the
                    // reply; when offline it stays open and the no-internet alert appears over it.
                    dialog.cancel();
                } else {
                    showNetGone(NPDashboardActivity.this);
                }
            }
        });

        dialog.show();

    }

    /**
     * Same dialog as getNearestPlaceDialog, opened from the option button; here the whole body is
     * wrapped, so any exception while building it is printed instead of reaching the caller.
     */
    public void getNearestPlaceDialogFromOption(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        try{
            final Dialog dialog = new Dialog(NPDashboardActivity.this, R.style.full_screen_dialog);
            dialog.setCancelable(true);
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.nearest_palce_dilog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            btnGetNearestPlace = dialog.findViewById(R.id.btnGetNearestPlace);
            final TextView txtAssets = dialog.findViewById(R.id.txtAssets);
            final Spinner spnAssets = dialog.findViewById(R.id.spnAssets);

            txtAssets.setVisibility(View.GONE);
            spnAssets.setVisibility(View.VISIBLE);
            txtAssets.setText(dashboardModel.getVehicleNo()+"");
            cur_lat = dashboardModel.getLat();
            curr_long = dashboardModel.getLon();
            asset = txtAssets.getText().toString().trim();

            final Spinner spnPlaces = dialog.findViewById(R.id.spnPlaces);
            final Spinner spnRadius = dialog.findViewById(R.id.spnRadius);

            setSpinnerData();
            spinADapter = new SpinDashAdapter(NPDashboardActivity.this, android.R.layout.simple_spinner_item, dlList);
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, placeList);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, radiusList);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnAssets.setAdapter(spinADapter);
            spnPlaces.setAdapter(dataAdapter1);
            spnRadius.setAdapter(dataAdapter2);

            // The selection indexes dlList directly, which holds the vehicles just loaded by
            // callGetDashboardDatafromoption.
            spnAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    asset = dlList.get(i).getVehicleNo();
                    cur_lat = dlList.get(i).getLat();
                    curr_long = dlList.get(i).getLon();
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spnPlaces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    place = placeList.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spnRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    radius = radiusList.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            btnGetNearestPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtVehicleInfo.setText("Showing "+place+" for "+asset);
                    String assets = txtVehicleInfo.getText().toString().trim();
                    PreferenceManagerUtil.setAsset(NPDashboardActivity.this, assets);
                    if (ConnectionDetection.isOnline(NPDashboardActivity.this)) {
                        try {
                            nepList.clear();
                            getNearBySearch();

                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    } else {
                        showNetGone(NPDashboardActivity.this);
                    }
                }
            });

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears before adding, so reopening a dialog does not duplicate entries. The seven keywords
     * are sent as the search keyword and the five radius strings as the radius, exactly as listed.
     */
    private void setSpinnerData() {
        placeList.clear();
        radiusList.clear();
        placeList.add("ATM");
        placeList.add("Restarunt");
        placeList.add("Bank");
        placeList.add("Police");
        placeList.add("Hospital");
        placeList.add("Service Station");
        placeList.add("Petrol Pump");
        radiusList.add("1000");
        radiusList.add("2000");
        radiusList.add("5000");
        radiusList.add("7000");
        radiusList.add("10000");
    }

    /**
     * Loads the user's vehicles and opens the selection dialog. The request body carries the
     * stored user name and password, each encrypted by AES1; if encryption or JSON building
     * throws, the error is printed and that key is left out of the body. On a non-null reply the
     * JSON array is read into dlList and the dialog opens.
     */
    private void callGetDashboardData() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // Posting to the UI thread lets this be called from any thread; the image stays
            // visible until the response has been parsed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonobj = new JSONObject();

        String userName, password;
        try {
            userName = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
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

        // Cleared right before the request, so the callback builds the vehicle list from empty.
        dlList.clear();
        DasboardController dasboardController = new DasboardController();
        try {
            dasboardController.callGetDashboardData(NPDashboardActivity.this, jsonobj, new APICallback1() {
                @Override
                public void onSuccess(String output) throws InvalidKeySpecException, NoSuchAlgorithmException {
                    // A null reply does nothing, leaving the progress image visible and no dialog
                    // open. Every key read below is required: a missing one throws JSONException,
                    // which stops the loop with earlier rows kept, leaves the image visible and
                    // opens no dialog.
                    if (output != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(output);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A new object per row, so each list entry is distinct even though
                                // the field dm is reused.
                                dm = new DashboardModel();

                                dm.setAvgSpeed(jsonObject.getString("AvgSpeed"));
                                dm.setDateTime(jsonObject.getString("DateTime"));
                                dm.setDeviceCode(jsonObject.getString("DeviceCode"));
                                dm.setDistance(jsonObject.getString("Distance"));
                                // getInt also accepts numeric strings, so Heading, Ign and Speed
                                // may arrive as numbers or as text holding a number.
                                dm.setHeading(jsonObject.getInt("Heading"));
                                dm.setIdllTime(jsonObject.getString("IdleTime"));
                                dm.setIgn(jsonObject.getInt("Ign"));
                                dm.setLat(jsonObject.getString("Lat"));
                                dm.setLink(jsonObject.getString("Link"));
                                dm.setLon(jsonObject.getString("Long"));
                                dm.setSpeed(jsonObject.getInt("Speed"));
                                dm.setMobileNo(jsonObject.getString("MobileNo"));
                                dm.setStopTime(jsonObject.getString("StopTime"));
                                dm.setTemp(jsonObject.getString("Temp"));
                                dm.setTravelTime(jsonObject.getString("TravelTime"));
                                dm.setVehicleNo(jsonObject.getString("VehicleNo"));
                                dm.setLocation(jsonObject.getString("Location"));
                                dlList.add(dm);
                            }
                            gifImageView.setVisibility(View.GONE);
                            // The dialog opens only after dlList is complete, because its spinner
                            // adapter wraps that list.
                            getNearestPlaceDialog(NPDashboardActivity.this);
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

    /**
     * Same request and parsing as callGetDashboardData; only the dialog opened at the end differs.
     */
    private void callGetDashboardDatafromoption() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonobj = new JSONObject();

        String userName, password;
        try {
            userName = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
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

        dlList.clear();
        DasboardController dasboardController = new DasboardController();
        try {
            dasboardController.callGetDashboardData(NPDashboardActivity.this, jsonobj, new APICallback1() {
                @Override
                public void onSuccess(String output) throws InvalidKeySpecException, NoSuchAlgorithmException {
                    if (output != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(output);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                dm = new DashboardModel();

                                dm.setAvgSpeed(jsonObject.getString("AvgSpeed"));
                                dm.setDateTime(jsonObject.getString("DateTime"));
                                dm.setDeviceCode(jsonObject.getString("DeviceCode"));
                                dm.setDistance(jsonObject.getString("Distance"));
                                dm.setHeading(jsonObject.getInt("Heading"));
                                dm.setIdllTime(jsonObject.getString("IdleTime"));
                                dm.setIgn(jsonObject.getInt("Ign"));
                                dm.setLat(jsonObject.getString("Lat"));
                                dm.setLink(jsonObject.getString("Link"));
                                dm.setLon(jsonObject.getString("Long"));
                                dm.setSpeed(jsonObject.getInt("Speed"));
                                dm.setMobileNo(jsonObject.getString("MobileNo"));
                                dm.setStopTime(jsonObject.getString("StopTime"));
                                dm.setTemp(jsonObject.getString("Temp"));
                                dm.setTravelTime(jsonObject.getString("TravelTime"));
                                dm.setVehicleNo(jsonObject.getString("VehicleNo"));
                                dm.setLocation(jsonObject.getString("Location"));
                                dlList.add(dm);
                            }
                            gifImageView.setVisibility(View.GONE);
                            // Opens the option variant, whose exceptions are printed inside it.
                            getNearestPlaceDialogFromOption(NPDashboardActivity.this);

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

    /**
     * Sends the search with the current dialog choices and shows the results. The four values go
     * under keyword, lat, lng and radius; with org.json a null value removes the key rather than
     * sending null. Rows of the reply's suggestedLocations array are appended to nepList, and an
     * empty reply shows the record-not-found alert.
     */
    private void getNearBySearch() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObjSend = new JSONObject();
            try {
                jsonObjSend.put("keyword", place);
                jsonObjSend.put("lat", cur_lat);
                jsonObjSend.put("lng", curr_long);
                jsonObjSend.put("radius", radius);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // These four values are saved so that repeatLastNearBySearch can repeat this exact search
            // when the screen is reopened with "from" set to "NPDashMapActivity".
            PreferenceManagerUtil.setCurruntPlace(NPDashboardActivity.this, place);
            PreferenceManagerUtil.setCurruntLatitude(NPDashboardActivity.this, cur_lat);
            PreferenceManagerUtil.setCurruntLongitude(NPDashboardActivity.this, curr_long);
            PreferenceManagerUtil.setCurruntRadius(NPDashboardActivity.this, radius);

            Log.e("jsonobjNearBySearch", jsonObjSend.toString());

            try {
                NearBySearchController nearBySearchController = new NearBySearchController();
                nearBySearchController.getNearBySearch(NPDashboardActivity.this, jsonObjSend, new APICallback1() {
                    @Override
                    public void onSuccess(String output) {
                        if (output != null) {
                            Log.d("NearBySearchData", "=>" + output);
                            // Only a non-null, non-empty reply is parsed; a null reply leaves the
                            // image visible and the list unchanged.
                            if (!output.equalsIgnoreCase("")) {
                                try {
                                    JSONObject jsonObj1 = new JSONObject(output);
                                    // The array is required: a reply without suggestedLocations,
                                    // or a row missing any listed key, throws JSONException, which
                                    // is printed while rows already appended stay in nepList and
                                    // the progress image stays visible.
                                    JSONArray jsonArray = jsonObj1.getJSONArray("suggestedLocations");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // nepModel is reassigned for each row, so after the loop
                                        // it refers to the last result rather than the model
                                        // restored in onCreate.
                                        nepModel = new NearestPlaceModel();

                                        nepModel.setDistance(jsonObject.getString("distance"));
                                        nepModel.seteLoc(jsonObject.getString("eLoc"));
                                        nepModel.setEmail(jsonObject.getString("email"));
                                        nepModel.setEntryLatitude(jsonObject.getString("entryLatitude"));
                                        nepModel.setEntryLongitude(jsonObject.getString("entryLongitude"));
                                        nepModel.setLandlineNo(jsonObject.getString("landlineNo"));
                                        nepModel.setLandlineNo(jsonObject.getString("landlineNo"));
                                        nepModel.setLatitude(jsonObject.getString("latitude"));
                                        nepModel.setLongitude(jsonObject.getString("longitude"));
                                        nepModel.setMobileNo(jsonObject.getString("mobileNo"));
                                        nepModel.setOrderIndex(jsonObject.getString("orderIndex"));
                                        nepModel.setPlaceAddress(jsonObject.getString("placeAddress"));
                                        nepModel.setPlaceName(jsonObject.getString("placeName"));
                                        nepModel.setType(jsonObject.getString("type"));
                                        nepModel.setKeywords(jsonObject.getString("keywords"));

                                        nepList.add(nepModel);

                                    }

                                    gifImageView.setVisibility(View.GONE);
                                    // A new adapter and layout manager are set on each reply, and
                                    // the adapter gets this activity as its button listener so row
                                    // clicks arrive at onButtonClickListner.
                                    nepAdapter = new NearestPlaceAdapter1(NPDashboardActivity.this, nepList);
                                    rcNearestPlaces.setLayoutManager(new LinearLayoutManager(NPDashboardActivity.this));
                                    nepAdapter.setCustomButtonListner(NPDashboardActivity.this);
                                    rcNearestPlaces.setAdapter(nepAdapter);



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                gifImageView.setVisibility(View.GONE);
                                Util.simpleAlertDialog(NPDashboardActivity.this, "", "", getResources().getString(R.string.record_not_found));
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                // Only a JSONException thrown while starting the request lands here; the image is
                // hidden so the screen stops showing progress.
                e.printStackTrace();
                gifImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            gifImageView.setVisibility(View.GONE);
        }
    }

    // Repeats the search with the parameters saved from the last search
    private void repeatLastNearBySearch() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The keyword replayed comes from preferences, not from the place restored from the bundle
        // in onCreate.
        String places = PreferenceManagerUtil.getCurruntPlace(this);
        String lat = PreferenceManagerUtil.getCurruntLatitude(this);
        String lng = PreferenceManagerUtil.getCurruntLongitude(this);
        String rad = PreferenceManagerUtil.getCurruntRadius(this);

        try {
            JSONObject jsonObjSend = new JSONObject();
            try {
                jsonObjSend.put("keyword", places);
                jsonObjSend.put("lat", lat);
                jsonObjSend.put("lng", lng);
                jsonObjSend.put("radius", rad);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The values read are written back, so the next replay from the map sends the same
            // search.
            PreferenceManagerUtil.setCurruntPlace(NPDashboardActivity.this, places);
            PreferenceManagerUtil.setCurruntLatitude(NPDashboardActivity.this, lat);
            PreferenceManagerUtil.setCurruntLongitude(NPDashboardActivity.this, lng);
            PreferenceManagerUtil.setCurruntRadius(NPDashboardActivity.this, rad);

            Log.e("jsonobjNearBySearch", jsonObjSend.toString());
            try {
                NearBySearchController nearBySearchController = new NearBySearchController();
                nearBySearchController.getNearBySearch(NPDashboardActivity.this, jsonObjSend, new APICallback1() {
                    @Override
                    public void onSuccess(String output) {
                        if (output != null) {
                            Log.d("NearBySearchData", "=>" + output);
                            if (output != null) {
                                try {
                                    // Here a null response is skipped. An empty or non-object
                                    // response is caught as a JSONException, which leaves the list
                                    // unchanged and hides the progress image.
                                    JSONObject jsonObj1 = new JSONObject(output);
                                    JSONArray jsonArray = jsonObj1.getJSONArray("suggestedLocations");
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        nepModel = new NearestPlaceModel();

                                        nepModel.setDistance(jsonObject.getString("distance"));
                                        nepModel.seteLoc(jsonObject.getString("eLoc"));
                                        nepModel.setEmail(jsonObject.getString("email"));
                                        nepModel.setEntryLatitude(jsonObject.getString("entryLatitude"));
                                        nepModel.setEntryLongitude(jsonObject.getString("entryLongitude"));
                                        nepModel.setLandlineNo(jsonObject.getString("landlineNo"));
                                        nepModel.setLandlineNo(jsonObject.getString("landlineNo"));
                                        nepModel.setLatitude(jsonObject.getString("latitude"));
                                        nepModel.setLongitude(jsonObject.getString("longitude"));
                                        nepModel.setMobileNo(jsonObject.getString("mobileNo"));
                                        nepModel.setOrderIndex(jsonObject.getString("orderIndex"));
                                        nepModel.setPlaceAddress(jsonObject.getString("placeAddress"));
                                        nepModel.setPlaceName(jsonObject.getString("placeName"));
                                        nepModel.setType(jsonObject.getString("type"));
                                        nepModel.setKeywords(jsonObject.getString("keywords"));

                                        nepList.add(nepModel);

                                    }

                                    gifImageView.setVisibility(View.GONE);
                                    nepAdapter = new NearestPlaceAdapter1(NPDashboardActivity.this, nepList);
                                    rcNearestPlaces.setLayoutManager(new LinearLayoutManager(NPDashboardActivity.this));
                                    nepAdapter.setCustomButtonListner(NPDashboardActivity.this);
                                    rcNearestPlaces.setAdapter(nepAdapter);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    gifImageView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                // Here a failure to start the request is only printed, and the progress image
                // shown above stays visible.
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two row buttons, matched by id ignoring case; any other id only updates
     * curr_lat, curr_lon and placename. The place's latitude and longitude strings must parse as
     * doubles, since a NumberFormatException is not caught here.
     */
    @Override
    public void onButtonClickListner(NearestPlaceModel nearestPlaceModel, String id, int position) {
        curr_lat = Double.parseDouble(nearestPlaceModel.getLatitude());
        curr_lon = Double.parseDouble(nearestPlaceModel.getLongitude());
        // Name and address are joined by a line break, for example name "A" and address "B" give
        // "A", a newline, then "B".
        placename = nearestPlaceModel.getPlaceName()+"\n"+nearestPlaceModel.getPlaceAddress();
        Log.d("FNP", "lat=>" + cur_lat);
        Log.d("FNP", "long=>" + curr_lon);
        // Hands the chosen place, the vehicle and the search labels to the map screen and finishes
        // this one, so it is not left below the map.
        if (id.equalsIgnoreCase("ShowLocation")) {
            Bundle bundle = new Bundle();
            // The "from" sent to the map screen is "MapsActivity", not this activity's own name.
            bundle.putString("from", "MapsActivity");
            bundle.putSerializable("All_Coordinate", dashboardModel);
            bundle.putSerializable("All_Coordinate_nearest_place", nearestPlaceModel);
            bundle.putDouble("curr_lat", curr_lat);
            bundle.putDouble("curr_lon", curr_lon);
            bundle.putString("placename",placename);
            bundle.putString("place",place);
            bundle.putString("asset",asset);

            Intent in = new Intent(NPDashboardActivity.this, NPDashMapActivity.class);
            in.putExtras(bundle);
            startActivity(in);
            finish();

        } else if (id.equalsIgnoreCase("toNavigate")) {
            Log.d("Start_Lat", "=>" + start_lat);
            Log.d("Start_Long", "=>" + start_long);
            Log.d("Currunt_Lat", "=>" + curr_lat);
            Log.d("Currunt_Long", "=>" + curr_lon);
            // Opens a directions URL from the saved start position to the place; whichever app
            // handles that URL takes it. Doubles print in Java form, so start 12.5,77.25 and place
            // 12.75,77.5 give saddr=12.5,77.25 and daddr=12.75,77.5, and a failed start parse
            // sends 0.0,0.0.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + start_lat + "," + start_long + "&daddr=" + curr_lat + "," + curr_lon));
            startActivity(intent);
        }
    }

    /**
     * Shows the no-internet alert on the UI thread, so callers on any thread may use it. Each call
     * builds and shows a new dialog themed with AlertDialogCustom, and its Ok button just cancels
     * it.
     */
    public void showNetGone(final Context context) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater li = LayoutInflater.from(context);
                    li.inflate(R.layout.no_internet_dialog, null);
                    final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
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
