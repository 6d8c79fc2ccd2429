/*
 * Shows a single nearby place on a Google map from the home flow. onCreateView reuses or adds a
 * SupportMapFragment, asks for the map asynchronously, reads the place category and serialized
 * models from whatever arguments are present, and writes the place text into the header. It
 * attaches the back-key listener itself. onMapReady later parses the place coordinates, adds a
 * category icon marker drawn by createCustomMarker, and animates the camera. Both the back image
 * and the back key replace this screen in R.id.container with FragmentNearestPlace1, passing
 * trackingModel and "from" set to "MapFragment".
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
import com.valmefen.tracker.R;

import entity.NearestPlaceModel;
import entity.TrackingModel;

public class MapsFragmentHome extends Fragment implements OnMapReadyCallback {
    TextView txtHeader;


    /**
     * Read from the arguments; the marker position comes from nepModel instead.
     */
    double curr_lat, curr_lon;
    String place, from, placename, asset;
    /**
     * snipet is name and address separated by a newline. It is used for the marker label and for
     * the info window.
     */
    String position, snipet;
    LatLng location;
    GoogleMap gMap;
    Marker customMarker;
    SupportMapFragment mapFragment;
    TextView btnChangeToSatellite, btnChangeToTrafic;
    ImageView imgBack;

    /**
     * A default instance is kept when there are no arguments. onMapReady still parses its
     * coordinates, so an empty model fails there.
     */
    NearestPlaceModel nepModel;
    TrackingModel trackingModel;
    Bundle bundle;
    private float zoomFactor = 15f;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_map_home, container, false);
        // Uses the map fragment already under R.id.fragmentMap when present; otherwise a new one
        // is committed into that container.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragmentMap);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.fragmentMap, mapFragment).commit();
        }
        nepModel = new NearestPlaceModel();
        trackingModel = new TrackingModel();
        // onMapReady fires later; until then gMap is null and the map buttons do nothing.
        mapFragment.getMapAsync(this);
        txtHeader = view.findViewById(R.id.txtHeader);
        btnChangeToTrafic = view.findViewById(R.id.btnChangeToTrafic);
        btnChangeToSatellite = view.findViewById(R.id.btnChangeSatellite);
        imgBack = view.findViewById(R.id.imgBack);
        bundle = getArguments();
        // Unlike the other map screen, no "from" check is made: every argument is read whenever a
        // bundle exists.
        if (bundle != null) {
            curr_lat = bundle.getDouble("curr_lat");
            curr_lon = bundle.getDouble("curr_lon");
            place = bundle.getString("place");
            placename = bundle.getString("placename");
            asset = bundle.getString("asset");
            Log.d("nep", "=>" + asset);
            trackingModel = (TrackingModel) bundle.getSerializable("All_Coordinate");
            nepModel = (NearestPlaceModel) bundle.getSerializable("All_Coordinate_nearest_place");
            // A missing "All_Coordinate_nearest_place" entry leaves nepModel null, and this line
            // then throws.
            snipet = nepModel.getPlaceName() + "\n" + nepModel.getPlaceAddress();
            txtHeader.setText(nepModel.getPlaceName() + " " + nepModel.getPlaceAddress());

        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation back does not depend on the origin: it always opens
                // FragmentNearestPlace1 in R.id.container, carrying trackingModel.
                Fragment fr = new FragmentNearestPlace1();
                Bundle bundle = new Bundle();
                bundle.putString("from", "MapFragment");
                bundle.putSerializable("All_Coordinate", trackingModel);
                fr.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();
            }
        });
        btnChangeToSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hybrid imagery, applied only after onMapReady has stored gMap.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            }
        });
        btnChangeToTrafic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terrain tiles; the traffic layer stays disabled from onMapReady.
                if (gMap != null) gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });
        // Called here so the root view takes focus and its key listener is active as soon as the
        // view exists.
        onBackpresed(view);
        return view;

    }

    /**
     * Requests focus for the view so its key listener gets hardware keys. Only the back key's
     * release triggers navigation.
     */
    public void onBackpresed(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {

                    Fragment fr = new FragmentNearestPlace1();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "MapFragment");
                    bundle.putSerializable("All_Coordinate", trackingModel);
                    fr.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

                }
                // Every key event reaching this view is consumed, including non-back keys and the
                // back press-down.
                return true;

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gMap.setTrafficEnabled(false);
        gMap.setIndoorEnabled(false);
        gMap.setBuildingsEnabled(false);
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // Null coordinates throw NullPointerException; non-numeric strings throw
        // NumberFormatException.
        double lati = Double.parseDouble(nepModel.getLatitude());
        double longi = Double.parseDouble(nepModel.getLongitude());
        location = new LatLng(lati, longi);
        // Category matching ignores case. An unlisted category adds no marker, leaving
        // customMarker null, but the camera still moves.
        if (place.equalsIgnoreCase("ATM")) {

            customMarker = gMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), R.drawable.atm, snipet))));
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
            // Service Station reuses the petrolpump drawable; only Petrol Pump below also sets a
            // title.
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

                // Inflated fresh per request; the label text is snipet regardless of which marker
                // is passed.
                View v = getLayoutInflater().inflate(R.layout.custom_info_window, null);

                TextView txtLable = v.findViewById(R.id.txtLable);
                txtLable.setText(snipet);
                // Returning the view containing InfoWindow contents
                return v;

            }
        });
        // The camera ends centred on location at zoomFactor with a 30 degree tilt, after first
        // being sent to zoom 5.
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 5));
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(location)         // Sets the center of the map to the location
                .zoom(zoomFactor)                   // Sets the zoom
                .tilt(30)                // Sets the tilt of the camera to 30 degrees
                .build()));
    }

    /**
     * Builds a marker bitmap from the nearest_place layout. The view is measured and laid out
     * against the screen size and drawn into an ARGB_8888 bitmap of its measured size. context is
     * cast to Activity, so any other context throws ClassCastException.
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
        // The measured size set here decides the bitmap dimensions below; layout then positions
        // children before drawing.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();

        // Create a bitmap from the markerView
        Bitmap returnBmp = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBmp);

        marker.draw(canvas);
        return returnBmp;
    }
}
