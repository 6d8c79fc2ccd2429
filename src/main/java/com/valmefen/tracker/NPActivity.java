/*
 * Shows places of a chosen type near one tracked vehicle, and lets the user open a place on a map
 * or start navigation to it. The "from" extra picks the entry path. Coming back from NPMapActivity
 * replays the last search saved in preferences. Any other caller first fetches the user's
 * activated devices, then opens a dialog to pick device, place type and radius, and then runs the
 * nearby search. Both search paths send a keyword/lat/lng/radius JSON request through
 * NearBySearchController and append the results to nepList, which NearestPlaceAdapter1 renders
 * with this activity as its row-button listener. Each dialog blanks the four saved last-search
 * values and getNearBySearch writes them again, so a replay only sees values from a search that
 * was actually sent.
 */
package com.valmefen.tracker;

import adapter.NearestPlaceAdapter1;
import adapter.SpinAdapter;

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

import controller.NearBySearchController;
import controller.TrackingController;

import entity.DashboardModel;
import entity.NearestPlaceModel;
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
import utility.Util;

/**
 * Implements the adapter's button callback, so taps on a result row arrive in onButtonClickListner
 * with the row's NearestPlaceModel and an action string.
 */
public class NPActivity extends AppCompatActivity implements NearestPlaceAdapter1.CustomButtonClickListner {
    TextView toolbarTitle,lbl1,txtlbl1;
    Toolbar toolbar;
    AlertDialog alertDialog;
    /**
     * Search results shown in the RecyclerView. Both search methods append to this list, so every
     * caller clears it before starting a search.
     */
    ArrayList<NearestPlaceModel> nepList;
    ImageView imgBack,imgOption;
    /**
     * The vehicle this screen was opened for, read from the "All_Coordinate" extra. It supplies
     * the dialogs' default coordinates and is passed on when leaving to MapsActivity or
     * NPMapActivity.
     */
    TrackingModel trackingModel;
    NearestPlaceModel nepModel;
    DashboardModel dashboardModel;
    /**
     * Place-type keyword of the current search, such as "Bank". It is set from the place spinner
     * or from the "place" extra, and forwarded to NPMapActivity.
     */
    String place;
    ActionBar actionBar;
    /**
     * cur_lat is the latitude string of the selected device and is sent in the search request. Do
     * not confuse it with curr_lat below, which holds the tapped result's parsed latitude.
     */
    String cur_lat,placename;
    Bundle bundle;
    RecyclerView rcNearestPlaces;
    NearestPlaceAdapter1 nepAdapter;
    Timer t;
    GifImageView gifImageView;
    /**
     * Activated devices from the last device response. It feeds the asset spinner, and the spinner
     * listeners index into it by position.
     */
    ArrayList<TrackingModel> tlList;
    /**
     * Scratch model reused for each device while a response is parsed; each one is added to
     * tlList.
     */
    TrackingModel tm;
    SpinAdapter spinADapter;
    TextView txtVehicleInfo;
    /**
     * placeList and radiusList hold the spinner entries. They are filled only by setSpinnerData,
     * which appends.
     */
    ArrayList<String>placeList;
    ArrayList<String>radiusList;
    /**
     * curr_long is the longitude string paired with cur_lat; asset is the "vehicle driver" label
     * chosen in the dialog.
     */
    String curr_long,asset;
    Button btnGetNearestPlace;
    /**
     * Radius string taken from the radius spinner. It stays null until a selection is reported.
     */
    String radius;
    /**
     * Parsed coordinates of the result row the user tapped, set in onButtonClickListner and used
     * as the destination.
     */
    double curr_lat,curr_lon;
    /**
     * Value this activity puts under the "from" extra when it starts MapsActivity.
     */
    String from="NPActivity";
    /**
     * Only read in this class, never assigned, so the bundles sent to MapsActivity carry 0.
     */
    int position;
    /**
     * Gate in checkConnectivity: the no-internet dialog is only posted while this is false.
     */
    boolean isDialogShowing=false;
    boolean isConnected = true;
    ConnectivityManager.NetworkCallback connectivityCallback;
    /**
     * Set to true once checkConnectivity has registered connectivityCallback for internet-capable
     * networks.
     */
    private boolean monitoringConnectivity = false;

