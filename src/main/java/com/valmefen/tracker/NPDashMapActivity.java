/*
 * Shows one nearest place as a single custom marker on a Google map, then returns to
 * NPDashboardActivity with the same data when the user goes back. onCreate reads the intent extras
 * into fields and asks for the map asynchronously. onMapReady later reads nepModel, place and
 * snipet from those fields to build the marker, the info window and the camera. Both the back
 * arrow and the system back key rebuild the dashboard intent from the same fields. The no-network
 * dialog state lives in isDialogShowing and alertDialog, which checkConnectivity, showNetGone and
 * hideNetGone share.
 */
package com.valmefen.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import entity.DashboardModel;
import entity.NearestPlaceModel;

import java.util.Timer;

public class NPDashMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    TextView tbTitle, txtVehicleInfo;
    ImageView imgBack;
    DashboardModel dashboardModel;
    NearestPlaceModel nepModel;
    String from;
    String asset;
    double curr_lat;
    double curr_lon;
    String placename;
    Bundle bundle;
    String place, position;
    TextView btnChangeToTrafic, btnChangeToSatellite;
    /**
     * Zoom for the final camera position set in onMapReady.
     */
    private float zoomFactor = 15;
    /**
     * Null until onMapReady stores it, so the map-type buttons check it before use.
     */
    GoogleMap gMap;
    LatLng location;
    Marker customMarker;
    private SupportMapFragment mapFragment;
    /**
     * Place name and address joined by a newline, used both as the marker bitmap's caption and as
     * the info window text.
     */
    String snipet;
    View status;
    ConnectivityManager.NetworkCallback connectivityCallback;
    /**
     * Cancelled, when non-null, in both onPause and onDestroy; Timer.cancel does nothing after its
     * first call, so repeating it is harmless.
     */
    Timer t;

    @Override
    protected void onPause() {
        super.onPause();
        if (t != null)
            t.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null)
            t.cancel();
    }

    /**
     * True while the no-network dialog is up, so checkConnectivity does not stack a second one;
     * the dialog's Ok button and a restored connection clear it.
     */
    boolean isDialogShowing = false;

    /**
     * Kept so hideNetGone can cancel the dialog; null until showNetGone has run once.
     */
    AlertDialog alertDialog;
    /**
     * Starts true and is recomputed from the active network on each checkConnectivity call.
     */
    boolean isConnected = true;
    private boolean monitoringConnectivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_p_dash_map);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMap);
        // The map comes back later through onMapReady, which reads the fields set from the extras
        // below.
        mapFragment.getMapAsync(this);
        tbTitle = findViewById(R.id.tbTitle);
        tbTitle.setText("Map View");
        txtVehicleInfo = findViewById(R.id.txtVehicleInfo);
        // Default empty models, replaced below when the intent carries extras.
        nepModel = new NearestPlaceModel();
        dashboardModel = new DashboardModel();
        btnChangeToTrafic = findViewById(R.id.btnChangeToTrafic);
        btnChangeToSatellite = findViewById(R.id.btnChangeSatellite);
        imgBack = findViewById(R.id.imgBack);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
            // Bundle.getDouble returns 0.0 for a missing key, so an absent position reads as 0,0.
            curr_lat = bundle.getDouble("curr_lat");
            curr_lon = bundle.getDouble("curr_lon");
            place = bundle.getString("place");
            placename = bundle.getString("placename");
            asset = bundle.getString("asset");
            Log.d("nep",  "=>" + asset);
            // Both models arrive as Serializable extras and are cast back; they are forwarded
            // unchanged on back navigation.
            dashboardModel = (DashboardModel) bundle.getSerializable("All_Coordinate");
            nepModel = (NearestPlaceModel) bundle.getSerializable("All_Coordinate_nearest_place");
            // The newline form feeds the marker caption and the info window; the header text below
            // joins the same parts with a space instead.
            snipet = nepModel.getPlaceName() + "\n" + nepModel.getPlaceAddress();
            txtVehicleInfo.setText(nepModel.getPlaceName() + " " + nepModel.getPlaceAddress());
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recreates the dashboard with every value this screen received, marks from as
                // NPDashMapActivity, and finishes this activity so the map screen is not left
                // behind.
                Intent bkInt = new Intent(NPDashMapActivity.this, NPDashboardActivity.class);
                // putExtras below merges the bundle into the intent's extras, so this key is
                // written again with the same model.
                bkInt.putExtra("All_Coordinate", dashboardModel);
                Bundle bundle = new Bundle();
                bundle.putString("from", "NPDashMapActivity");
                bundle.putSerializable("All_Coordinate", dashboardModel);
                bundle.putSerializable("All_Coordinate_nearest_place", nepModel);
                bundle.putDouble("curr_lat", curr_lat);
                bundle.putDouble("curr_lon", curr_lon);
                bundle.putString("placename", placename);
                bundle.putString("place", place);
                bundle.putString("asset", asset);
                bkInt.putExtras(bundle);
                startActivity(bkInt);
                finish();
            }
        });

        btnChangeToSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hybrid shows satellite imagery with road and label overlays; the null check
                // ignores taps made before onMapReady has stored the map.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });
        btnChangeToTrafic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button selects the terrain map type; the traffic layer stays off as
                // onMapReady set it.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });
    }

    /**
     * Reads the active network once. If there is none, or it is neither connected nor connecting,
     * it shows the no-network dialog and registers for networks that offer internet. Otherwise it
     * clears the dialog flag and dismisses any open dialog. Any exception is printed and
     * swallowed.
     */
    private void checkConnectivity() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no network at all and counts as disconnected.
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise, so the dialog is always built there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDialogShowing) {
                            try {
                                showNetGone(NPDashMapActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                Log.d("MTAG", "NO NETWORK!");
                cm.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), connectivityCallback);
                monitoringConnectivity = true;
            } else {
                // The flag is cleared before hiding so that a later outage can open a fresh
                // dialog.
                isDialogShowing = false;
                Log.d("MTAG", "  NETWORK!");
                hideNetGone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets isDialogShowing before building, then themes the dialog with AlertDialogCustom and
     * keeps it in alertDialog for hideNetGone; the context must be able to host a window.
     */
    private void showNetGone(Context context) {
        isDialogShowing = true;
        View view = LayoutInflater.from(context).inflate(R.layout.no_internet_dialog, null);
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setView(view)
                .setIcon(R.drawable.no_internet_image)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Ok clears the flag so the next detected outage can show the dialog
                        // again.
                        isDialogShowing = false;
                        dialogInterface.cancel();
                    }
                })
                .create();
        alertDialog.show();
    }

    public void hideNetGone() {
        // alertDialog is null until showNetGone has built one, and then nothing is cancelled.
        if (alertDialog != null) {
            alertDialog.cancel();
        }

    }


    @Override
    public void onBackPressed() {
        // Same return path as the back arrow: the default back handling runs first, then the
        // dashboard is started with every received value and this activity finishes.
        super.onBackPressed();
        Intent bkInt = new Intent(NPDashMapActivity.this, NPDashboardActivity.class);
        bkInt.putExtra("All_Coordinate", dashboardModel);
        Bundle bundle = new Bundle();
        bundle.putString("from", "NPDashMapActivity");
        bundle.putSerializable("All_Coordinate", dashboardModel);
        bundle.putSerializable("All_Coordinate_nearest_place", nepModel);
        bundle.putDouble("curr_lat", curr_lat);
        bundle.putDouble("curr_lon", curr_lon);
        bundle.putString("placename", placename);
        bundle.putString("place", place);
        bundle.putString("asset", asset);
        bkInt.putExtras(bundle);
        startActivity(bkInt);
        finish();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        gMap = googleMap;
        // Starts from a plain normal map with traffic, indoor maps and 3D buildings off, and zoom
        // buttons on.
        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gMap.setTrafficEnabled(false);
        gMap.setIndoorEnabled(false);
        gMap.setBuildingsEnabled(false);
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // The coordinates are strings; Double.parseDouble throws for null or non-numeric text, so
        // the model must hold numbers such as "12.97".
        double lat = Double.parseDouble(nepModel.getLatitude());
        double lon = Double.parseDouble(nepModel.getLongitude());
        location = new LatLng(lat, lon);
        // Case-insensitive match picks the icon: "atm" and "ATM" both give the atm drawable. A
        // value that matches none of the seven labels adds no marker and leaves customMarker null.
        if (place.equalsIgnoreCase("ATM")) {
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.atm, snipet))));
            customMarker.setTag(0);
            // Opens the marker's info window right away instead of waiting for a tap.
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Restarunt")) {
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.restuarant, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Bank")) {
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.bank, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();

        } else if (place.equalsIgnoreCase("Police")) {
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.police, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Hospital")) {
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.hospital, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Service Station")) {
            // Service Station uses the same petrol pump icon as the next branch.
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.petrolpump, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Petrol Pump")) {
            // Only this branch also sets a title, which is the same snipet text.
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title("" + snipet)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.petrolpump, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        }
        // A null from getInfoWindow keeps the map's default frame and asks getInfoContents for the
        // inside; that content always shows snipet, whichever marker asks.
        gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                return null;
            }

            @Nullable
            @Override
            public View getInfoContents(@NonNull Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.custom_info_window, null);
                TextView label = v.findViewById(R.id.txtLable);
                label.setText(snipet);
                return v;
            }
        });
        // The first move jumps to zoom 5 over the place. The second replaces it at once with zoom
        // 15 and a 30-degree tilt on the same target, which is the view the user ends on.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 5.0f));
        gMap.moveCamera(CameraUpdateFactory.newCameraPosition
                (new CameraPosition.Builder().target(location)
                        .zoom(zoomFactor)
                        .tilt(30)
                        .build()));
    }

    // Renders the nearest_place layout into a bitmap for use as a map marker icon.
    public static Bitmap createCustomMarker(Context context, int resource, String _name) {

        // Inflated with no parent, so the layout params are set by hand below.
        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nearest_place, null);
        ImageView markerImage = marker.findViewById(R.id.ivMarker);
        TextView txt_name = marker.findViewById(R.id.txtSnipet);
        txt_name.setText(_name);
        markerImage.setImageResource(resource);
        // Screen size in pixels, for example 1080 by 2340, serves both as measure input and as
        // layout bounds; the context is cast to Activity to reach its window manager, so callers
        // must pass an activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width of 52 is in raw pixels, not dp.
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pixel counts are passed straight as measure specs. Their top two mode bits are zero,
        // which means UNSPECIFIED, so 1080 becomes an UNSPECIFIED spec and the view takes its own
        // preferred size.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Gives the view and its children positions so that draw can render them.
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        // The bitmap takes the measured size, not the screen size, and ARGB_8888 keeps an alpha
        // channel so the layout's transparent parts stay clear over the map.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }
}
