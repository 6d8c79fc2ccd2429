/*
 * Shows one nearby place as a custom marker on a Google map. onCreateView reuses or adds a
 * SupportMapFragment, asks for the map asynchronously, and reads the place category, place text
 * and the two serialized models from the arguments when "from" is "FragmentNearestPlace".
 * onMapReady reads those fields to place the marker, so it relies on the arguments having been
 * read first. It parses the place model's coordinates, picks an icon by category, draws it with
 * createCustomMarker and animates the camera there. The map-type buttons act only once gMap is
 * set, and the back image and onBackpresed swap in FragmentNearestPlace, handing trackingModel
 * back.
 */
package fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import entity.NearestPlaceModel;
import entity.TrackingModel;

public class MapsFragment extends Fragment implements OnMapReadyCallback {
    TextView txtHeader;
    View status;
    LinearLayout lindialogTitle;
    /**
     * Filled from the arguments, but the marker position comes from nepModel, not from these.
     */
    double curr_lat, curr_lon;
    String place, from, placename, asset;
    /**
     * snipet holds the place name and address joined by a newline. It is both the marker label and
     * the info window text.
     */
    String position, snipet;
    LatLng location;
    GoogleMap gMap;
    /**
     * This is the marker added in onMapReady. It stays null when place matches none of the known
     * categories.
     */
    Marker customMarker;
    SupportMapFragment mapFragment;
    TextView btnChangeToSatellite, btnChangeToTrafic;
    ImageView imgBack;

