/*
 * Shows one nearest place as a single custom marker on a Google map and, on back, reopens
 * NPActivity with the tracking model and place category. onCreate reads the intent extras into
 * fields and asks for the map asynchronously. onMapReady then reads nepModel, place and snipet to
 * build the marker, the info window and the camera. isDialogShowing and alertDialog hold the state
 * of the no-network dialog that showNetGone and hideNetGone share.
 */
package com.valmefen.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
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

import entity.NearestPlaceModel;
import entity.TrackingModel;

import java.util.Timer;

public class NPMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    TextView tbTitle, txtVehicleInfo;
    ImageView imgBack;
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
     * Null until onMapReady stores it, which is why the map-type buttons check it.
     */
    GoogleMap gMap;
    LatLng location;
    Marker customMarker;
    private SupportMapFragment mapFragment;
    /**
     * Place name and address joined by a newline, used for both the marker caption and the info
     * window text.
     */
    String snipet;
    View status;
    ConnectivityManager.NetworkCallback connectivityCallback;
    /**
     * Cancelled, when non-null, in onPause and again in onDestroy; a second Timer.cancel has no
     * further effect.
     */
    Timer t;
    /**
     * Read from the "All_Coordinate" extra and handed back to NPActivity under the same key; the
     * empty instance from onCreate remains if no extras arrive.
     */
    TrackingModel trackingModel;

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
     * True while the no-network dialog is up; the dialog's Ok button clears it.
     */
    boolean isDialogShowing = false;

    /**
     * Kept so hideNetGone can cancel the dialog; null until showNetGone has run.
     */
    AlertDialog alertDialog;
    boolean isConnected = true;
    private boolean monitoringConnectivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_p_map);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMap);
        // The map comes back later through onMapReady, which reads the fields set from the extras
        // below.
        mapFragment.getMapAsync(this);
        tbTitle = findViewById(R.id.tbTitle);
        tbTitle.setText("Map View");
        txtVehicleInfo = findViewById(R.id.txtVehicleInfo);
        nepModel = new NearestPlaceModel();
        trackingModel = new TrackingModel();
        btnChangeToTrafic = findViewById(R.id.btnChangeToTrafic);
        btnChangeToSatellite = findViewById(R.id.btnChangeSatellite);
        imgBack = findViewById(R.id.imgBack);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
            // Bundle.getDouble returns 0.0 for an absent key.
            curr_lat = bundle.getDouble("curr_lat");
            curr_lon = bundle.getDouble("curr_lon");
            place = bundle.getString("place");
            Log.d("NPMAPActivity", "places=>" + place);
            placename = bundle.getString("placename");
            asset = bundle.getString("asset");
            Log.d("nep",  "=>" + asset);
            // This screen reads "All_Coordinate" as a TrackingModel, so the sender must put that
            // type under the key or the cast throws ClassCastException.
            trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
            nepModel = (NearestPlaceModel) bundle.getSerializable("All_Coordinate_nearest_place");
            // The newline form feeds the marker caption and the info window; the header text joins
            // the same parts with a space.
            snipet = nepModel.getPlaceName() + "\n" + nepModel.getPlaceAddress();
            txtVehicleInfo.setText(nepModel.getPlaceName() + " " + nepModel.getPlaceAddress());
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation carries only the tracking model, the from marker and the place
                // category; the coordinates and the nearest-place model are not sent back.
                Intent bkInt = new Intent(NPMapActivity.this, NPActivity.class);
                bkInt.putExtra("All_Coordinate", trackingModel);
                bkInt.putExtra("from", "NPMapActivity");
                bkInt.putExtra("place", place);
                startActivity(bkInt);
                finish();
            }
        });

        btnChangeToSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hybrid shows satellite imagery with labels; taps made before onMapReady are
                // ignored.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });
        btnChangeToTrafic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button switches to the terrain map type; the traffic layer stays off.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });
    }

    /**
     * Sets the flag first, then builds a dialog themed with AlertDialogCustom and keeps it in
     * alertDialog so hideNetGone can cancel it.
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
                        // Clearing the flag lets a later call show the dialog again.
                        isDialogShowing = false;
                        dialogInterface.cancel();
                    }
                })
                .create();
        alertDialog.show();
    }

    public void hideNetGone() {
        // Nothing is cancelled until showNetGone has built a dialog.
        if (alertDialog != null) {
            alertDialog.cancel();
        }

    }


    @Override
    public void onBackPressed() {
        // Same return path as the back arrow: the default back handling runs first, then
        // NPActivity is started with the same three extras and this activity finishes.
        super.onBackPressed();
        Intent bkInt = new Intent(NPMapActivity.this, NPActivity.class);
        bkInt.putExtra("All_Coordinate", trackingModel);
        bkInt.putExtra("from", "NPMapActivity");
        bkInt.putExtra("place", place);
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
        // The coordinates are strings; Double.parseDouble throws for null or non-numeric text.
        double lat = Double.parseDouble(nepModel.getLatitude());
        double lon = Double.parseDouble(nepModel.getLongitude());
        location = new LatLng(lat, lon);
        // The icon is chosen by case-insensitive match, so "bank" and "Bank" give the same
        // drawable. A value that matches none of the seven labels adds no marker.
        if (place.equalsIgnoreCase("ATM")) {
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.atm, snipet))));
            customMarker.setTag(0);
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
            // Service Station reuses the petrol pump icon.
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.petrolpump, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Petrol Pump")) {
            // Only this branch sets a title as well, which is the same snipet text.
            customMarker = gMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title("" + snipet)
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(this, R.drawable.petrolpump, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        }
        // A null frame keeps the default info window border; the contents always show snipet,
        // whichever marker asks.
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
        // The zoom-5 jump is replaced at once by zoom 15 with a 30-degree tilt on the same target,
        // which is the view the user ends on.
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
        // Screen pixels from the activity's display give both the measure input and the layout
        // bounds; the context must be an Activity for the cast that follows.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts used as measure specs carry zero mode bits, which means UNSPECIFIED, so
        // the view measures to its own preferred size.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        // The bitmap uses the measured size, and ARGB_8888 keeps transparency so only the drawn
        // parts show on the map.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }
}
