/*
 * Shows one nearby place as a single marker on a Google map. onCreate reads the intent extras
 * (place coordinates, category, name, asset label and which screen opened it), wires the map-type
 * buttons, zoom spinner and back button, then requests the map asynchronously. onMapReady adds a
 * marker whose icon is the bitmap drawn by createCustomMarker for the category, and moves the
 * camera to the place. Each time the camera settles, onCameraIdle reapplies the zoom level chosen
 * in the spinner. The back button reopens MainActivity with whichever model was received. The
 * connectivity helpers work as in NearestPlaceActivity, with logging added.
 */
package com.valmefen.tracker;

import adapter.GrideAdapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import entity.DashboardModel;
import entity.GrideModel;
import entity.MovingMarkerModel;
import entity.ReportModel;
import entity.TrackingModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class NearestPlaceLocationMapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {
    String deviceId, drivername;
    ImageView imgBack;
    ImageView imgDetailInfo;
    Bundle bundle;
    TextView txtHeader;
    public GoogleMap googleMap;
    List<Marker> markers;
    TextView txtSpeed, txtDistance, txtTimeDetails, txtVehicleInfo, txtLocation, txtCummulativeDistance, txtHeading, txtTemperature, txtDate, LatLong;
    Marker customMarker;
    ReportModel rm;
    ArrayList<ReportModel> rmList;
    List<LatLng> polyLineList;
    private LatLng startPosition, endPosition;
    private Handler handler;
    LatLng location;
    private double lat, lng;
    private float v;
    Timer t;
    double latitude, longitude;
    int speed, ignition, heading;
    /**
     * snipet becomes the marker title and is copied from placename in onCreate.
     */
    String vNo, curruntDate, endDate, strtDate, placename, snipet;
    Button button2;
    MovingMarkerModel mm;
    LinearLayout linMapStyle, linDetailInfo;
    ArrayList<MovingMarkerModel> mmList;
    ArrayList<GrideModel> gList;
    GrideAdapter grideAdapter;
    GridView gridView;
    private int index, next;
    String overspeed = "0";
    /**
     * from names the opening screen and frm the variant within it; together they decide which
     * model is read from "All_Coordinate".
     */
    String from, frm, duration = "1";
    /**
     * trackingModel is only assigned when from is "MapsActivity" and frm is "NearestPlace";
     * otherwise it stays null.
     */
    TrackingModel trackingModel, trackerModel;
    DashboardModel dashboardModel;
    /**
     * Used for the first camera move in onMapReady; onCameraIdle then overwrites it with the
     * spinner's level.
     */
    private float zoomFactor = 15f; // Default zoom factor
    Spinner spnZoomOPtion;
    boolean notMoving;
    LatLngBounds bounds;
    int padding = 0;
    LatLngBounds.Builder builder;
    private Polyline greyPolyLine;
    private PolylineOptions polylineOptions;
    String place, asset;
    private SupportMapFragment mapFragment;
    double curr_lat, curr_lon;
    private String TAG = "HomeActivity";
    TextView btnChangeToTrafic, btnChangeToSatellite;
    Typeface myTypeface;
    int position;
    ActionBar actionBar;
    ConnectivityManager.NetworkCallback connectivityCallback;
    /**
     * isDialogShowing keeps checkConnectivity from opening a second dialog; isConnected holds the
     * last result of that check.
     */
    boolean isDialogShowing=false,isConnected = true;
    private boolean monitoringConnectivity = false;
    private Marker carMarker;
    ValueAnimator valueAnimator;
    AlertDialog alertDialog;
    ArrayAdapter<CharSequence> spinnerAdapter;

    @Override
    protected void onPause() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_place_maps);

        trackerModel = new TrackingModel();
        // Starts as an empty instance so the back button always has a model to send, unless a
        // dashboard route replaces it with the extra.
        dashboardModel = new DashboardModel();

        // ui
        imgBack = findViewById(R.id.imgBack);
        // The header view is held in txtHeading and shows the asset label read from the extras.
        txtHeading = findViewById(R.id.txtHeader);

        btnChangeToTrafic = findViewById(R.id.btnChangeToTrafic);
        btnChangeToSatellite = findViewById(R.id.btnChangeSatellite);
        spnZoomOPtion = findViewById(R.id.spnZoomOPtion);
        markers = new ArrayList<>();

        // The map arrives later in onMapReady; until then googleMap is null.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        bundle = getIntent().getExtras();
        // onMapReady reads place and location, which are only set here when the intent carries
        // extras.
        if (bundle != null) {
            // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates put the place
            // at (0, 0).
            curr_lat = bundle.getDouble("curr_lat");
            curr_lon = bundle.getDouble("curr_lon");
            place = bundle.getString("place");
            placename = bundle.getString("placename");
            asset = bundle.getString("asset");
            Log.d("nep", "=>" + asset);
            txtHeading.setText(" " + asset);
            from = bundle.getString("from");
            // from must be present, since equalsIgnoreCase is called on it. "MapsActivity" can
            // read either a tracking or a dashboard model plus a list position; "FragmentMap" only
            // reads a dashboard model; "home" reads nothing more.
            if (from.equalsIgnoreCase("MapsActivity")) {
                frm = bundle.getString("frm");
                if (frm.equalsIgnoreCase("NearestPlace")) {
                    trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
                } else if (frm.equalsIgnoreCase("NearestPlace_dashboard")) {
                    dashboardModel = (DashboardModel) bundle.getSerializable("All_Coordinate");
                }
                position = bundle.getInt("position");
            } else if (from.equalsIgnoreCase("FragmentMap")) {
                frm = bundle.getString("frm");
                if (frm.equalsIgnoreCase("NearestPlace_dashboard")) {
                    dashboardModel = (DashboardModel) bundle.getSerializable("All_Coordinate");
                }
            } else if (from.equalsIgnoreCase("home")) {
            }
            location = new LatLng(curr_lat, curr_lon);
        }

        snipet = placename;

        btnChangeToSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both map-type buttons use googleMap, which stays null until onMapReady, so a tap
                // before the map loads does nothing.
                if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });

        btnChangeToTrafic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });

        spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.zoom_factor, android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnZoomOPtion.setAdapter(spinnerAdapter);
        // Index 6 is the entry onCameraIdle turns into zoom 14, so the map settles at 14 unless
        // the user picks another entry.
        spnZoomOPtion.setSelection(6);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NearestPlaceLocationMapActivity.this, MainActivity.class);
                // trackingModel holds the received model only when opened from tracking; otherwise
                // the dashboard model is sent.
                if (trackingModel != null) {
                    intent.putExtra("model", trackingModel);
                    intent.putExtra("frm", "tracking");
                } else if (dashboardModel != null) {
                    intent.putExtra("model", dashboardModel);
                    intent.putExtra("frm", "dashboard");
                }
                intent.putExtra("main_from", "NearestMapActivity");
                intent.putExtra("from", "NearestMap");
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // MainActivity does not return here.
                finish();
            }
        });


    }


    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Registered before the camera moves, so the end of the first camera animation already
        // triggers onCameraIdle.
        googleMap.setOnCameraIdleListener(this);

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(false);

        // Matching ignores case. "Service Station" and "Petrol Pump" share the petrolpump icon,
        // and any other category adds no marker. The later .title(snipet) replaces the empty
        // title; "" + snipet becomes the text "null" when placename was absent.
        if (place.equalsIgnoreCase("ATM")) {
            customMarker = googleMap.addMarker(new MarkerOptions().position(location).title("").icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(NearestPlaceLocationMapActivity.this, R.drawable.atm, snipet))).title("" + snipet));
            customMarker.setTag(0);
            // Opens the title bubble at once, without waiting for the user to tap the marker.
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Restarunt")) {
            customMarker = googleMap.addMarker(new MarkerOptions().position(location).title("").icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(NearestPlaceLocationMapActivity.this, R.drawable.restuarant, snipet))).title("" + snipet));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Bank")) {
            customMarker = googleMap.addMarker(new MarkerOptions().position(location).title("").icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(NearestPlaceLocationMapActivity.this, R.drawable.bank, snipet))).title("" + snipet));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Police")) {
            customMarker = googleMap.addMarker(new MarkerOptions().position(location).title("").icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(NearestPlaceLocationMapActivity.this, R.drawable.police, snipet))).title("" + snipet));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Hospital")) {
            customMarker = googleMap.addMarker(new MarkerOptions().position(location).title("").icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(NearestPlaceLocationMapActivity.this, R.drawable.hospital, snipet))).title("" + snipet));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Service Station")) {
            customMarker = googleMap.addMarker(new MarkerOptions().position(location).title("").icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(NearestPlaceLocationMapActivity.this, R.drawable.petrolpump, snipet))).title("" + snipet));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        }else if(place.equalsIgnoreCase("Petrol Pump")){
            customMarker = googleMap.addMarker(new MarkerOptions().position(location).title("").icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(NearestPlaceLocationMapActivity.this, R.drawable.petrolpump, snipet))).title("" + snipet));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        }

        notMoving = true;
        // The second animateCamera starts right after the first, so the camera ends on the place
        // at zoomFactor (15) with a 30-degree tilt. onCameraIdle then moves it to the spinner's
        // zoom, 14 by default.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 5f));
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                (new CameraPosition.Builder().target(location).zoom(zoomFactor).tilt(30).build()));

    }



    /**
     * Renders the layout R.layout.nearest_place, with the given drawable in ivMarker, into a
     * bitmap for use as a marker icon. context must be an Activity, because it is cast to one to
     * read the display size.
     */
    public static Bitmap createCustomMarker(Context context, @DrawableRes int resource, String address) {

        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nearest_place,
                null);

        ImageView markerImage = marker.findViewById(R.id.ivMarker);
        markerImage.setImageResource(resource);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // The width of 52 is in raw pixels, not dp, so the marker's on-screen size varies with
        // screen density.
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts are passed as measure specs. Their mode bits are zero, which
        // MeasureSpec reads as UNSPECIFIED, so the view measures to its own preferred size.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        // The bitmap takes the measured size rather than the screen-sized layout bounds, so it is
        // cropped to the marker's content.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(),
                marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);

        return bitmap;
    }


    @Override
    public void onCameraIdle() {
        LatLng target = googleMap.getCameraPosition().target;
        // Spinner position p maps to zoom 2 + 2p: position 0 gives 2, position 6 gives 14 and
        // position 9 gives 20. The camera keeps its current centre and only changes zoom. When
        // that animation ends this runs again and finds the zoom already matching. Positions
        // outside 0 to 9 leave the camera as it is.
        switch (spnZoomOPtion.getSelectedItemPosition()) {
            case 0://2
                zoomFactor = 2f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 1://4
                zoomFactor = 4f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 2://6
                zoomFactor = 6f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 3://8
                zoomFactor = 8f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 4://10
                zoomFactor = 10f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 5://12
                zoomFactor = 12f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;

            case 6:
                zoomFactor = 14f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 7:
                zoomFactor = 16f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 8:
                zoomFactor = 18f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;
            case 9:
                zoomFactor = 20f;
                target = googleMap.getCameraPosition().target;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoomFactor));
                break;

        }


    }

    /**
     * Same steps as in NearestPlaceActivity, with a log line for each outcome.
     */
    private void checkConnectivity() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

            if (!isConnected) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDialogShowing) {
                            try {
                                showNetGone(NearestPlaceLocationMapActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                Log.d("NPLMATAG", "NO NETWORK!");

                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
                // monitoringConnectivity records that the callback was registered.
                connectivityManager.registerNetworkCallback(networkRequest, connectivityCallback);
                monitoringConnectivity = true;
            } else {
                isDialogShowing = false;
                Log.d("NPLMATAG", "  NETWORK!");
                hideNetGone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the version in NearestPlaceActivity, this builds the dialog on the calling thread, so
     * it must be called on the UI thread, as checkConnectivity does. It sets the inflated
     * no_internet_dialog layout as the dialog body.
     */
    private void showNetGone(Context context) {
        isDialogShowing = true;

        View view = LayoutInflater.from(context).inflate(R.layout.no_internet_dialog, null);

        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setView(view)
                .setIcon(R.drawable.no_internet_image)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the flag lets a later offline check open a new dialog.
                        isDialogShowing = false;
                        dialog.cancel();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Cancels only the most recently built dialog; it does nothing when none was built.
     */
    public void hideNetGone() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }


}