    @Override
    protected void onPause() {
        // The Timer is cancelled when the screen leaves the foreground, and again in onDestroy.
        // The null check covers the case where no timer was ever assigned.
        super.onPause();
        if (t != null) {
            t.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null) {
            t.cancel();
        }
    }

    /**
     * Wires the views, then branches on the "from" extra. The launching intent must carry extras
     * with a "from" string, or the equals call below throws. Network work starts only when
     * ConnectionDetection reports the device online; otherwise the no-internet dialog is shown and
     * the list stays empty.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_p);
        // Toolbar setup is wrapped in a try so a missing view or action bar only logs a stack
        // trace instead of stopping onCreate.
        try {
            toolbar = findViewById(R.id.mToolbar);
            toolbarTitle = findViewById(R.id.toolbarTitle);
            txtVehicleInfo=findViewById(R.id.txtVehicleInfo);
            toolbarTitle.setText("Nearest Places");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lbl1=findViewById(R.id.txtlbl1);
        imgOption=findViewById(R.id.imgOption);
        imgBack = findViewById(R.id.imgBack);
        nepList = new ArrayList<>();
        tlList=new ArrayList<>();
        placeList=new ArrayList<>();
        radiusList=new ArrayList<>();
        trackingModel = new TrackingModel();

        // The progress GIF starts hidden. Each request method makes it visible, and its success
        // handler hides it again.
        gifImageView = findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        rcNearestPlaces = findViewById(R.id.rcNearestPlaces);

        // Return path from the map screen: no dialog is shown, and the last saved search is
        // replayed instead.
        if(getIntent().getExtras().getString("from").equals("NPMapActivity")) {
            trackingModel = (TrackingModel) getIntent().getSerializableExtra("All_Coordinate");
            String places = getIntent().getExtras().getString("place");
            Log.d("NPACtivity","places_frommap=>"+places);
            // This reads whatever setAsset last stored. After a dialog search that is the full
            // "Showing <place> for <asset>" sentence, so the header looks the same as before the
            // user left.
            String asset=PreferenceManagerUtil.getAsset(NPActivity.this);
            txtVehicleInfo.setText(""+asset);
            place = places;
            if (ConnectionDetection.isOnline(NPActivity.this)) {
                try {
                    // Cleared first because repeatLastNearBySearch appends parsed results to
                    // nepList.
                    nepList.clear();
                    repeatLastNearBySearch();

                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }else {
                showNetGone(NPActivity.this);
            }

        }else {
            trackingModel = (TrackingModel) getIntent().getSerializableExtra("All_Coordinate");
            if(ConnectionDetection.isOnline(NPActivity.this)) {
                try {

                    // Cleared up front; the response handler clears it again before refilling it.
                    tlList.clear();
                    callGetActivatedDevice();

                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }else {
                showNetGone(NPActivity.this);
            }
        }
        // Start point for navigation, read from the stored current position. If a stored value is
        // missing or not numeric, the exception is logged and the field keeps its default of 0.0.
        try {
            start_lat = Double.parseDouble(PreferenceManagerUtil.getCurruntLat(NPActivity.this));
            start_long = Double.parseDouble(PreferenceManagerUtil.getCurruntLong(NPActivity.this));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Returns to MapsActivity with the same bundle that onBackPressed builds, carrying "from",
        // position and the tracking model.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putInt("position", position);
                bundle.putSerializable("All_Coordinate", trackingModel);
                Intent i = new Intent(NPActivity.this, MapsActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        // Option icon reopens the search dialog. It reloads the device list first, so the asset
        // spinner reflects the latest server data.
        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ConnectionDetection.isOnline(NPActivity.this)) {
                    // On API levels below KitKat this branch does nothing, even when online.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        tlList.clear();
                        callGetActivatedDevicefromOpion();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    }
                }else {
                    showNetGone(NPActivity.this);
                }

            }
        });
    }

    /**
     * Checks the active network with the older NetworkInfo API. When there is no connection it
     * posts the no-internet dialog and registers connectivityCallback for a network with internet
     * capability. When connected it resets the dialog flag and calls hideNetGone. Any failure,
     * including a null ConnectivityManager, is caught and logged.
     */
    private void checkConnectivity() {

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network counts as disconnected; "connecting" already counts as
            // connected.
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                // Posted to the UI thread because the dialog must be built on the main thread,
                // wherever this check runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDialogShowing) {
                            try {
                                showNetGone(NPActivity.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                });

                Log.d("MTAG", "NO NETWORK!");

                // Watch for the network to come back
                cm.registerNetworkCallback(
                        new NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .build(),
                        connectivityCallback);
                monitoringConnectivity = true;
            } else {
                // Clearing the flag lets the next disconnect show the dialog again.
                isDialogShowing = false;
                Log.d("MTAG", "  NETWORK!");
                hideNetGone();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds and shows a themed AlertDialog with the no-internet title, message and icon. The work
     * is posted with runOnUiThread, so callers on any thread may use it. Each call creates a new
     * dialog, and the dialog is held only in a local variable.
     */
    public void showNetGone(final Context context) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.no_internet_dialog, null);
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                    alert.setTitle(getResources().getString(R.string.no_internet));