    /**
     * This default instance is replaced from the arguments. onMapReady parses its latitude and
     * longitude strings, so non-numeric text throws NumberFormatException.
     */
    NearestPlaceModel nepModel;
    TrackingModel trackingModel;
    Bundle bundle;
    /**
     * Zoom level the camera settles on after the two animations in onMapReady.
     */
    private float zoomFactor = 15f;
    TextView txtVehicleInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_map, container, false);
        // The cast assumes the host is MainActivity. Any other host throws ClassCastException,
        // which is caught here, and the toolbar title is left as it was.
        try {

            ((MainActivity) getActivity()).toolbarTitle.setText("Map View");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reuses a map fragment already present under R.id.fragmentMap; otherwise a new
        // SupportMapFragment is created and committed into that container.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragmentMap);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.fragmentMap, mapFragment).commit();
        }
        status=view.findViewById(R.id.status);
        // The status view starts hidden and is shown only in the FragmentNearestPlace branch
        // below.
        status.setVisibility(View.GONE);
        lindialogTitle=view.findViewById(R.id.lindialogTitle);
        nepModel = new NearestPlaceModel();
        trackingModel = new TrackingModel();
        // Registers this fragment for onMapReady; gMap stays null until that callback runs.
        mapFragment.getMapAsync(this);
        txtHeader = view.findViewById(R.id.txtHeader);
        txtVehicleInfo = view.findViewById(R.id.txtVehicleInfo);
        btnChangeToTrafic = view.findViewById(R.id.btnChangeToTrafic);
        btnChangeToSatellite = view.findViewById(R.id.btnChangeSatellite);
        imgBack = view.findViewById(R.id.imgBack);
        bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            // from must be present in the arguments, or this call throws. FragmentNearestPlace,
            // the caller, sends "FragmentNearestPlace" with place, snipet and the models.
            if(from.equalsIgnoreCase("FragmentNearestPlace")){
                // When opened from the nearest-place list, the back image is hidden and the status
                // view is shown.
                imgBack.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                curr_lat = bundle.getDouble("curr_lat");
                curr_lon = bundle.getDouble("curr_lon");
                place = bundle.getString("place");
                placename = bundle.getString("placename");
                asset = bundle.getString("asset");
                Log.d("nep", "=>" + asset);
                trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
                nepModel = (NearestPlaceModel) bundle.getSerializable("All_Coordinate_nearest_place");
                // If the argument lacks "All_Coordinate_nearest_place", nepModel is null here and
                // this line throws.
                snipet = nepModel.getPlaceName() + "\n" + nepModel.getPlaceAddress();
                // The header joins name and address with a space, while the marker text uses a
                // newline.
                txtVehicleInfo.setText(nepModel.getPlaceName()+" "+nepModel.getPlaceAddress());
            }

        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates back only when opened from FragmentNearestPlace; for any other origin
                // the tap does nothing.
                if(from.equalsIgnoreCase("FragmentNearestPlace")){
                    Fragment fr = new FragmentNearestPlace();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "MapsFragment");
                    bundle.putSerializable("All_Coordinate", trackingModel);
                    fr.setArguments(bundle);
                    // Replaces content_frame directly without adding to the back stack, so this
                    // map is not restored by a later back press.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fr).commit();
                }

            }
        });

        btnChangeToSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gMap is set only in onMapReady; a tap before the map is ready does nothing.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            }
        });
        btnChangeToTrafic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to terrain tiles. Traffic stays off, as onMapReady set it.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });
        return view;

    }
    /**
     * Makes the view focusable and focused so its key listener receives hardware keys. Only the
     * release of the back key navigates, and only for the FragmentNearestPlace origin.
     */
    public void onBackpresed(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if(from.equalsIgnoreCase("FragmentNearestPlace")){
                        Fragment fr = new FragmentNearestPlace();
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "MapsFragment");
                        bundle.putSerializable("All_Coordinate", trackingModel);
                        fr.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fr).commit();
                    }

                }
                // Returning true consumes every key event that reaches this view, not just back,
                // including the back key's press-down.
                return true;

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so the map-type buttons can act after the map is ready.
        gMap = googleMap;
        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gMap.setTrafficEnabled(false);
        gMap.setIndoorEnabled(false);
        gMap.setBuildingsEnabled(false);
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // Coordinates are stored as strings on the model. A null value throws NullPointerException
        // and non-numeric text throws NumberFormatException.
        double lati = Double.parseDouble(nepModel.getLatitude());
        double longi = Double.parseDouble(nepModel.getLongitude());
        location = new LatLng(lati, longi);
        // Matching ignores case, so "atm" and "ATM" both pick the atm drawable. A category outside
        // this chain adds no marker, but the camera still moves to location.
        if (place.equalsIgnoreCase("ATM")) {

            customMarker = gMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.atm, snipet))));
            // Tag 0 is set on each marker, whatever its category.
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Restarunt")) {

            customMarker = gMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.restuarant, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Bank")) {

            customMarker = gMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.bank, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Police")) {

            customMarker = gMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.police, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Hospital")) {

            customMarker = gMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.hospital, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Service Station")) {
            // "Service Station" and "Petrol Pump" share the petrolpump drawable; only the "Petrol
            // Pump" branch also sets a marker title.
            customMarker = gMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.petrolpump, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        } else if (place.equalsIgnoreCase("Petrol Pump")) {
            customMarker = gMap.addMarker(new MarkerOptions().position(location).title("" + snipet).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.petrolpump, snipet))));
            customMarker.setTag(0);
            customMarker.showInfoWindow();
        }
        gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                // A new view is inflated for each info window request. It shows snipet whatever
                // marker is passed in.
                View v = getLayoutInflater().inflate(R.layout.custom_info_window, null);

                TextView txtLable = v.findViewById(R.id.txtLable);
                txtLable.setText(snipet);
                // Returning the view containing InfoWindow contents
                return v;

            }
        });
        // The first call targets zoom 5; the second ends centred on location at zoomFactor 15 with
        // a 30 degree tilt.
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 5));
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(location)         // Sets the center of the map to the location
                .zoom(zoomFactor)                   // Sets the zoom
                .tilt(30)                // Sets the tilt of the camera to 30 degrees
                .build()));
    }

    /**
     * Turns the nearest_place layout into a bitmap icon. It sets the drawable and label, measures
     * and lays out the view against the screen size, then draws it onto an ARGB_8888 bitmap of the
     * measured size. context must be an Activity because of the cast below.
     */
    public static Bitmap createCustomMarker(Context context, @DrawableRes int resource, String _name) {

        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nearest_place, null);

        ImageView markerImage = marker.findViewById(R.id.ivMarker);

        TextView txt_name = marker.findViewById(R.id.txtSnipet);
        txt_name.setText(_name);

        markerImage.setImageResource(resource);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Measure the size of markerView
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring sets getMeasuredWidth and getMeasuredHeight, which size the bitmap below.
        // Layout must follow so that draw has positioned children.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();

        // Create a bitmap from the markerView
        Bitmap returnBmp = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmp);

        // Renders the whole view hierarchy onto the bitmap through the canvas, and that bitmap
        // becomes the marker icon.
        marker.draw(canvas);
        return returnBmp;
    }
}
