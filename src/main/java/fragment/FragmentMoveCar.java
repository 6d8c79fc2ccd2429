/*
 * Plays back a vehicle's recorded track on a Google map inside a fragment. On creation it requests
 * the user's device list and fills an asset spinner in a full-screen query dialog. Once the user
 * picks an asset, a date and time range and an ignition filter, it requests the history and
 * appends each record to rmList and its coordinates to listOfPoints. The map is then loaded once
 * through the child SupportMapFragment, and loadMap either draws the whole route or starts
 * animateMarker, which moves a marker segment by segment through a Handler loop. The flags
 * isPaused and isPolyines, together with stepCounter and TIMER_VALUE, are the shared state: the
 * play, pause, stop and route buttons change them, and the animation loop reads them on every
 * tick.
 */
package fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

import common.APICallback1;

import controller.PlayVehicleHistoryController;
import controller.ReportController;

import entity.ReportModel;
import entity.TrackingModel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

/**
 * Holds the map, the playback controls and the query dialogs in one fragment. gMap stays null
 * until a history response triggers map loading, so handlers that touch it before then rely on
 * their catch blocks.
 */
public class FragmentMoveCar extends Fragment implements OnMapReadyCallback {
    private static final String TAG = "FragmentMoveCar";
    public GoogleMap gMap;
    TextView txtSelectDate, txtEndDate, txtFromTime, txtEndTime, txtLocation, txtDateTime, txtSpeed, txtTime, txtDistance, txtDuration, txtShowRout, btnChangeToTrafic, btnChangeSatellite, txt10x, txt20x, txt30x;
    ImageView txtPlayVehicle;
    SupportMapFragment mapFragment;
    Button btnGo;
    DatePicker dtpStartDate;
    TimePicker startTimePicker;
    Spinner spnAssets, spnSpeedLimit;
    /**
     * startdatetime and enddatetime are built from the dialog fields as a date, one space and a
     * time, e.g. a dd/MM/yyyy date followed by 00:00:00. deviceId stays null until an asset is
     * selected, which btnGo checks before sending anything.
     */
    String strDate, formattedDate, deviceId, startdatetime, enddatetime, curruntDate, curruntTime, curruntEndTime, edDate;
    ReportModel rm;
    GifImageView gifImageView;
    /**
     * vmList collects the devices from each list response, and assetList gets one label per device
     * in the same loop. rmList holds the history records, appended in the same iteration as their
     * points in listOfPoints, so loadMap and animateMarker index both lists by one position.
     */
    ArrayList<ReportModel> rmList, vmList;
    ArrayList<TrackingModel> tlList;
    Marker mStartMarker, mEndMarker, mMarker, allMarker;
    LinearLayout linDetailInfo;
    ArrayList<String> assetList;
    /**
     * Coordinates of the history records in response order. loadMap uses the first and last
     * entries for the start and end markers, and animateMarker walks the list pairwise.
     */
    ArrayList<LatLng> listOfPoints = new ArrayList<LatLng>();
    /**
     * position selects the rmList record whose vehicle and driver fill the moving marker's
     * snippet. Nothing shown assigns it, so it stays 0.
     */
    int currentPt = 0, position;
    TextView txtAssetInfo;
    /**
     * Camera zoom used when animateMarker centres on the start of each segment.
     */
    float zoomfactor = 14.5f;
    ArrayAdapter assetAdapter, spinnerAdapter;
    /**
     * Sent as IgnType: "1" while the dialog's ignition switch is on, which is its initial state,
     * and "0" when it is off.
     */
    String ignitionType = "1";
    boolean firstdateSelected = false;
    /**
     * Duration in milliseconds of each playback segment after the first. The speed spinner sets
     * 2200, 1200 or 700, and both stop and the end of playback put back 3000.
     */
    int TIMER_VALUE = 3000;
    Handler animHandler;
    /**
     * Refers to the runnable of the latest segment, which is the one reposting itself. The stop
     * button removes it through this field.
     */
    Runnable animRunnable;
    ValueAnimator valueAnimator;
    ImageView imgPlay, imgPaused, imgStoped;
    /**
     * Read on every animation tick: while true, the loop idles. Play clears it, pause sets it, and
     * loadMap sets it whenever it draws the route.
     */
    boolean isPaused = false;
    /**
     * Index into rmList of the record shown in the info panel. animateMarker displays the record
     * at this index and then increments it, once per segment.
     */
    int stepCounter = 0;
    /**
     * Chooses loadMap's mode: true draws the full route as a polyline, false starts marker
     * playback.
     */
    boolean isPolyines = true;
    List<LatLng> locationList;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A paused playback keeps reposting itself, so it is dropped with the view.
        animHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_move_car_history, container, false);

        // The casts assume a MainActivity host. Any failure here is only logged, and the rest of
        // the view still builds. getItem(4) marks the fifth bottom navigation entry as checked.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Play Vehicle History");
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().getItem(4).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needed so onCreateOptionsMenu is called and the filter action appears in the toolbar.
        setHasOptionsMenu(true);
        spnSpeedLimit = view.findViewById(R.id.spnSpeedLimit);
        spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.vehile_speed, android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSpeedLimit.setAdapter(spinnerAdapter);
        spnSpeedLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Shorter segment durations make the marker move faster; with the 100 ms tick, a
                // 700 ms segment is drawn in about seven updates. Only segments chained after the
                // change use the new value, because animateMarker reads TIMER_VALUE when it starts
                // the next segment.
                int speedPos = spnSpeedLimit.getSelectedItemPosition();
                switch (speedPos) {
                    case 0:
                        TIMER_VALUE = 2200;
                        break;
                    case 1:
                        TIMER_VALUE = 1200;
                        break;
                    case 2:
                        TIMER_VALUE = 700;
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Created on the UI thread, so every animation tick posted through it runs there.
        // onDestroyView clears everything pending on it.
        animHandler = new Handler();
        txtAssetInfo = view.findViewById(R.id.txtAssetInfo);
        txtAssetInfo.setVisibility(View.GONE);
        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        gifImageView.setVisibility(View.GONE);
        rmList = new ArrayList<>();
        vmList = new ArrayList<>();
        assetList = new ArrayList<>();
        // The query dialog is prefilled with today's date and a full-day range from 00:00:00 to
        // 23:59:59.
        curruntDate = getThisDate();
        curruntTime = getThisTime();
        curruntEndTime = getEndTIme();
        linDetailInfo = view.findViewById(R.id.linDetailInfo);
        btnChangeToTrafic = view.findViewById(R.id.btnChangeToTrafic);
        btnChangeSatellite = view.findViewById(R.id.btnChangeSatellite);
        txtShowRout = view.findViewById(R.id.txtShowRout);
        txtPlayVehicle = view.findViewById(R.id.txtPlayVehicle);
        txt10x = view.findViewById(R.id.txt10x);
        txt20x = view.findViewById(R.id.txt20x);
        txt30x = view.findViewById(R.id.txt30x);
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        txtLocation = view.findViewById(R.id.txtLocation);
        txtDateTime = view.findViewById(R.id.txtDateTime);
        txtSpeed = view.findViewById(R.id.txtSpeed);
        txtTime = view.findViewById(R.id.txtTime);
        txtDistance = view.findViewById(R.id.txtDistance);
        txtDuration = view.findViewById(R.id.txtDuration);
        imgPlay = view.findViewById(R.id.imgPlay);
        imgPaused = view.findViewById(R.id.imgPaused);
        imgStoped = view.findViewById(R.id.imgStop);
        // The play and pause icons stay hidden until playback or route drawing reveals them.
        imgPlay.setVisibility(View.GONE);
        imgPaused.setVisibility(View.GONE);

        // The device list is fetched only when online and only on API 19 or later. Its success
        // callback opens the query dialog, so an offline user sees just the no-internet alert.
        if (ConnectionDetection.isOnline(getActivity())) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getDeviceListforReport();
                }
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            showNetGone(getActivity());
        }
        // gMap is null until a history response has loaded the map, so these map-type changes fall
        // into the catch until then.
        btnChangeSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnChangeToTrafic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only clears the flags. A paused loop in animateMarker notices on its next 100 ms tick
        // and resumes moving the marker.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = false;
                isPolyines = false;
                Log.d(TAG, "TimerValue=>" + TIMER_VALUE);
            }
        });
        // Resets playback. The route is redrawn, and loadMap also sets isPaused. The panel goes
        // back to record 0, and the pending tick is removed so the loop ends. If nothing has been
        // played, mMarker is null and the catch skips every later step.
        imgStoped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    TIMER_VALUE = 3000;
                    txtPlayVehicle.setVisibility(View.VISIBLE);
                    isPaused = false;
                    isPolyines = true;
                    mMarker.remove();
                    loadMap(gMap);
                    Log.d(TAG, "TimerValue=>" + TIMER_VALUE);
                    stepCounter = 0;
                    // stepCounter is set to 0 before the panel shows record 0, so the next
                    // playback starts its info panel from the first record.
                    txtDateTime.setText(rmList.get(stepCounter).getGPSDATE() + " " + rmList.get(stepCounter).getGPSTIME());
                    txtLocation.setText(rmList.get(stepCounter).getLocation());
                    txtSpeed.setText(rmList.get(stepCounter).getSPEED() + " km/hr");
                    txtTime.setText(rmList.get(stepCounter).getGPSDATE() + " " + rmList.get(stepCounter).getGPSTIME());
                    // CUM_DISTANCE arrives as text; a value that does not parse throws
                    // NumberFormatException, caught below. The ##.## pattern keeps at most two
                    // decimals and drops trailing zeros, e.g. 3.14159 shows as 3.14 and 7.0 as 7.
                    double distance = Double.parseDouble(rmList.get(stepCounter).getCUM_DISTANCE());
                    DecimalFormat df = new DecimalFormat("##.##");
                    txtDistance.setText(df.format(distance) + " km");
                    txtDuration.setText(rmList.get(stepCounter).getDuration());
                    if (animHandler != null) {
                        animHandler.removeCallbacks(animRunnable);
                    }
                    txt10x.setBackground(ContextCompat.getDrawable(MyApplication.getAppInstance(), R.drawable.btn_background_white));
                    txt20x.setBackground(ContextCompat.getDrawable(MyApplication.getAppInstance(), R.drawable.btn_background_white));
                    txt30x.setBackground(ContextCompat.getDrawable(MyApplication.getAppInstance(), R.drawable.btn_background_white));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pause only sets the flag and swaps the icons. The current tick keeps reposting itself
        // every 100 ms without moving the marker.
        imgPaused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgPaused.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
                isPaused = true;
                Log.d(TAG, "TimerValue=>" + TIMER_VALUE);
            }
        });
        // Draws the full route. Through loadMap this also marks playback as paused and shows the
        // play icon.
        txtShowRout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPolyines = true;
                loadMap(gMap);
            }
        });
        // Starts playback. loadMap, with isPolyines false, places a new moving marker at the first
        // point and begins animateMarker from segment 0.
        txtPlayVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtPlayVehicle.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
                isPaused = false;
                isPolyines = false;
                loadMap(gMap);

            }
        });

        return view;
    }

    /**
     * Looks up the map fragment only once. After mapFragment is set, later history responses
     * return here without reloading the map. The map arrives asynchronously, and loadMap runs with
     * whatever listOfPoints and isPolyines hold at that moment; after a first fetch isPolyines is
     * still true, so the route is drawn.
     */
    private void setUpMapIfNeeded() {
        if (mapFragment == null) {
            mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
            if (mapFragment != null) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        loadMap(googleMap);
                    }
                });
            }
        }
    }

    /**
     * Needs listOfPoints and rmList to have at least one entry. An empty list makes get(0) throw,
     * which ends in the 'No Information Selected' dialog. Markers and lines are added to the map
     * as it stands.
     */
    private void loadMap(GoogleMap googleMap) {
        try {
            this.gMap = googleMap;
            gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            gMap.setTrafficEnabled(true);
            gMap.getUiSettings().setZoomControlsEnabled(true);
            gMap.getUiSettings().setMapToolbarEnabled(true);
            gMap.getUiSettings().setAllGesturesEnabled(true);
            // With this padding, camera fits and centring keep 450 px clear at the bottom and 10
            // px on the right.
            gMap.setPadding(0, 0, 10, 450);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Log.d("MOveCar", "LoadingMap");
            mStartMarker = gMap.addMarker(new MarkerOptions()
                    .position(listOfPoints.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_marker)));
            mEndMarker = gMap.addMarker(new MarkerOptions()
                    .position(listOfPoints.get(listOfPoints.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_marker)));
            // Intermediate points whose record has IGN "0" get a step marker. The loop runs from
            // index 1 to size-3, so the first and the last two points are skipped; with 6 points,
            // indices 1 to 3 are checked.
            for (int i = 1; i < (listOfPoints.size() - 2); i++) {
                if (rmList.get(i).getIGN().equals("0")) {
                    gMap.addMarker(new MarkerOptions()
                            .position(listOfPoints.get(i))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.stepmarker)));
                }

            }
            // Route mode: shows the play icon and sets isPaused so any running animation tick
            // idles. It then draws a blue 7 px geodesic line through every point and fits the
            // camera to their bounds with no extra padding.
            if (isPolyines) {
                imgPaused.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
                isPaused = true;
                PolylineOptions polyoptions = new PolylineOptions()
                        .width(7)
                        .color(Color.BLUE)
                        .geodesic(true);
                polyoptions.zIndex(1);
                for (int i = 0; i < listOfPoints.size(); i++) {
                    LatLng point = listOfPoints.get(i);
                    polyoptions.add(point);
                    builder.include(point);
                }
                gMap.addPolyline(polyoptions);
                CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(
                        builder.build(), 0);
                gMap.animateCamera(bounds);
            } else {
                Log.d("MOveCar", "Playing_History");
                // Playback mode: the moving marker starts at the first point. The first segment
                // gets a 100 ms duration, so it completes almost at once; later segments use
                // TIMER_VALUE.
                mMarker = gMap.addMarker(new MarkerOptions()
                        .position(listOfPoints.get(0))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_verticle_top))
                        .snippet(rmList.get(position).getVEHICLENO() + " " + rmList.get(position).getDRIVERNAME()));
                currentPt = currentPt++;
                animateMarker(gMap, mMarker, listOfPoints, 100, 0);
                locationList = new ArrayList<>();

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception above lands here, including one thrown by the first animateMarker
            // call, such as with a single point. The dialog's OK shows the start button and, when
            // online, re-fetches the device list, which reopens the query dialog.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("No Information Selected");
            alertDialog.setMessage("Please fill vehicle history information");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (ConnectionDetection.isOnline(getActivity())) {
                                txtPlayVehicle.setVisibility(View.VISIBLE);
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        getDeviceListforReport();
                                    }
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showNetGone(getActivity());
                            }
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Animates one segment, from locations[step] to locations[step+1], and chains the next one
     * when it finishes. It first shows rmList[stepCounter] in the info panel and advances
     * stepCounter, so the panel describes the record at the segment's start. step+1 must be a
     * valid index: with fewer than two points, locations.get(nextStep) throws.
     */
    public void animateMarker(final GoogleMap mMap, final Marker marker, List<LatLng> locations, final double duration, final int step) {
        final int nextStep = step + 1;
        Log.d("FragmentMoveCar", "Moving from:" + step + "To:" + nextStep + "duration" + duration);
        Log.d("ChangingData", "Counter" + stepCounter);
        if (rmList != null) {
            txtDateTime.setText(rmList.get(stepCounter).getGPSDATE() + " " + rmList.get(stepCounter).getGPSTIME());
            txtLocation.setText(rmList.get(stepCounter).getLocation());
            txtSpeed.setText(rmList.get(stepCounter).getSPEED() + " km/hr");
            txtTime.setText(rmList.get(stepCounter).getGPSDATE() + " " + rmList.get(stepCounter).getGPSTIME());
            double distance = Double.parseDouble(rmList.get(stepCounter).getCUM_DISTANCE());
            DecimalFormat df = new DecimalFormat("##.##");
            txtDistance.setText(df.format(distance) + " km");
            txtDuration.setText(rmList.get(stepCounter).getDuration());
        }
        stepCounter++;
        if (step == 1) {
            Log.d("MV", "=>Step" + step);
            mStartMarker = gMap.addMarker(new MarkerOptions()
                    .position(listOfPoints.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_marker)));
        } else if (step == (locations.size() - 1)) {
            Log.d("MV", "=>Step" + step);
            mEndMarker = gMap.addMarker(new MarkerOptions()
                    .position(listOfPoints.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_marker)));
        }
        Log.d("ChangingData", "Counter_increased" + stepCounter);
        // start is fixed for the segment, so time spent paused still counts toward elapsed; on
        // resume, t is computed from this original start.
        final long start = SystemClock.uptimeMillis();
        final LatLng startLocation = locations.get(step);
        final LatLng originalLocation = locations.get(nextStep);
        // The start is converted to a screen point and back, so startLatLng is the start as the
        // current projection resolves it. The interpolation blends from it rather than from
        // startLocation.
        final Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(startLocation);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new LinearInterpolator();
        // Each segment recentres the camera on its starting point at zoomfactor.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(startLocation, zoomfactor);
        gMap.animateCamera(center);
        animRunnable = new Runnable() {
            @Override
            public void run() {
                // While paused, the runnable keeps reposting itself every 100 ms without moving
                // the marker, until the view is destroyed. Pressing play only clears the flag and
                // this loop picks up again.
                if (isPaused) {
                    animHandler.postDelayed(this, 100);
                } else {
                    imgPlay.setVisibility(View.GONE);
                    imgPaused.setVisibility(View.VISIBLE);
                    // t is elapsed over duration passed through a linear interpolator, and it is
                    // not clamped. With a 2200 ms segment, 1100 ms elapsed gives t = 0.5, the
                    // midpoint, while 2300 ms gives about 1.05, placing the marker slightly past
                    // the end before the segment completes.
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) (elapsed / duration));
                    Log.d(TAG, "interpolator t:" + t + "start :" + start + " elapsed :" + elapsed);
                    double lng = (t * originalLocation.longitude) + ((1 - t) * startLatLng.longitude);
                    double lat = (t * originalLocation.latitude) + ((1 - t) * startLatLng.latitude);
                    LatLng intermediatePosition = new LatLng(lat, lng);
                    Log.d(TAG, "Moving to" + intermediatePosition);
                    marker.setPosition(intermediatePosition);
                    // The bearing depends only on the segment's end points, so the marker keeps
                    // one rotation for the whole segment.
                    float bearing = getBearing(startLatLng, originalLocation);
                    marker.setRotation(bearing);
                    // Ticks come every 100 ms, so a segment of duration d takes about d/100
                    // updates.
                    if (t < 1.0) {
                        animHandler.postDelayed(this, 100);

                    } else {
                        // Chains while another point remains after nextStep and the fragment is
                        // visible. With 5 points, steps 0 to 3 run; at step 3 the check 5 > 5
                        // fails and playback ends.
                        if (locations.size() > step + 2 && isVisible()) {
                            animateMarker(mMap, marker, locations, TIMER_VALUE, step + 1);
                        } else {
                            // End of playback: fits the camera to all points, resets stepCounter
                            // and TIMER_VALUE, and shows the start button again. It then removes
                            // the moving marker and redraws the route, which leaves isPaused set
                            // by loadMap.
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (int i = 0; i < listOfPoints.size(); i++) {
                                builder.include(new LatLng(listOfPoints.get(i).latitude, listOfPoints.get(i).longitude));
                            }
                            CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(
                                    builder.build(), 0);
                            gMap.animateCamera(bounds);
                            stepCounter = 0;
                            TIMER_VALUE = 3000;
                            imgPaused.setVisibility(View.GONE);
                            txtPlayVehicle.setVisibility(View.VISIBLE);
                            Log.d("MOveCar", "Animaton Ended");
                            TIMER_VALUE = 3000;
                            txtPlayVehicle.setVisibility(View.VISIBLE);
                            isPaused = false;
                            isPolyines = true;
                            try {
                                mMarker.remove();
                                loadMap(gMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        animHandler.post(animRunnable);

    }

    /**
     * Returns an angle in degrees, clockwise from north. It picks the quadrant from the signs of
     * the latitude and longitude changes and measures atan(|dlng|/|dlat|). From (0,0), a move to
     * (1,1) gives 45, to (-1,1) gives 135, to (-1,-1) gives 225 and to (1,-1) gives 315; due east
     * gives 90 and due north 360. Degrees are compared directly, without map projection.
     */
    private float getBearing(LatLng startPosition, LatLng endPosition) {
        double lat = Math.abs(startPosition.latitude - endPosition.latitude);
        double lng = Math.abs(startPosition.longitude - endPosition.longitude);
        if (startPosition.latitude < endPosition.latitude && startPosition.longitude < endPosition.longitude)
            return (float) (Math.toDegrees(Math.atan(lng / lat)));  //0-90
        else if (startPosition.latitude >= endPosition.latitude && startPosition.longitude < endPosition.longitude)
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90); //90-180
        else if (startPosition.latitude >= endPosition.latitude && startPosition.longitude >= endPosition.longitude)
            return (float) (Math.toDegrees(Math.atan(lng / lat)) + 180); //180-270
        else if (startPosition.latitude < endPosition.latitude && startPosition.longitude >= endPosition.longitude)
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);//270-360
        // Reached only when a comparison fails both ways, which happens with NaN coordinates.
        // Identical points instead reach the third branch, where 0/0 makes the result NaN.
        return -1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.all_marker_menu, menu);
    }

    /**
     * The filter action replaces this fragment with a new FragmentMoveCar, which runs the whole
     * flow again from the device-list request with fresh lists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.acton_filter) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Fragment fragment = new FragmentMoveCar();
                Bundle argument = new Bundle();
                fragment.setArguments(argument);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment).commit();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the query dialog from the current field values. Its listeners write the chosen dates,
     * times, deviceId and ignitionType into fields that btnGo then reads. The checked exceptions
     * are declared, but every failure in the body is caught and logged.
     */
    public void getMovingVehicleDialog(final Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
            dialog.setCancelable(true);
            // This resizes the host activity's window, not the dialog's; the dialog's size comes
            // from the full_screen_dialog style.
            getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.play_history_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout linStartDate = dialog.findViewById(R.id.linStartDate);
            LinearLayout linEndDate = dialog.findViewById(R.id.linEndDate);
            LinearLayout startTime = dialog.findViewById(R.id.linStartTime);
            LinearLayout endTime = dialog.findViewById(R.id.linEndTIme);
            txtSelectDate = dialog.findViewById(R.id.txtStarstDate);
            txtEndDate = dialog.findViewById(R.id.txtEndDate);
            txtFromTime = dialog.findViewById(R.id.txtFromTime);
            txtEndTime = dialog.findViewById(R.id.txtEndTime);
            btnGo = dialog.findViewById(R.id.btnGo);
            spnAssets = dialog.findViewById(R.id.spnAssets);
            Switch ignSwitch = dialog.findViewById(R.id.ignSwitch);
            txtSelectDate.setText(curruntDate);
            txtEndDate.setText(curruntDate);
            txtFromTime.setText(curruntTime);
            txtEndTime.setText(curruntEndTime);
            linStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The date dialog writes its result into txtSelectDate itself when OK is
                    // pressed. The setText here runs before any choice and shows the previous
                    // strDate, when there is one.
                    startDatePicker();
                    if (strDate != null) txtSelectDate.setText(strDate);
                }
            });
            linEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    endDateDialog();
                    if (edDate != null) txtEndDate.setText(edDate);
                }
            });
            startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startTime();

                }
            });
            endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    endTime();

                }
            });
            assetAdapter = new ArrayAdapter<>(MyApplication.getAppContext(), android.R.layout.simple_spinner_dropdown_item, assetList);
            assetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnAssets.setAdapter(assetAdapter);
            spnAssets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.d("VhicleovingList", "Size=>" + vmList.size());
                    Log.d("VhicleovingList", "deviceId=>" + vmList.get(i).getDeviceid());
                    deviceId = vmList.get(i).getDeviceid();
                    Log.d("VhicleovingList", "DeviceId=>" + deviceId);
                    txtAssetInfo.setText(" " + assetList.get(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // The switch starts on, matching the default ignitionType "1".
            ignSwitch.setChecked(true);
            ignSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        ignitionType = "1";
                    } else {
                        ignitionType = "0";
                    }

                }
            });
            // The trims drop the leading spaces the time dialogs add, leaving a date, one space
            // and a time such as 00:00:00. The dialog closes and the history request starts only
            // when deviceId is set; otherwise a toast asks for an asset.
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ConnectionDetection.isOnline(getActivity())) {
                        startdatetime = txtSelectDate.getText().toString().trim() + " " + txtFromTime.getText().toString().trim();
                        enddatetime = txtEndDate.getText().toString().trim() + " " + txtEndTime.getText().toString().trim();
                        Log.d("FVM", "StartDateTime=>" + startdatetime);
                        Log.d("FVM", "enddatetime=>" + enddatetime);
                        if (deviceId != null) {

                            dialog.cancel();
                            try {
                                txtAssetInfo.setVisibility(View.VISIBLE);
                                GetPlayVehicleHistoryData();
                            } catch (InvalidKeySpecException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Please select asset first", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        showNetGone(getActivity());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker dialog. The picker is stored in dtpStartDate, which getCurrentDate reads
     * when OK is pressed, so the start and end dialogs share that field and each reads the picker
     * it just created.
     */
    public void startDatePicker() {
        try {
            final Dialog strDTPDialog = new Dialog(getActivity());
            strDTPDialog.setContentView(R.layout.start_dtp);
            dtpStartDate = strDTPDialog.findViewById(R.id.strDTPDialog);
            TextView txtCancel = strDTPDialog.findViewById(R.id.txtCancel);
            TextView txtOk = strDTPDialog.findViewById(R.id.txtOK);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strDTPDialog.cancel();
                }
            });
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strDate = getCurrentDate();
                    firstdateSelected = true;
                    txtSelectDate.setText(strDate);
                    Log.d("FragmentVehiclePlay", "FromDate=>" + strDate);
                    strDTPDialog.cancel();
                }
            });
            strDTPDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like startDatePicker, but OK stores the result in edDate and in the end-date field.
     */
    public void endDateDialog() {
        try {
            final Dialog strDTPDialog = new Dialog(getActivity());
            strDTPDialog.setContentView(R.layout.start_dtp);
            dtpStartDate = strDTPDialog.findViewById(R.id.strDTPDialog);
            TextView txtCancel = strDTPDialog.findViewById(R.id.txtCancel);
            TextView txtOk = strDTPDialog.findViewById(R.id.txtOK);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strDTPDialog.cancel();
                }
            });
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edDate = getCurrentDate();
                    firstdateSelected = true;
                    txtEndDate.setText(edDate);
                    Log.d("FragmentVehiclePlay", "FromDate=>" + edDate);
                    strDTPDialog.cancel();
                }
            });
            strDTPDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 24-hour time dialog starting at 00:00. OK writes " HH:mm:00" with seconds always 00, e.g.
     * hour 7 and minute 5 give " 07:05:00".
     */
    public void startTime() {
        try {
            final Dialog startTimerPicker = new Dialog(getActivity());
            startTimerPicker.setContentView(R.layout.stat_time_picker);
            startTimePicker = startTimerPicker.findViewById(R.id.startTimePicker);
            startTimePicker.setIs24HourView(true);
            int hour = Integer.parseInt("00");
            int minute = Integer.parseInt("00");
            int seconds = Integer.parseInt("00");
            startTimePicker.setCurrentHour(hour);
            startTimePicker.setCurrentMinute(minute);
            TextView txtCancel = startTimerPicker.findViewById(R.id.txtCancel);
            TextView txtOK = startTimerPicker.findViewById(R.id.txtOk);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startTimerPicker.cancel();
                }
            });
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String time = " " + String.format("%02d", startTimePicker.getCurrentHour()) +
                            ":" + String.format("%02d", startTimePicker.getCurrentMinute()) + ":00";
                    Log.d("FragmentReport", "=>" + time);
                    txtFromTime.setText("" + time);
                    startTimerPicker.cancel();
                }
            });
            startTimerPicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same dialog, starting at 23:59. OK prepends a further space, so the field holds two
     * leading spaces that btnGo trims away. Picking 23:59 yields 23:59:00, not the 23:59:59 shown
     * before any choice.
     */
    public void endTime() {
        try {
            final Dialog stpTimePickerDialog = new Dialog(getActivity());
            stpTimePickerDialog.setContentView(R.layout.stat_time_picker);
            startTimePicker = stpTimePickerDialog.findViewById(R.id.startTimePicker);
            startTimePicker.setIs24HourView(true);
            int hour = Integer.parseInt("23");
            int minute = Integer.parseInt("59");
            int seconds = Integer.parseInt("59");
            startTimePicker.setCurrentHour(hour);
            startTimePicker.setCurrentMinute(minute);
            TextView txtCancel = stpTimePickerDialog.findViewById(R.id.txtCancel);
            TextView txtOK = stpTimePickerDialog.findViewById(R.id.txtOk);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stpTimePickerDialog.cancel();
                }
            });
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String time = " " + String.format("%02d", startTimePicker.getCurrentHour()) +
                            ":" + String.format("%02d", startTimePicker.getCurrentMinute()) + ":00";
                    Log.d("FCN", "=>" + time);
                    txtEndTime.setText(" " + time);
                    stpTimePickerDialog.cancel();
                }
            });
            stpTimePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats dtpStartDate as dd/MM/yyyy. DatePicker months are 0-based, hence the +1: day 5 with
     * month index 2 gives "05/03/" followed by the year. Throws if no date dialog has set
     * dtpStartDate yet.
     */
    public String getCurrentDate() {
        int day = dtpStartDate.getDayOfMonth();
        int month = dtpStartDate.getMonth() + 1;
        int year = dtpStartDate.getYear();
        String date = String.format("%02d", day) + "/";
        date = date + String.format("%02d", month) + "/";
        date = date + year;

        return date;
    }

    /**
     * Today's date in the same dd/MM/yyyy form that getCurrentDate produces; it is also kept in
     * formattedDate.
     */
    public String getThisDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());
        Log.d("FAS", "=>" + formattedDate);
        System.out.println("Current Date => " + formattedDate);
        return formattedDate;
    }

    /**
     * Fixed start of the default full-day range, not the current time.
     */
    public String getThisTime() {
        String formattedTIme = "00:00:00";
        System.out.println("Current time => " + formattedTIme);
        return formattedTIme;
    }

    /**
     * Fixed end of the default full-day range.
     */
    public String getEndTIme() {
        String formattedTIme = "23:59:59";
        System.out.println("Current time => " + formattedTIme);
        return formattedTIme;
    }

    /**
     * Requests the user's devices. The credentials are encrypted with AES1 before being put; if
     * encryption throws, the request still goes out with only the keys put before the failure. On
     * success, each entry of "values" adds a ReportModel to vmList and a "vehicle driver" label to
     * assetList, and then the query dialog opens.
     */
    private void getDeviceListforReport() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // The clear and the progress indicator go through runOnUiThread. A null activity makes
            // this throw, which the empty catch ignores.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    assetList.clear();
                    showProgressDialog();
                }
            });
        } catch (Exception e) {

        }
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String userName = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonObject.put("userid", PreferenceManagerUtil.getID(MyApplication.getAppContext()));
                userName = AES1.getInstance().encrypt(userName);
                password = AES1.getInstance().encrypt(password);
                jsonObject.put("username", userName);
                jsonObject.put("password", password);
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
            try {
                ReportController reportController = new ReportController();
                reportController.callAlldeviceList(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            if (!response.equalsIgnoreCase("") || response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("values");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        rm = new ReportModel();
                                        rm.setDeviceid(object.getString("Deviceid"));
                                        rm.setDRIVERNAME(object.getString("Drivername"));
                                        rm.setVEHICLENO(object.getString("Vehicleno"));
                                        rm.setDeviceType(object.getString("Devicetype"));
                                        vmList.add(rm);
                                        assetList.add(object.getString("Vehicleno") + " " + object.getString("Drivername"));
                                    }
                                    // The dialog opens only after every entry has parsed; a
                                    // missing key throws JSONException and skips both hiding the
                                    // progress and opening the dialog.
                                    hideProgressDialog();
                                    getMovingVehicleDialog(getActivity());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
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
     * Requests the history for deviceId between startdatetime and enddatetime, filtered by
     * IgnType, with AES1-encrypted credentials as in the device-list request. Parsed records go to
     * rmList and their coordinates to listOfPoints, and the first successful response loads the
     * map.
     */
    private void GetPlayVehicleHistoryData() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            showProgressDialog();
            JSONObject jsonObject = new JSONObject();
            try {
                String userName = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
                String password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
                jsonObject.put("deviceid", deviceId);
                jsonObject.put("startdatetime", startdatetime);
                jsonObject.put("enddatetime", enddatetime);
                jsonObject.put("IgnType", ignitionType);
                userName = AES1.getInstance().encrypt(userName);
                password = AES1.getInstance().encrypt(password);
                jsonObject.put("username", userName);
                jsonObject.put("password", password);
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
            try {
                PlayVehicleHistoryController playVehicleHistoryController = new PlayVehicleHistoryController();
                playVehicleHistoryController.callVehicleSummaryManager(getActivity(), jsonObject, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            // The literal response "error" re-fetches the device list, which
                            // reopens the query dialog. Parsing below then fails on that text, and
                            // its catch hides the progress again.
                            if (response.equals("error")) {
                                hideProgressDialog();
                                if (ConnectionDetection.isOnline(getActivity())) {
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            getDeviceListforReport();
                                        }
                                    } catch (InvalidKeySpecException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showNetGone(getActivity());
                                }
                            }
                            if (response != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // An empty array shows a toast and leaves the map alone.
                                    if (jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            rm = new ReportModel();
                                            rm.setAI1(object.getString("AI1"));
                                            rm.setCUM_DISTANCE(object.getString("CUM_DISTANCE"));
                                            rm.setDEVICE_CODE(object.getString("DEVICE_CODE"));
                                            rm.setDRIVERNAME(object.getString("DRIVERNAME"));
                                            rm.setEVENTID(object.getString("EVENTID"));
                                            rm.setGPSDATE(object.getString("GPSDATE"));
                                            rm.setGPSTIME(object.getString("GPSTIME"));
                                            rm.setHeading(object.getString("HEADING"));
                                            rm.setID(object.getString("ID"));
                                            rm.setID(object.getString("ID"));
                                            rm.setIGN(object.getString("IGN"));
                                            rm.setLat(object.getString("LAT"));
                                            rm.setLongi(object.getString("LONG"));
                                            rm.setLocation(object.getString("LOCATION"));
                                            rm.setSatelliteNo(object.getString("SATELLITENO"));
                                            rm.setSPEED(object.getString("SPEED"));
                                            rm.setVEHICLENO(object.getString("VEHICLENO"));
                                            rmList.add(rm);
                                            // LAT and LONG are parsed again for the point. A
                                            // non-numeric value throws NumberFormatException,
                                            // which the JSONException catch here does not handle.
                                            double lat = Double.parseDouble(object.getString("LAT"));
                                            double lang = Double.parseDouble(object.getString("LONG"));
                                            LatLng location = new LatLng(lat, lang);
                                            listOfPoints.add(location);
                                        }
                                        // On the first successful response this loads the map, and
                                        // the async callback then runs loadMap over all points
                                        // gathered so far.
                                        setUpMapIfNeeded();
                                        Log.d("MVC", "listOfPoints=>" + listOfPoints.size());

                                        hideProgressDialog();
                                    } else {
                                        Toast.makeText(getActivity(), "previous data not available", Toast.LENGTH_LONG).show();
                                        hideProgressDialog();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideProgressDialog();
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
                hideProgressDialog();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * The progress indicator is the animated GIF view; these two methods just toggle its
     * visibility.
     */
    public void showProgressDialog() {
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {
        gifImageView.setVisibility(View.GONE);
    }

    /**
     * Applies the same map settings as the start of loadMap, without adding markers or routes.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.gMap = googleMap;
        gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        gMap.setTrafficEnabled(true);
        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.getUiSettings().setMapToolbarEnabled(true);
        gMap.getUiSettings().setAllGesturesEnabled(true);
        gMap.setPadding(0, 0, 10, 450);
    }

    /**
     * Builds and shows the no-internet alert on the UI thread, themed through AlertDialogCustom;
     * its Ok button only cancels it. A null activity throws here, and the exception is caught and
     * logged.
     */
    public void showNetGone(final Context context) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View dialogLayout = LayoutInflater.from(context)
                            .inflate(R.layout.no_internet_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                    builder.setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
