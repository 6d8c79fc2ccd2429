/*
 * Shows one vehicle, received as a TrackingModel in the All_Coordinate extra, as a rotated marker
 * with a custom info window on a Google map. onCreate reads the extras, goes to the tracking list
 * when no model came, builds the info text and asks for the map asynchronously; onMapReady runs
 * later and places the marker and camera. The same model and position go out in every onward
 * intent, and every exit, including the back key, starts the next activity before calling finish.
 */
package com.valmefen.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import entity.TrackingModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Map of one tracked vehicle. Its buttons lead back into MainActivity (report, nearest asset,
 * tracking list) or on to NPActivity and NearestPlaceActivity (nearest places); each of those comes
 * back here by starting a new MapsActivity, so this one finishes when it leaves.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    TextView tbTitle, txtVehicleInfo, btnReport, btnNearestPlace, btnNearestAsset;
    ImageView imgBack;
    TrackingModel trackingModel;
    /**
     * Received with the model and passed out unchanged in each onward intent.
     */
    int position;
    /**
     * Info window text, built in onCreate before the map can call getInfoContents.
     */
    String snipet;
    GoogleMap gMap;
    private SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is null when the intent carried none, leaving trackingModel null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
            // getInt gives 0 when the position extra is absent.
            position = bundle.getInt("position");
        }
        // FragmentNearestPlace1's back key starts this screen without extras; with no vehicle to
        // show, go on to the tracking list.
        if (trackingModel == null) {
            backToTracking();
            // Returning before setContentView means no layout or map is set up for an activity
            // that is already finishing.
            return;
        }
        setContentView(R.layout.activity_maps);
        tbTitle = findViewById(R.id.tbTitle);
        tbTitle.setText("Map View");
        txtVehicleInfo = findViewById(R.id.txtVehicleInfo);
        txtVehicleInfo.setText(trackingModel.getVehicleNo() + " " + trackingModel.getDriverName());
        // Four lines: vehicle number, location, the speed in km/h, then GPS date and time joined
        // by a space.
        snipet = trackingModel.getVehicleNo() + "\n" + trackingModel.getLocation()
                + "\nSpeed: " + trackingModel.getSpeed() + " km/h\n"
                + trackingModel.getGpsDate() + " " + trackingModel.getGpsTime();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMap);
        // onMapReady is called later and reads trackingModel and snipet, so both are set before
        // this request.
        mapFragment.getMapAsync(this);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToTracking();
            }
        });
        btnReport = findViewById(R.id.btnReport);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today's history of this vehicle, in the report screen's default range format.
                String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                Intent intent = toMain("tracking");
                intent.putExtra("vehiclename", trackingModel.getVehicleNo());
                intent.putExtra("deviceId", trackingModel.getDeviceCode());
                intent.putExtra("reportType", "HISTORY");
                // The range covers that whole day, dd/MM/yyyy 00:00:00 through dd/MM/yyyy
                // 23:59:59.
                intent.putExtra("startDate", today + " 00:00:00");
                intent.putExtra("endDate", today + " 23:59:59");
                intent.putExtra("overspeed", "0");
                intent.putExtra("duration", "1");
                startActivity(intent);
                finish();
            }
        });
        btnNearestPlace = findViewById(R.id.btnNearestPlace);
        btnNearestPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any "from" but "NPMapActivity" makes NPActivity start a new search for this
                // vehicle; its back returns here with the same model.
                Intent intent = new Intent(MapsActivity.this, NPActivity.class);
                intent.putExtra("from", "MapsActivity");
                intent.putExtra("position", position);
                intent.putExtra("All_Coordinate", trackingModel);
                startActivity(intent);
                finish();
            }
        });
        // NearestPlaceActivity searches around this vehicle only; its back returns here.
        findViewById(R.id.btnPlacesNearVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MapsActivity.this, NearestPlaceActivity.class);
                intent.putExtra("All_Coordinate", trackingModel);
                startActivity(intent);
                finish();
            }
        });
        btnNearestAsset = findViewById(R.id.btnNearestAsset);
        btnNearestAsset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(toMain("NearestAsset"));
                finish();
            }
        });
    }

    /**
     * Shared MainActivity intent: from marks this screen as the sender, frm carries the value the
     * button chose ("tracking" or "NearestAsset"), and the model and position go along.
     */
    private Intent toMain(String frm) {
        Intent intent = new Intent(MapsActivity.this, MainActivity.class);
        intent.putExtra("from", "MapsActivity");
        intent.putExtra("frm", frm);
        intent.putExtra("position", position);
        intent.putExtra("All_Coordinate", trackingModel);
        return intent;
    }

    // FragmentTracking finished MainActivity when it opened this screen, so back restarts it.
    private void backToTracking() {
        Intent intent = new Intent(MapsActivity.this, MainActivity.class);
        // Only the BackFromMapsActivity marker goes back; no model or position.
        intent.putExtra("from", "BackFromMapsActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, which would only close this screen, with a restart of
        // MainActivity.
        backToTracking();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        gMap = googleMap;
        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // lat and lon are strings on the model; parseDouble throws on null or non-numeric text.
        LatLng location = new LatLng(Double.parseDouble(trackingModel.getLat()), Double.parseDouble(trackingModel.getLon()));
        gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                // Null here keeps the map's default window frame and has getInfoContents supply
                // the contents.
                return null;
            }

            @Nullable
            @Override
            public View getInfoContents(@NonNull Marker marker) {
                // Inflated without a parent, since the map draws the returned view itself.
                View v = getLayoutInflater().inflate(R.layout.custom_info_window, null);
                TextView label = v.findViewById(R.id.txtLable);
                label.setText(snipet);
                return v;
            }
        });
        Marker marker = gMap.addMarker(new MarkerOptions()
                .position(location)
                .title(trackingModel.getVehicleNo())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_verticle_top)));
        // Turns the marker icon clockwise by the heading, in degrees.
        marker.setRotation(trackingModel.getHeading());
        // Opens the info window at once, without waiting for a tap.
        marker.showInfoWindow();
        // Centres on the vehicle at zoom 15, a street-level view.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
    }
}