                    alert.setMessage(getResources().getString(R.string.turn_on_inteernet));
                    alert.setIcon(R.mipmap.img_no_internet);

                    // "Ok" simply cancels the dialog; no retry is attempted.
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Cancels the dialog stored in the alertDialog field. When that field is null, nothing
     * happens.
     */
    public void hideNetGone() {
        if (null != alertDialog) {

            alertDialog.cancel();
        }
    }


    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; MapsActivity is then started with the
        // return bundle, so back always lands on the map screen.
        super.onBackPressed();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putInt("position", position);
        bundle.putSerializable("All_Coordinate", trackingModel);
        Intent i = new Intent(NPActivity.this, MapsActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Opens the full-screen search dialog after the device list has loaded. The asset spinner is
     * bound to tlList, the place and radius spinners to placeList and radiusList, and the button
     * runs getNearBySearch with the selected values. The context parameter is not used;
     * NPActivity.this is used throughout.
     */
    public void getNearestPlaceDialog(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        // Blanks the saved last search. If the user closes the dialog without searching, a later
        // replay from NPMapActivity sends empty keyword, coordinates and radius.
        PreferenceManagerUtil.setCurruntPlace(NPActivity.this,"");
        PreferenceManagerUtil.setCurruntLatitude(NPActivity.this,"");
        PreferenceManagerUtil.setCurruntLongitude(NPActivity.this,"");
        PreferenceManagerUtil.setCurruntRadius(NPActivity.this,"");

        final Dialog dialog = new Dialog(NPActivity.this, R.style.full_screen_dialog);
        dialog.setCancelable(true);

        // getWindow() here is the activity's window, not the dialog's; the dialog's own window
        // only gets a transparent background below.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.nearest_palce_dilog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnGetNearestPlace = dialog.findViewById(R.id.btnGetNearestPlace);
        TextView txtAssets=dialog.findViewById(R.id.txtAssets);
        Spinner spnAssets=dialog.findViewById(R.id.spnAssets);
        // The fixed asset label is hidden and the spinner is shown. The label text below is still
        // used to seed the asset string.
        txtAssets.setVisibility(View.GONE);
        spnAssets.setVisibility(View.VISIBLE);
        // Defaults come from the activity's tracking model. The asset spinner's listener replaces
        // them with the selected device's values whenever it reports a selection.
        txtAssets.setText(trackingModel.getVehicleNo()+" "+trackingModel.getDriverName());
        cur_lat=trackingModel.getLat();
        curr_long=trackingModel.getLon();
        asset=txtAssets.getText().toString().trim();
        Spinner spnCurrentPlace = dialog.findViewById(R.id.spnPlaces);
        Spinner spnDistRadius = dialog.findViewById(R.id.spnRadius);
        // setSpinnerData appends, and this method does not clear the lists first, so it relies on
        // placeList and radiusList still being empty. They are empty after onCreate, whose device
        // load is the only caller here.
        setSpinnerData();

        spinADapter=new SpinAdapter(NPActivity.this,android.R.layout.simple_spinner_item,tlList);

        // The application context is used for these adapters, so the spinner rows use that
        // context's theme rather than the activity's.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, placeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, radiusList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnAssets.setAdapter(spinADapter);
        spnCurrentPlace.setAdapter(adapter);
        spnDistRadius.setAdapter(adapter1);

        // Copies the chosen device into asset, cur_lat and curr_long. The index is used directly
        // on tlList, which is the list backing spnAssets.
        spnAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                asset=tlList.get(position).getVehicleNo()+" "+tlList.get(position).getDriverName();
                cur_lat=tlList.get(position).getLat();
                curr_long=tlList.get(position).getLon();

                Log.d("FNP","cur_lat=>"+cur_lat);
                Log.d("FNP","curr_long=>"+curr_long);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnCurrentPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Besides updating the search keyword, the choice is also saved through setPlaces.
                place = placeList.get(position);
                Log.d("FNP","Place=>"+place);
                PreferenceManagerUtil.setPlaces(MyApplication.getAppContext(),place);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the first type ("ATM") is used. This throws if placeList is
                // empty.
                place=placeList.get(0);
            }
        });

        spnDistRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                radius = radiusList.get(position);
                Log.d("FNP","Radiu=>"+radius);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the last and largest entry ("10000") is used.
                radius=radiusList.get(radiusList.size()-1);
            }
        });
        // Runs the search with the current selections. The dialog closes only when the device is
        // online; offline, it stays open behind the no-internet alert so the user can retry.
        btnGetNearestPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: place "ATM" and asset "V1 D1" give "Showing ATM for V1 D1". That
                // sentence is saved as the asset preference and shown again after a return from
                // NPMapActivity.
                txtVehicleInfo.setText("Showing "+place+" for "+asset);
                String fromasset=txtVehicleInfo.getText().toString().trim();
                PreferenceManagerUtil.setAsset(NPActivity.this,fromasset);
                if (ConnectionDetection.isOnline(NPActivity.this)) {
                    try {
                        nepList.clear();
                        getNearBySearch();

                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // Closed right after the request is started; results arrive later through the
                    // callback.
                    dialog.cancel();

                }else {
                    showNetGone(NPActivity.this);
                }

            }
        });
        dialog.show();
    }
    /**
     * Same dialog as getNearestPlaceDialog, opened from the option icon. It differs in three ways:
     * it clears the spinner lists before refilling them, so repeated openings do not duplicate
     * entries; the place listener does not save the choice with setPlaces; and the no-selection
     * handlers leave place and radius unchanged.
     */
    public void getNearestPlaceDialogFromOptionmenu(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        PreferenceManagerUtil.setCurruntPlace(NPActivity.this,"");
        PreferenceManagerUtil.setCurruntLatitude(NPActivity.this,"");
        PreferenceManagerUtil.setCurruntLongitude(NPActivity.this,"");
        PreferenceManagerUtil.setCurruntRadius(NPActivity.this,"");

        final Dialog dialog = new Dialog(NPActivity.this, R.style.full_screen_dialog);
        dialog.setCancelable(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.nearest_palce_dilog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnGetNearestPlace = dialog.findViewById(R.id.btnGetNearestPlace);
        TextView txtAssets=dialog.findViewById(R.id.txtAssets);
        Spinner spnAssets=dialog.findViewById(R.id.spnAssets);
        txtAssets.setVisibility(View.GONE);
        spnAssets.setVisibility(View.VISIBLE);
        txtAssets.setText(trackingModel.getVehicleNo()+" "+trackingModel.getDriverName());
        cur_lat=trackingModel.getLat();
        curr_long=trackingModel.getLon();
        asset=txtAssets.getText().toString().trim();

        Spinner spnCurrentPlace = dialog.findViewById(R.id.spnPlaces);
        Spinner spnDistRadius = dialog.findViewById(R.id.spnRadius);
        // Needed because setSpinnerData appends; without this, each opening would add another
        // seven place types and five radii.
        placeList.clear();
        radiusList.clear();
        setSpinnerData();

        spinADapter=new SpinAdapter(NPActivity.this,android.R.layout.simple_spinner_item,tlList);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, placeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, radiusList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnAssets.setAdapter(spinADapter);
        spnCurrentPlace.setAdapter(adapter);
        spnDistRadius.setAdapter(adapter1);
        spnAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                asset=tlList.get(position).getVehicleNo()+" "+tlList.get(position).getDriverName();
                cur_lat=tlList.get(position).getLat();
                curr_long=tlList.get(position).getLon();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnCurrentPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                place = placeList.get(position);
                Log.d("FNP","Place=>"+place);

            }

            // Unlike the first dialog, there is no fallback, so place keeps its previous value,
            // which can be the one from an earlier search.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnDistRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                radius = radiusList.get(position);
                Log.d("FNP","Radiu=>"+radius);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnGetNearestPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtVehicleInfo.setText("Showing "+place+" for "+asset);
                String fromasset=txtVehicleInfo.getText().toString().trim();
                PreferenceManagerUtil.setAsset(NPActivity.this,fromasset);

                if (ConnectionDetection.isOnline(NPActivity.this)) {
                    try {
                        nepList.clear();
                        getNearBySearch();

                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();

                }else {
                    showNetGone(NPActivity.this);
                }

            }
        });
        dialog.show();
    }






    /**
     * Appends the fixed place types and radius strings. Callers must empty the lists first or
     * entries repeat.
     */
    private void setSpinnerData() {
        placeList.add("ATM");
        placeList.add("Restarunt");
        placeList.add("Bank");
        placeList.add("Police");
        placeList.add("Hospital");
        placeList.add("Service Station");
        placeList.add("Petrol Pump");

        // Radii are kept as strings and sent unchanged as the request's "radius" value.
        radiusList.add("1000");
        radiusList.add("2000");
        radiusList.add("5000");
        radiusList.add("7000");
        radiusList.add("10000");

    }


    /**
     * Loads the user's activated devices and then opens getNearestPlaceDialog. The request body
     * holds the stored username and password, each encrypted with AES1. On success the response is
     * parsed into tlList, the progress GIF is hidden, and the dialog opens. Any failure along the
     * way is logged, and in that case the dialog is not shown.
     */
    private void callGetActivatedDevice() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            // If encryption or a put fails, the exception is only logged and the request below is
            // still sent, possibly without one or both fields.
            JSONObject jsonObj = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonObj.put("username", AES1.getInstance().encrypt(username));
                jsonObj.put("password", AES1.getInstance().encrypt(password));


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

            TrackingController myApiCallObject = new TrackingController();
            try {
                // The response arrives through APICallback1.onSuccess. Nothing in this code reacts
                // to other outcomes.
                myApiCallObject.callGetActivatedDevice(NPActivity.this, jsonObj, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {

                        // A null result is ignored, which leaves the progress GIF visible and the
                        // dialog closed.
                        if (result != null) {
                            try {
                                // The result must be a JSON array of device objects.
                                JSONArray devices = new JSONArray(result);
                                tlList.clear();
                                // Every listed key must be present. getString and getInt throw
                                // JSONException on a missing key, or on a value getInt cannot
                                // convert. When that happens, tlList keeps only the devices parsed
                                // so far, the GIF stays visible, and the dialog is not opened.
                                for (int i = 0; i < devices.length(); i++) {
                                    JSONObject jo = devices.getJSONObject(i);
                                    tm = new TrackingModel();
                                    tm.setVehicleNo(jo.getString("VEHICLENO"));
                                    tm.setDriverName(jo.getString("DRIVERNAME"));
                                    tm.setDeviceCode(jo.getString("DEVICE_CODE"));
                                    tm.setDeivceId(jo.getString("ID"));
                                    tm.setGpsDate(jo.getString("GPSDATE"));
                                    tm.setGpsTime(jo.getString("GPSTIME"));
                                    tm.setSpeed(jo.getInt("SPEED"));
                                    tm.setIGN(jo.getInt("IGN"));
                                    tm.setDeviceGroupBy(jo.getString("DEVICE_GROUPBY"));
                                    tm.setEventId(jo.getString("EVENTID"));
                                    tm.setCumDistance(jo.getString("CUM_DISTANCE"));
                                    tm.setAi1(jo.getString("AI1"));
                                    tm.setContractRenewalDate(jo.getString("ContractRenewalDate"));
                                    tm.setLat(jo.getString("lat"));
                                    tm.setLon(jo.getString("long"));
                                    tm.setTemp(jo.getString("Temp"));
                                    tm.setGroupId(jo.getString("groupid"));
                                    tm.setExpiryDay(jo.getString("ExpiryDay"));
                                    tm.setDistance(jo.getString("distance"));
                                    tm.setEventName(jo.getString("EventName"));
                                    tm.setIslbs(jo.getString("ISLBS"));
                                    tm.setImageType(jo.getString("ImageType"));
                                    tm.setMobileNo(jo.getString("MobileNo"));
                                    tm.setHeading(jo.getInt("Heading"));
                                    tm.setStatusTime(jo.getString("statustime"));
                                    tm.setLink(jo.getString("Link"));
                                    tm.setLocation(jo.getString("LOCATION"));

                                    tlList.add(tm);
                                }

                                // The dialog is only opened after tlList is filled, because the
                                // asset spinner is bound to that list.
                                gifImageView.setVisibility(View.GONE);
                                getNearestPlaceDialog(NPActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Same device request and parsing as callGetActivatedDevice. The only difference is that
     * success opens the option-menu dialog, which resets the spinner lists.
     */
    private void callGetActivatedDevicefromOpion() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            JSONObject jsonObj = new JSONObject();
            try {
                String username = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonObj.put("username", AES1.getInstance().encrypt(username));
                jsonObj.put("password", AES1.getInstance().encrypt(password));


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

            TrackingController myApiCallObject = new TrackingController();
            try {
                myApiCallObject.callGetActivatedDevice(NPActivity.this, jsonObj, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                JSONArray devices = new JSONArray(result);
                                tlList.clear();
                                for (int i = 0; i < devices.length(); i++) {
                                    JSONObject jo = devices.getJSONObject(i);
                                    tm = new TrackingModel();
                                    tm.setVehicleNo(jo.getString("VEHICLENO"));
                                    tm.setDriverName(jo.getString("DRIVERNAME"));
                                    tm.setDeviceCode(jo.getString("DEVICE_CODE"));
                                    tm.setDeivceId(jo.getString("ID"));
                                    tm.setGpsDate(jo.getString("GPSDATE"));
                                    tm.setGpsTime(jo.getString("GPSTIME"));
                                    tm.setSpeed(jo.getInt("SPEED"));
                                    tm.setIGN(jo.getInt("IGN"));
                                    tm.setDeviceGroupBy(jo.getString("DEVICE_GROUPBY"));
                                    tm.setEventId(jo.getString("EVENTID"));
                                    tm.setCumDistance(jo.getString("CUM_DISTANCE"));
                                    tm.setAi1(jo.getString("AI1"));
                                    tm.setContractRenewalDate(jo.getString("ContractRenewalDate"));
                                    tm.setLat(jo.getString("lat"));
                                    tm.setLon(jo.getString("long"));
                                    tm.setTemp(jo.getString("Temp"));
                                    tm.setGroupId(jo.getString("groupid"));
                                    tm.setExpiryDay(jo.getString("ExpiryDay"));
                                    tm.setDistance(jo.getString("distance"));
                                    tm.setEventName(jo.getString("EventName"));
                                    tm.setIslbs(jo.getString("ISLBS"));
                                    tm.setImageType(jo.getString("ImageType"));
                                    tm.setMobileNo(jo.getString("MobileNo"));
                                    tm.setHeading(jo.getInt("Heading"));
                                    tm.setStatusTime(jo.getString("statustime"));
                                    tm.setLink(jo.getString("Link"));
                                    tm.setLocation(jo.getString("LOCATION"));

                                    tlList.add(tm);
                                }

                                gifImageView.setVisibility(View.GONE);
                                // Opens the variant that clears placeList and radiusList, since
                                // they are already filled from the first dialog.
                                getNearestPlaceDialogFromOptionmenu(NPActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }



    /**
     * Sends the nearby search for the current dialog selections and shows the results. It first
     * saves the four request values as the "current" place, latitude, longitude and radius, so
     * repeatLastNearBySearch can send the same request later. Results are appended to nepList, so
     * callers clear it first. An empty response shows a "Data Not available" alert.
     */
    private void getNearBySearch() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            JSONObject jsonObj = new JSONObject();
            try {
                // Values come from the fields set by the dialog's spinners. With org.json, putting
                // a null value (for example a radius that was never selected) leaves that key out
                // of the request.
                jsonObj.put("keyword", place);
                jsonObj.put("lat", cur_lat);
                jsonObj.put("lng", curr_long);
                jsonObj.put("radius",radius);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saved before the request is sent, so they are kept even if the search returns
            // nothing.
            PreferenceManagerUtil.setCurruntPlace(NPActivity.this,place);
            PreferenceManagerUtil.setCurruntLatitude(NPActivity.this,cur_lat);
            PreferenceManagerUtil.setCurruntLongitude(NPActivity.this,curr_long);
            PreferenceManagerUtil.setCurruntRadius(NPActivity.this,radius);

            Log.e("jsonobjNearBySearch", jsonObj.toString());
            NearBySearchController myApiCallObject = new NearBySearchController();
            try {
                myApiCallObject.getNearBySearch(NPActivity.this, jsonObj, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {

                        // The result must not be null, since equalsIgnoreCase is called on it; an
                        // empty string takes the alert branch.
                        if(!result.equalsIgnoreCase("")) {
                            Log.d("NearBySearchData", "=>" + result);
                            try {
                                JSONObject response = new JSONObject(result);
                                // Results are read from the "suggestedLocations" array. A missing
                                // array or a missing key in any item throws JSONException, which
                                // leaves only the items parsed so far in nepList and keeps the GIF
                                // visible.
                                JSONArray jsonArray = response.getJSONArray("suggestedLocations");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject js = jsonArray.getJSONObject(i);
                                    nepModel = new NearestPlaceModel();
                                    nepModel.setDistance(js.getString("distance"));
                                    nepModel.seteLoc(js.getString("eLoc"));
                                    nepModel.setEmail(js.getString("email"));
                                    nepModel.setEntryLatitude(js.getString("entryLatitude"));
                                    nepModel.setEntryLongitude(js.getString("entryLongitude"));
                                    nepModel.setLandlineNo(js.getString("landlineNo"));
                                    nepModel.setLandlineNo(js.getString("landlineNo"));
                                    nepModel.setLatitude(js.getString("latitude"));
                                    nepModel.setLongitude(js.getString("longitude"));
                                    nepModel.setMobileNo(js.getString("mobileNo"));
                                    nepModel.setOrderIndex(js.getString("orderIndex"));
                                    nepModel.setPlaceAddress(js.getString("placeAddress"));
                                    nepModel.setPlaceName(js.getString("placeName"));
                                    nepModel.setType(js.getString("type"));
                                    nepModel.setKeywords(js.getString("keywords"));
                                    nepList.add(nepModel);
                                }
                                gifImageView.setVisibility(View.GONE);
                                // A new adapter and layout manager are set on every successful
                                // search. The activity is registered as the row-button listener so
                                // that taps reach onButtonClickListner.
                                nepAdapter = new NearestPlaceAdapter1(NPActivity.this, nepList);
                                rcNearestPlaces.setLayoutManager(new LinearLayoutManager(NPActivity.this));
                                nepAdapter.setCustomButtonListner(NPActivity.this);
                                rcNearestPlaces.setAdapter(nepAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            gifImageView.setVisibility(View.GONE);
                            Util.simpleAlertDialog(NPActivity.this,"Ok","Data Not available","Please try again");
                        }

                    }
                });

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Replays the search saved by getNearBySearch, reading keyword, latitude, longitude and radius
     * from preferences instead of the dialog fields. Parsing and display match getNearBySearch.
     * Unlike getNearBySearch, an empty result shows no alert and leaves the progress GIF visible.
     */
    private void repeatLastNearBySearch() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        // These are blank if the last dialog was closed without a search, because opening a dialog
        // clears them.
        String places=PreferenceManagerUtil.getCurruntPlace(NPActivity.this);
        String lat=PreferenceManagerUtil.getCurruntLatitude(NPActivity.this);
        String lon=PreferenceManagerUtil.getCurruntLongitude(NPActivity.this);
        String rad=PreferenceManagerUtil.getCurruntRadius(NPActivity.this);

        try {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("keyword", places);
                jsonObj.put("lat", lat);
                jsonObj.put("lng", lon);
                jsonObj.put("radius",rad);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Writes the same values back, so the stored last search is unchanged.
            PreferenceManagerUtil.setCurruntPlace(NPActivity.this,places);
            PreferenceManagerUtil.setCurruntLatitude(NPActivity.this,lat);
            PreferenceManagerUtil.setCurruntLongitude(NPActivity.this,lon);
            PreferenceManagerUtil.setCurruntRadius(NPActivity.this,rad);


            Log.e("jsonobjNearBySearch", jsonObj.toString());
            NearBySearchController myApiCallObject = new NearBySearchController();
            try {
                myApiCallObject.getNearBySearch(NPActivity.this, jsonObj, new APICallback1() {
                    @Override
                    public void onSuccess(String result) {

                        // The result must not be null; an empty result falls through with no
                        // feedback.
                        if(!result.equalsIgnoreCase("")) {
                            Log.d("NearBySearchData", "=>" + result);
                            try {
                                JSONObject response = new JSONObject(result);
                                JSONArray jsonArray = response.getJSONArray("suggestedLocations");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject js = jsonArray.getJSONObject(i);
                                    nepModel = new NearestPlaceModel();
                                    nepModel.setDistance(js.getString("distance"));
                                    nepModel.seteLoc(js.getString("eLoc"));
                                    nepModel.setEmail(js.getString("email"));
                                    nepModel.setEntryLatitude(js.getString("entryLatitude"));
                                    nepModel.setEntryLongitude(js.getString("entryLongitude"));
                                    nepModel.setLandlineNo(js.getString("landlineNo"));
                                    nepModel.setLandlineNo(js.getString("landlineNo"));
                                    nepModel.setLatitude(js.getString("latitude"));
                                    nepModel.setLongitude(js.getString("longitude"));
                                    nepModel.setMobileNo(js.getString("mobileNo"));
                                    nepModel.setOrderIndex(js.getString("orderIndex"));
                                    nepModel.setPlaceAddress(js.getString("placeAddress"));
                                    nepModel.setPlaceName(js.getString("placeName"));
                                    nepModel.setType(js.getString("type"));
                                    nepModel.setKeywords(js.getString("keywords"));
                                    nepList.add(nepModel);
                                }
                                gifImageView.setVisibility(View.GONE);
                                nepAdapter = new NearestPlaceAdapter1(NPActivity.this, nepList);
                                rcNearestPlaces.setLayoutManager(new LinearLayoutManager(NPActivity.this));
                                nepAdapter.setCustomButtonListner(NPActivity.this);
                                rcNearestPlaces.setAdapter(nepAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Navigation start point, parsed in onCreate from the stored current position. Each stays 0.0
     * if that parse failed.
     */
    double start_lat;
    double start_long;


    /**
     * Handles the two row-button actions. "ShowLocation" opens NPMapActivity with the vehicle, the
     * place and both coordinate sets. "toNavigate" opens a directions URI from the stored start
     * point to the place. Any other action string only updates the coordinate and name fields.
     */
    @Override
    public void onButtonClickListner(NearestPlaceModel model, String str, int pos) {

        // The model's latitude and longitude must be numeric strings. Otherwise parseDouble throws
        // NumberFormatException, and nothing here catches it.
        curr_lat= Double.parseDouble( model.getLatitude());
        curr_lon= Double.parseDouble(model.getLongitude());
        // Name and address on two lines; for example "City Bank" and "Main Road" become "City
        // Bank\nMain Road".
        placename=model.getPlaceName()+"\n"+model.getPlaceAddress();
        if (str.equalsIgnoreCase("ShowLocation")) {

            Bundle bundle=new Bundle();

            // NPMapActivity receives "MapsActivity" as its "from" value here. It also gets the
            // place type and asset, so its return intent can carry "place" back into onCreate's
            // map branch.
            bundle.putString("from","MapsActivity");
            bundle.putSerializable("All_Coordinate", trackingModel);
            bundle.putSerializable("All_Coordinate_nearest_place", model);
            bundle.putDouble("curr_lat",curr_lat);
            bundle.putDouble("curr_lon",curr_lon);
            bundle.putString("placename",placename);
            bundle.putString("place",place);
            bundle.putString("asset",asset);
            Intent i=new Intent(NPActivity.this, NPMapActivity.class);
            i.putExtras(bundle);
            startActivity(i);

        } else if (str.equalsIgnoreCase("toNavigate")) {
            Log.d("Start_Lat","=>"+start_lat);
            Log.d("Start_Long","=>"+start_long);
            Log.d("Currunt_Lat","=>"+curr_lat);
            Log.d("Currunt_Long","=>"+curr_lon);

            // Doubles are joined with Double.toString. Example: a start of 12.5, 77.1 and a place
            // at 12.6, 77.2 give saddr=12.5,77.1&daddr=12.6,77.2. If the start parse failed, saddr
            // is 0.0,0.0.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" + "saddr="+start_lat+","+start_long +
                            "&daddr="+curr_lat+","+curr_lon)));

        }
    }
}
