/*
 * Shows places of interest near a tracked vehicle as a list inside a frameless dialog fragment. On
 * creation it reads its arguments. A "MapFragment" caller replays the last search stored in
 * preferences right away. Any other caller first loads the account's activated devices and then
 * opens a picker for asset, place type and radius. Both paths fill the shared fields place,
 * cur_lat, curr_long, radius and asset, which getNearBySearch sends and saves; its callback fills
 * nepList and installs a fresh adapter. Row buttons call back into onButtonClickListner, which
 * either swaps in a map fragment or opens external directions.
 */
package fragment;

import adapter.NearestPlaceAdapter1;
import adapter.SpinAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MapsActivity;
import com.valmefen.tracker.MyApplication;
import com.valmefen.tracker.R;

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

public class FragmentNearestPlace1 extends DialogFragment implements NearestPlaceAdapter1.CustomButtonClickListner {
    /**
     * lbl1 shows the "Showing <place> for <asset>" heading; that text is saved with setAsset and
     * restored from preferences on the "MapFragment" path.
     */
    TextView lbl1, txtlbl1;
    GifImageView gifImageView;
    RecyclerView rcNearestPlaces;
    NearestPlaceModel nepModel;
    /**
     * Search results; the success callback only appends, so callers clear this list before each
     * search.
     */
    ArrayList<NearestPlaceModel> nepList;
    NearestPlaceAdapter1 nepAdapter;
    ImageView imgBack, imgGetNearest;
    /**
     * Search parameters shared by the dialog listeners, preferences and the request: place is the
     * keyword label, cur_lat and curr_long are coordinate strings as received, and radius is a
     * metre count kept as a string.
     */
    String place, cur_lat, curr_long, radius, placename, asset;
    int position;
    /**
     * start_lat/start_long are the directions origin parsed in onCreateView; place_lat/place_lon
     * are the destination taken from the clicked row.
     */
    double start_lat, start_long, place_lat, place_lon;
    /**
     * from selects the startup path and the dialog's asset mode; the back arrow overwrites it with
     * "Tracking".
     */
    String frm, from;
    Button btnGetNearestPlace;
    ArrayList<String> placeList, radiusList;
    SpinAdapter assetAdapter;
    /**
     * Activated devices from callGetActivatedDevice; the asset spinner reads this list and its
     * items supply the search coordinates.
     */
    ArrayList<TrackingModel> tlList;
    /**
     * trackingModel is the vehicle passed in as "All_Coordinate"; tm is the per-element model
     * built while parsing the device list.
     */
    TrackingModel trackingModel, tm;
    Bundle bundle;
    DashboardModel dashboardModel;
    /**
     * Android recreates fragments through a public no-argument constructor, so all input arrives
     * through arguments rather than constructor parameters.
     */
    public FragmentNearestPlace1() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the Holo Light theme drops the dialog frame so the layout fills the
        // themed window.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    /**
     * Inflates the layout, binds widgets, starts one of two loading paths from the arguments,
     * reads the directions origin, and wires the back arrow, the search icon and the hardware back
     * key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nearest_place, container, false);

        // The cast assumes a MainActivity host; under any other host the ClassCastException is
        // caught and the title is left as it was.
        try {
            ((MainActivity) getActivity()).toolbarTitle.setText("Nearest Places");
        } catch (Exception e) {
            e.printStackTrace();
        }

        lbl1 = view.findViewById(R.id.txtlbl1);
        imgGetNearest = view.findViewById(R.id.imgGetNearest);
        imgBack = view.findViewById(R.id.imgBack);
        // New lists for every view creation, so later callbacks append into lists owned by this
        // view.
        nepList = new ArrayList<NearestPlaceModel>();
        tlList = new ArrayList<TrackingModel>();
        placeList = new ArrayList<String>();
        radiusList = new ArrayList<String>();
        // Empty default so the dialog and back arrow have an object to read even when no arguments
        // are supplied.
        trackingModel = new TrackingModel();

        gifImageView = view.findViewById(R.id.gifImage);
        gifImageView.setGifImageResource(R.drawable.rolling_progress);
        // The progress GIF stays hidden until a request starts.
        gifImageView.setVisibility(View.GONE);
        rcNearestPlaces = view.findViewById(R.id.rcNearestPlaces);

        bundle = this.getArguments();
        // Without arguments neither path runs, and the list stays empty until the search icon is
        // tapped.
        if (bundle != null) {
            trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");

            from = bundle.getString("from");
            // Coming back from the map, the previous search is repeated from stored keyword,
            // coordinates and radius instead of asking again.
            if (from.equalsIgnoreCase("MapFragment")) {
                place = PreferenceManagerUtil.getCurruntPlace(getActivity());
                cur_lat = PreferenceManagerUtil.getCurruntLatitude(getActivity());
                curr_long = PreferenceManagerUtil.getCurruntLongitude(getActivity());
                radius = PreferenceManagerUtil.getCurruntRadius(getActivity());
                lbl1.setText(PreferenceManagerUtil.getAsset(getActivity()));
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        // Cleared first because the search callback only appends; otherwise old
                        // results would stay above the new ones.
                        nepList.clear();
                        getNearBySearch();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    showNetGone(getActivity());
                }
            } else {
                if (ConnectionDetection.isOnline(getActivity())) {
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

        }
        // The origin for "toNavigate" directions. If a stored value is null or not numeric,
        // parseDouble throws, the exception is caught and the fields keep their earlier values,
        // which are 0.0 on first creation.
        try {
            start_lat = Double.parseDouble(PreferenceManagerUtil.getCurruntLat(getActivity()));
            start_long = Double.parseDouble(PreferenceManagerUtil.getCurruntLong(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back arrow starts MapsActivity in "Tracking" mode with the current vehicle and
        // position, then finishes the hosting activity.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // This assigns the field, not a local, so the fragment's own from value changes
                // too.
                from = "Tracking";
                bundle.putString("from", from);
                bundle.putInt("position", position);
                bundle.putSerializable("All_Coordinate", trackingModel);
                Intent intent = new Intent(getActivity(), MapsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Restarts the flow by reloading devices and reopening the picker; the request is sent
        // only on API 19 (KitKat) or newer, so on older versions an online tap does nothing.
        imgGetNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetection.isOnline(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            callGetActivatedDevice();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showNetGone(getActivity());
                }

            }
        });
        // The key listener only receives the back key while the root view holds focus, which
        // onBackpresed arranges.
        onBackpresed(view);
        return view;
    }

    /**
     * Makes the root view focusable in touch mode and gives it focus so its key listener is
     * called. Because onKey returns true, every key event delivered to this view is consumed, not
     * only back.
     */
    public void onBackpresed(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key's release opens a fresh MapsActivity without extras and finishes the
                // current one.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), MapsActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                return true;
            }
        });
    }

    /**
     * Builds and shows the picker dialog. It is seeded from trackingModel, and its three spinners
     * then overwrite the shared fields as selections change. The button writes the heading, runs
     * the search and closes the dialog.
     */
    public void getNearestPlaceDialog(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException {
        final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        dialog.setCancelable(true);
        // This sizes the host activity's window; the dialog's own look comes from the
        // full_screen_dialog style and the transparent background set next.
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.nearest_palce_dilog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnGetNearestPlace = dialog.findViewById(R.id.btnGetNearestPlace);
        TextView txtasset = dialog.findViewById(R.id.txtAssets);
        Spinner spnasset = dialog.findViewById(R.id.spnAssets);
        // For "MapsActivity" the asset is fixed and shown as a read-only label. For any other
        // value a spinner over tlList is shown, but the starting values still come from
        // trackingModel until the spinner's first selection replaces them.
        if (from.equalsIgnoreCase("MapsActivity")) {
            txtasset.setVisibility(View.VISIBLE);
            spnasset.setVisibility(View.GONE);
            // For example, vehicle "V1" and driver "D1" give "V1 D1", which is trimmed and stored
            // in asset.
            txtasset.setText(trackingModel.getVehicleNo() + " " + trackingModel.getDriverName());
            cur_lat = trackingModel.getLat();
            curr_long = trackingModel.getLon();
            asset = txtasset.getText().toString().trim();
        } else {
            txtasset.setText(trackingModel.getVehicleNo() + " " + trackingModel.getDriverName());
            cur_lat = trackingModel.getLat();
            curr_long = trackingModel.getLon();
            asset = txtasset.getText().toString().trim();
            txtasset.setVisibility(View.GONE);
            spnasset.setVisibility(View.VISIBLE);
        }
        final Spinner spPlace = dialog.findViewById(R.id.spnPlaces);
        final Spinner spRadius = dialog.findViewById(R.id.spnRadius);
        // setSpinnerData refills the lists each time a dialog is built. The fixed radius
        // values, in metres from 1000 to 10000, are sent as strings.
        setSpinnerData();
        // SpinAdapter renders the TrackingModel rows from tlList, so the asset spinner is only
        // filled once callGetActivatedDevice has parsed a response.
        assetAdapter = new SpinAdapter(getActivity(), android.R.layout.simple_spinner_item, tlList);
        // The place and radius adapters are built on the application context rather than the
        // activity.
        ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(MyApplication.getAppContext(),
                android.R.layout.simple_spinner_dropdown_item, placeList);
        placeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> radiusAdapter = new ArrayAdapter<String>(MyApplication.getAppContext(),
                android.R.layout.simple_spinner_dropdown_item, radiusList);
        radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnasset.setAdapter(assetAdapter);
        spPlace.setAdapter(placeAdapter);
        spRadius.setAdapter(radiusAdapter);


        // A Spinner reports its initial selection after layout, so position 0 sets asset and
        // coordinates from the first device before any user choice.
        spnasset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                asset = tlList.get(position).getVehicleNo() + " " + tlList.get(position).getDriverName();
                cur_lat = tlList.get(position).getLat();
                curr_long = tlList.get(position).getLon();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The label text itself, for example "Petrol Pump", becomes the search keyword exactly as
        // shown.
        spPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                place = placeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The chosen entry, for example "5000", is kept and sent as a string.
        spRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                radius = radiusList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Builds the heading from the current fields, for example place "Bank" and asset "V1 D1"
        // give "Showing Bank for V1 D1", and saves it so the "MapFragment" path can show it again.
        btnGetNearestPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String txtTop = "Showing " + place + " for " + asset;
                lbl1.setText(txtTop);
                String cur_lbl = lbl1.getText().toString().trim();
                PreferenceManagerUtil.setAsset(getActivity(), cur_lbl);
                if (ConnectionDetection.isOnline(getActivity())) {
                    try {
                        nepList.clear();
                        getNearBySearch();
                    } catch (InvalidKeySpecException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // The dialog closes only when online; offline it stays open under the alert so
                    // the choice can be retried.
                    dialog.cancel();
                } else {
                    showNetGone(getActivity());
                }
            }
        });
        dialog.show();

    }

    /**
     * Fills the lists in spinner order, so "ATM" and "1000" are position 0 and become the defaults
     * through the initial selection callbacks.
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
     * Shows the progress GIF, encrypts the stored username and password with AES1 and posts them
     * through TrackingController. On success it rebuilds tlList and then opens the picker dialog.
     */
    private void callGetActivatedDevice() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            // If the fragment is detached, getActivity() returns null and the resulting exception
            // is caught here, so the request is still attempted.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObjCredentials = new JSONObject();
            String UserName = PreferenceManagerUtil.getUserName(MyApplication.getAppContext());
            String Password = PreferenceManagerUtil.getPassword(MyApplication.getAppContext());
            // An encryption or JSON failure is only printed; the request still goes out with
            // whatever fields were put.
            try {
                jsonObjCredentials.put("username", AES1.getInstance().encrypt(UserName));
                jsonObjCredentials.put("password", AES1.getInstance().encrypt(Password));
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


            TrackingController trackingController = new TrackingController();
            try {
                trackingController.callGetActivatedDevice(getActivity(), jsonObjCredentials, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        // A null response leaves tlList, the GIF and the dialog untouched.
                        if (response != null) {
                            try {
                                JSONArray activatedDeviceArray = new JSONArray(response);
                                // Cleared before parsing so repeated taps do not accumulate
                                // duplicate devices.
                                tlList.clear();
                                // Each key is read with getString or getInt, which throw
                                // JSONException when a key is missing or cannot be converted. One
                                // bad element stops the loop, keeps the devices parsed before it,
                                // and skips opening the dialog.
                                for (int i = 0; i < activatedDeviceArray.length(); i++) {
                                    JSONObject devctObj = activatedDeviceArray.getJSONObject(i);
                                    tm = new TrackingModel();
                                    tm.setVehicleNo(devctObj.getString("VEHICLENO"));
                                    tm.setDriverName(devctObj.getString("DRIVERNAME"));
                                    tm.setDeviceCode(devctObj.getString("DEVICE_CODE"));
                                    tm.setDeivceId(devctObj.getString("ID"));
                                    tm.setGpsDate(devctObj.getString("GPSDATE"));
                                    tm.setGpsTime(devctObj.getString("GPSTIME"));
                                    // SPEED, IGN and Heading are read as ints, and all other
                                    // fields as strings; "lat" and "long" later become the search
                                    // coordinates.
                                    tm.setSpeed(devctObj.getInt("SPEED"));
                                    tm.setIGN(devctObj.getInt("IGN"));
                                    tm.setDeviceGroupBy(devctObj.getString("DEVICE_GROUPBY"));
                                    tm.setEventId(devctObj.getString("EVENTID"));
                                    tm.setCumDistance(devctObj.getString("CUM_DISTANCE"));
                                    tm.setAi1(devctObj.getString("AI1"));
                                    tm.setContractRenewalDate(devctObj.getString("ContractRenewalDate"));
                                    tm.setLat(devctObj.getString("lat"));
                                    tm.setLon(devctObj.getString("long"));
                                    tm.setTemp(devctObj.getString("Temp"));
                                    tm.setGroupId(devctObj.getString("groupid"));
                                    tm.setExpiryDay(devctObj.getString("ExpiryDay"));
                                    tm.setDistance(devctObj.getString("distance"));
                                    tm.setEventName(devctObj.getString("EventName"));
                                    tm.setIslbs(devctObj.getString("ISLBS"));
                                    tm.setImageType(devctObj.getString("ImageType"));
                                    tm.setMobileNo(devctObj.getString("MobileNo"));
                                    tm.setHeading(devctObj.getInt("Heading"));
                                    tm.setStatusTime(devctObj.getString("statustime"));
                                    tm.setLink(devctObj.getString("Link"));
                                    tm.setLocation(devctObj.getString("LOCATION"));
                                    tlList.add(tm);
                                }

                                // The GIF is hidden only after a full successful parse, and the
                                // dialog is built after tlList is complete so the asset spinner
                                // has entries.
                                gifImageView.setVisibility(View.GONE);
                                getNearestPlaceDialog(getActivity());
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
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the four search parameters to preferences, which the "MapFragment" path replays, then
     * posts them through NearBySearchController. Each element of the response's suggestedLocations
     * array becomes a NearestPlaceModel appended to nepList, and a new adapter is installed.
     */
    private void getNearBySearch() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For example, place "ATM", lat "19.07", lng "72.87" and radius "1000" give
            // {"keyword":"ATM","lat":"19.07","lng":"72.87","radius":"1000"}. With org.json,
            // putting a null value removes that key instead of sending it.
            JSONObject jsonObjNearestPlace = new JSONObject();

            try {
                jsonObjNearestPlace.put("keyword", place);
                jsonObjNearestPlace.put("lat", cur_lat);
                jsonObjNearestPlace.put("lng", curr_long);
                jsonObjNearestPlace.put("radius", radius);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saved before any response, so even a failed search becomes the stored last search.
            PreferenceManagerUtil.setCurruntPlace(getActivity(), place);
            PreferenceManagerUtil.setCurruntLatitude(getActivity(), cur_lat);
            PreferenceManagerUtil.setCurruntLongitude(getActivity(), curr_long);
            PreferenceManagerUtil.setCurruntRadius(getActivity(), radius);
            // Logs the request body at error level.
            Log.e("jsonobjNearBySearch", jsonObjNearestPlace.toString());
            NearBySearchController nearBySearchController = new NearBySearchController();
            try {
                nearBySearchController.getNearBySearch(getActivity(), jsonObjNearestPlace, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            String data = response;
                            if (data != null) {
                                try {
                                    JSONObject jobj = new JSONObject(data);
                                    // getJSONArray throws when "suggestedLocations" is missing or
                                    // not an array; that is caught, nothing is shown and the GIF
                                    // stays visible.
                                    JSONArray arrLocation = jobj.getJSONArray("suggestedLocations");
                                    // Every listed key must be present; a missing one stops
                                    // parsing at that element and skips the adapter setup below.
                                    for (int i = 0; i < arrLocation.length(); i++) {
                                        JSONObject json = arrLocation.getJSONObject(i);
                                        nepModel = new NearestPlaceModel();
                                        nepModel.setDistance(json.getString("distance"));
                                        nepModel.seteLoc(json.getString("eLoc"));
                                        nepModel.setEmail(json.getString("email"));
                                        nepModel.setEntryLatitude(json.getString("entryLatitude"));
                                        nepModel.setEntryLongitude(json.getString("entryLongitude"));
                                        nepModel.setLandlineNo(json.getString("landlineNo"));
                                        nepModel.setLandlineNo(json.getString("landlineNo"));
                                        nepModel.setLatitude(json.getString("latitude"));
                                        nepModel.setLongitude(json.getString("longitude"));
                                        nepModel.setMobileNo(json.getString("mobileNo"));
                                        nepModel.setOrderIndex(json.getString("orderIndex"));
                                        nepModel.setPlaceAddress(json.getString("placeAddress"));
                                        nepModel.setPlaceName(json.getString("placeName"));
                                        nepModel.setType(json.getString("type"));
                                        nepModel.setKeywords(json.getString("keywords"));
                                        nepList.add(nepModel);
                                    }
                                    gifImageView.setVisibility(View.GONE);
                                    // A new adapter and layout manager are set on every successful
                                    // search, with this fragment as the button listener so row
                                    // taps reach onButtonClickListner.
                                    nepAdapter = new NearestPlaceAdapter1(getActivity(), nepList);
                                    rcNearestPlaces.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    nepAdapter.setCustomButtonListner(FragmentNearestPlace1.this);
                                    rcNearestPlaces.setAdapter(nepAdapter);

                                } catch (JSONException e) {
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

    // Same search as getNearBySearch, without saving the search parameters to preferences.
    private void getNearBySearch1() throws InvalidKeySpecException, NoSuchAlgorithmException {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gifImageView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObjNearestPlace = new JSONObject();

            try {
                jsonObjNearestPlace.put("keyword", place);
                jsonObjNearestPlace.put("lat", cur_lat);
                jsonObjNearestPlace.put("lng", curr_long);
                jsonObjNearestPlace.put("radius", radius);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("jsonobjNearBySearch", jsonObjNearestPlace.toString());
            NearBySearchController nearBySearchController = new NearBySearchController();
            try {
                nearBySearchController.getNearBySearch(getActivity(), jsonObjNearestPlace, new APICallback1() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            String data = response;
                            if (data != null) {
                                try {
                                    JSONObject jobj = new JSONObject(data);
                                    JSONArray arrLocation = jobj.getJSONArray("suggestedLocations");
                                    // Parses with the same key rules as getNearBySearch, where one
                                    // missing key ends the loop and skips the adapter setup.
                                    for (int i = 0; i < arrLocation.length(); i++) {
                                        JSONObject json = arrLocation.getJSONObject(i);
                                        nepModel = new NearestPlaceModel();
                                        nepModel.setDistance(json.getString("distance"));
                                        nepModel.seteLoc(json.getString("eLoc"));
                                        nepModel.setEmail(json.getString("email"));
                                        nepModel.setEntryLatitude(json.getString("entryLatitude"));
                                        nepModel.setEntryLongitude(json.getString("entryLongitude"));
                                        nepModel.setLandlineNo(json.getString("landlineNo"));
                                        nepModel.setLandlineNo(json.getString("landlineNo"));
                                        nepModel.setLatitude(json.getString("latitude"));
                                        nepModel.setLongitude(json.getString("longitude"));
                                        nepModel.setMobileNo(json.getString("mobileNo"));
                                        nepModel.setOrderIndex(json.getString("orderIndex"));
                                        nepModel.setPlaceAddress(json.getString("placeAddress"));
                                        nepModel.setPlaceName(json.getString("placeName"));
                                        nepModel.setType(json.getString("type"));
                                        nepModel.setKeywords(json.getString("keywords"));
                                        // Appends without clearing, so results add to whatever
                                        // nepList already holds.
                                        nepList.add(nepModel);
                                    }
                                    gifImageView.setVisibility(View.GONE);
                                    nepAdapter = new NearestPlaceAdapter1(getActivity(), nepList);
                                    rcNearestPlaces.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    nepAdapter.setCustomButtonListner(FragmentNearestPlace1.this);
                                    rcNearestPlaces.setAdapter(nepAdapter);

                                } catch (JSONException e) {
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
     * Parses the row's coordinates before checking the action, so a non-numeric latitude or
     * longitude throws NumberFormatException for either action. It also sets placename, and an
     * action other than the two handled here only updates these fields.
     */
    @Override
    public void onButtonClickListner(NearestPlaceModel nepModel, String action, int position) {
        place_lat = Double.parseDouble(nepModel.getLatitude());
        place_lon = Double.parseDouble(nepModel.getLongitude());
        // The place name and address are joined with a newline, for example "City Bank\nMain
        // Road". MapsFragmentHome receives this as a two-line label.
        placename = nepModel.getPlaceName() + "\n" + nepModel.getPlaceAddress();
        if (action.equalsIgnoreCase("ShowLocation")) {
            // "ShowLocation" swaps in MapsFragmentHome within the same activity; it reads these
            // arguments whatever "from" says and comes back here in R.id.container. It passes the
            // tracked vehicle, the chosen place and its coordinates, plus the search keyword and asset.
            Fragment fragment = new MapsFragmentHome();
            Bundle bundle = new Bundle();
            bundle.putString("from", "MapsActivity");
            bundle.putSerializable("All_Coordinate", trackingModel);
            bundle.putSerializable("All_Coordinate_nearest_place", nepModel);
            bundle.putDouble("curr_lat", place_lat);
            bundle.putDouble("curr_lon", place_lon);
            bundle.putString("placename", placename);
            bundle.putString("place", place);
            bundle.putString("asset", asset);
            fragment.setArguments(bundle);
            // Replaces whatever occupies R.id.container in the current activity.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        } else if (action.equalsIgnoreCase("toNavigate")) {
            // Opens a Google Maps directions request from start to place; for example, origin
            // 19.07,72.87 and destination 19.1,72.9 produce saddr=19.07,72.87&daddr=19.1,72.9. If
            // the origin failed to parse it is sent as 0.0,0.0, and startActivity throws
            // ActivityNotFoundException when no app handles the view intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + start_lat + "," + start_long + "&daddr=" + place_lat + "," + place_lon));
            startActivity(intent);
        }

    }

    /**
     * Shows a themed no-internet alert on the UI thread, using context for the theme wrapper; the
     * title and message come from the fragment's resources, so it must still be attached.
     */
    public void showNetGone(Context context) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View layout = inflater.inflate(R.layout.no_internet_dialog, null);
                    new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                            .setTitle(getResources().getString(R.string.no_internet))
                            .setMessage(getResources().getString(R.string.turn_on_inteernet))
                            .setIcon(R.mipmap.img_no_internet)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // Ok only dismisses the alert and does not retry the request.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
