/*
 * Tests the nearest-place search from four entry points: the drawer, two buttons on a tracked
 * vehicle's MapsActivity (NearestPlaceActivity and NPActivity) and the dashboard's
 * NPDashboardActivity. Every test runs search, which fills the dialog's spinners, taps search and
 * waits until the dialog has closed and the loading image is gone. places and row then read the
 * results RecyclerView after forcing a layout. Tests follow a result's route link, open its
 * location on a map and read the first marker through marker. They then go back and check that the
 * same list is shown again. row and the phone setup from NearestAssetTest are shared between the
 * two test classes.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MapsActivity;
import com.valmefen.tracker.NPActivity;
import com.valmefen.tracker.NPDashMapActivity;
import com.valmefen.tracker.NPDashboardActivity;
import com.valmefen.tracker.NPMapActivity;
import com.valmefen.tracker.NearestPlaceActivity;
import com.valmefen.tracker.NearestPlaceLocationMapActivity;
import com.valmefen.tracker.R;

import entity.DashboardModel;
import entity.NavigationItem;
import entity.TrackingModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Find nearest place as fleetadmin. MH12GH3456 (inactive) stands at Shivajinagar all day and
 * MH12CD5678's routes never pass within 1 km of a police station, so the answers don't depend on
 * the time of day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class NearestPlaceTest {

    /** Fills the open search dialog (the vehicle only where it offers a choice), taps search and waits for the reply. */
    static TrackingModel search(Activity screen, String vehicleNo, String place, String radius) {
        // The dialog is shown asynchronously after the screen starts, so this waits until the
        // latest dialog exists and is showing.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner assets = dialog.findViewById(R.id.spnAssets);
        TrackingModel chosen = null;
        // A null vehicleNo skips the loop, for screens whose dialog shows a fixed vehicle instead
        // of a choice. The spinner holds TrackingModel or DashboardModel items depending on the
        // screen, and both are matched by vehicle number.
        for (int i = 0; vehicleNo != null && i < assets.getCount(); i++) {
            Object item = assets.getItemAtPosition(i);
            if (item instanceof TrackingModel ? ((TrackingModel) item).getVehicleNo().equals(vehicleNo)
                    : ((DashboardModel) item).getVehicleNo().equals(vehicleNo)) {
                assets.setSelection(i);
                // Only a TrackingModel match is returned. A DashboardModel match still selects the
                // row but gives null, as does no match or a null vehicleNo.
                chosen = item instanceof TrackingModel ? (TrackingModel) item : null;
            }
        }
        // Matching uses equals on the spinner item, so place and radius must be written as the
        // spinner holds them, for example "5000". With no match the spinner keeps its current
        // selection without failing.
        choose(dialog.findViewById(R.id.spnPlaces), place);
        choose(dialog.findViewById(R.id.spnRadius), radius);
        // AdapterView delivers item-selected callbacks through a post, so a short idle lets them
        // run before search is tapped.
        AppTestSupport.idle(50);
        dialog.findViewById(R.id.btnGetNearestPlace).performClick();
        // The search is complete when the dialog has closed and the loading image on the results
        // screen is GONE.
        AppTestSupport.waitFor(() -> !dialog.isShowing() && screen.findViewById(R.id.gifImage).getVisibility() == View.GONE);
        return chosen;
    }

    private static void choose(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // There is no break, so if the value appears twice the last match stays selected.
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
            }
        }
    }

    static List<String> places(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A missing adapter produces an empty list, so a screen that never listed anything reads
        // as no places.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.txtHeading)).getText().toString());
        }
        return names;
    }

    static View row(RecyclerView list, int pos) {
        // Forces a measure and layout at 1080x2400 px so the RecyclerView creates view holders.
        // Without this, findViewHolderForAdapterPosition returns null, and positions that do not
        // fit in that height still have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static LatLng marker(Fragment mapFragment) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(m -> map[0] = m);
        // Waits for both the map callback and at least one marker. Only the first marker's
        // position is returned.
        AppTestSupport.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0].getMarkers().get(0).getPosition();
    }

    private static String label(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtlbl1)).getText().toString();
    }

    private static MainActivity openFromDrawer() {
        MainActivity main = AppTestSupport.signIn();
        main.onNavigationDrawerItemSelected(0, new NavigationItem("Find Nearest Place"));
        return main;
    }

    @Test
    public void fromTheDrawerListsThePlacesAroundTheVehicleNearestFirstWithMapAndRoute() {
        MainActivity main = openFromDrawer();
        TrackingModel vehicle = search(main, "MH12GH3456", "Hospital", "5000");
        RecyclerView list = main.findViewById(R.id.rcNearestPlaces);
        assertEquals("Showing Hospital for MH12GH3456 Prakash More", label(main));
        List<String> found = Arrays.asList("Sanjeevani Hospital", "City Care Hospital", "Swargate Clinic and Hospital");
        // The expected list is in nearest-first order, so this checks both the contents and the
        // order.
        assertEquals(found, places(list));

        row(list, 0).findViewById(R.id.txtNavigationRoute).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route starts at the vehicle's own coordinates, taken from the TrackingModel that
        // search selected, and ends at the first place.
        assertEquals("http://maps.google.com/maps?saddr=" + vehicle.getLat() + "," + vehicle.getLon() + "&daddr=18.5342,73.8503", route.getDataString());

        row(list, 0).findViewById(R.id.txtShowLocation).performClick();
        // a map type tapped before the map has arrived does nothing
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.btnChangeSatellite).performClick();
        AppTestSupport.idle(100);
        Fragment map = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(map instanceof MapsFragment);
        // The map sits in a child fragment of MapsFragment, and its first marker must be on the
        // first place.
        assertEquals(new LatLng(18.5342, 73.8503), marker(map.getChildFragmentManager().findFragmentById(R.id.fragmentMap)));
        // Back must return to the same results without a new search changing them.
        main.onBackPressed();
        AppTestSupport.idle(100);
        assertEquals(found, places(main.findViewById(R.id.rcNearestPlaces)));
    }

    @Test
    public void mapTypeButtonsTappedBeforeTheMapArrivesDoNothing() {
        // Each map screen is only created, never started or resumed. The test passes if neither
        // map-type tap throws while the map is still missing.
        for (Class<? extends Activity> screen : Arrays.asList(NPMapActivity.class, NPDashMapActivity.class, NearestPlaceLocationMapActivity.class)) {
            Activity map = Robolectric.buildActivity(screen).create().get();
            map.findViewById(R.id.btnChangeSatellite).performClick();
            map.findViewById(R.id.btnChangeToTrafic).performClick();
        }
    }

    @Test
    public void placeMapsBackCarriesTheVehicleItWasOpenedFor() {
        TrackingModel vehicle = new TrackingModel();
        vehicle.setVehicleNo("MH12GH3456");
        // Opens the place map with the extras it reads when reached from a vehicle's map: the
        // origin, the place kind, the place coordinates and the vehicle under All_Coordinate.
        Intent open = new Intent().putExtra("from", "MapsActivity").putExtra("frm", "NearestPlace").putExtra("place", "ATM")
                .putExtra("curr_lat", 18.5315).putExtra("curr_lon", 73.8481).putExtra("All_Coordinate", vehicle);
        NearestPlaceLocationMapActivity map = Robolectric.buildActivity(NearestPlaceLocationMapActivity.class, open).setup().get();
        map.findViewById(R.id.imgBack).performClick();
        Intent back = shadowOf(map).getNextStartedActivity();
        // Back must start the tracking view carrying the same vehicle under "model".
        assertEquals("tracking", back.getStringExtra("frm"));
        assertEquals("MH12GH3456", ((TrackingModel) back.getSerializableExtra("model")).getVehicleNo());
    }

    @Test
    public void aSearchThatFindsNothingEmptiesTheList() {
        MainActivity main = openFromDrawer();
        // The first search lists one bank, so the list is known to be non-empty before the search
        // that finds nothing.
        search(main, "MH12GH3456", "Bank", "1000");
        assertEquals(Collections.singletonList("Modern Co-op Bank"), places(main.findViewById(R.id.rcNearestPlaces)));

        // The search icon reopens the search dialog on the same screen.
        main.findViewById(R.id.imgGetNearest).performClick();
        search(main, "MH12CD5678", "Police", "1000");
        assertEquals("Showing Police for MH12CD5678 Suresh Patil", label(main));
        // An empty answer must clear the bank row left by the previous search, not keep it.
        assertEquals(Collections.emptyList(), places(main.findViewById(R.id.rcNearestPlaces)));
    }

    /** The tracking tab's row of MH12GH3456, tapped: its MapsActivity. */
    private static MapsActivity vehicleMap() {
        MainActivity main = AppTestSupport.signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        // Waits until all four vehicles of the tracking list are bound before scanning the rows.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.rcTracking) != null
                && ((RecyclerView) main.findViewById(R.id.rcTracking)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rcTracking)).getAdapter().getItemCount() == 4);
        RecyclerView vehicles = main.findViewById(R.id.rcTracking);
        for (int i = 0; i < 4; i++) {
            View row = row(vehicles, i);
            // Rows are matched by their visible text. Tapping the card starts MapsActivity, which
            // is then built from that intent.
            if (AppTestSupport.screenText(row).contains("MH12GH3456")) {
                row.findViewById(R.id.cardView).performClick();
            }
        }
        return Robolectric.buildActivity(MapsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void nearATrackedVehicleAPlaceOpensOnItsMapAndBackRepeatsTheSearch() {
        MapsActivity vehicleMap = vehicleMap();
        vehicleMap.findViewById(R.id.btnPlacesNearVehicle).performClick();
        NearestPlaceActivity screen = Robolectric.buildActivity(NearestPlaceActivity.class, shadowOf(vehicleMap).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // On this screen the dialog shows the vehicle as fixed text instead of a spinner, so
        // search below is given null.
        assertEquals("MH12GH3456 Prakash More", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtAssets)).getText().toString());
        search(screen, null, "ATM", "1000");
        assertEquals(Collections.singletonList("Shivajinagar ATM"), places(screen.findViewById(R.id.rcNearestPlaces)));

        row(screen.findViewById(R.id.rcNearestPlaces), 0).findViewById(R.id.txtShowLocation).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        // The traffic button is tapped right after the transaction, before the map has arrived,
        // and this must not throw.
        screen.findViewById(R.id.btnChangeToTrafic).performClick();
        AppTestSupport.idle(100);
        // Here the place opens in a MapsFragmentHome in the container view, not in a separate
        // activity.
        Fragment map = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(map instanceof MapsFragmentHome);
        assertEquals(new LatLng(18.5315, 73.8481), marker(map.getChildFragmentManager().findFragmentById(R.id.fragmentMap)));
        // The map fragment's back button returns to the list and the search runs again, so the
        // wait is for the loading image to go.
        map.getView().findViewById(R.id.imgBack).performClick();
        AppTestSupport.idle(100);
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.gifImage).getVisibility() == View.GONE);
        assertEquals("Showing ATM for MH12GH3456 Prakash More", label(screen));
        assertEquals(Collections.singletonList("Shivajinagar ATM"), places(screen.findViewById(R.id.rcNearestPlaces)));

        // a second search from the search icon lists its own places only; the reopened dialog offers each choice once
        screen.findViewById(R.id.imgGetNearest).performClick();
        search(screen, null, "Police", "5000");
        List<String> police = places(screen.findViewById(R.id.rcNearestPlaces));
        // All names must contain "Police" and the list must not be empty, so no ATM row from the
        // earlier search may remain.
        assertTrue(police.toString(), !police.isEmpty() && police.stream().allMatch(name -> name.contains("Police")));
        screen.findViewById(R.id.imgGetNearest).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The reopened dialog must keep 7 place choices and 5 radii, so reopening does not add
        // duplicate entries.
        assertEquals(7, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spnPlaces)).getCount());
        assertEquals(5, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spnRadius)).getCount());

        // one press of back opens the map once
        ShadowDialog.getLatestDialog().dismiss();
        // A full back press is sent as a down event and an up event.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        List<String> started = new ArrayList<>();
        // Drains every started intent so that a second MapsActivity start would be counted too.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
            started.add(String.valueOf(next.getComponent()));
        }
        assertEquals(1, Collections.frequency(started, new ComponentName(screen, MapsActivity.class).toString()));
    }

    @Test
    public void fromATrackedVehicleTheOptionIconSearchesAgainWithAnotherRadius() {
        MapsActivity vehicleMap = vehicleMap();
        vehicleMap.findViewById(R.id.btnNearestPlace).performClick();
        // This button leads to NPActivity, whose option icon reopens the dialog.
        NPActivity screen = Robolectric.buildActivity(NPActivity.class, shadowOf(vehicleMap).getNextStartedActivity()).setup().get();
        search(screen, "MH12GH3456", "Hospital", "1000");
        assertEquals(Collections.singletonList("Sanjeevani Hospital"), places(screen.findViewById(R.id.rcNearestPlaces)));
        screen.findViewById(R.id.imgOption).performClick();
        search(screen, "MH12GH3456", "Hospital", "5000");
        // Widening the radius from 1000 to 5000 replaces the single row with three rows, in
        // nearest order.
        assertEquals(Arrays.asList("Sanjeevani Hospital", "City Care Hospital", "Swargate Clinic and Hospital"), places(screen.findViewById(R.id.rcNearestPlaces)));
    }

    @Test
    public void fromTheDashboardEachPlaceOpensOnItsMapAndEveryReturnRepeatsTheSearch() {
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(18.52);
        phone.setLongitude(73.85);
        // The phone fix is set before sign-in because the dashboard route starts from the phone,
        // not from the vehicle.
        NearestAssetTest.phoneAt(phone);
        MainActivity main = AppTestSupport.signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_dashboard);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.rcDashboard) != null
                && ((RecyclerView) main.findViewById(R.id.rcDashboard)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rcDashboard)).getAdapter().getItemCount() > 0);
        // Tapping the first dashboard row starts NPDashboardActivity.
        row(main.findViewById(R.id.rcDashboard), 0).performClick();
        NPDashboardActivity screen = Robolectric.buildActivity(NPDashboardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search(screen, "MH12GH3456", "Hospital", "5000");
        List<String> found = Arrays.asList("Sanjeevani Hospital", "City Care Hospital", "Swargate Clinic and Hospital");
        assertEquals(found, places(screen.findViewById(R.id.rcNearestPlaces)));
        row(screen.findViewById(R.id.rcNearestPlaces), 0).findViewById(R.id.txtNavigationRoute).performClick();
        // saddr is the phone's fix, 18.52,73.85, and daddr is the first place.
        assertEquals("http://maps.google.com/maps?saddr=18.52,73.85&daddr=18.5342,73.8503", shadowOf(screen).getNextStartedActivity().getDataString());

        LatLng[] at = {new LatLng(18.5342, 73.8503), new LatLng(18.5452, 73.8598)};
        for (int i = 0; i < 2; i++) {
            row(screen.findViewById(R.id.rcNearestPlaces), i).findViewById(R.id.txtShowLocation).performClick();
            NPDashMapActivity map = Robolectric.buildActivity(NPDashMapActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            assertEquals(at[i], marker(map.getSupportFragmentManager().findFragmentById(R.id.fragmentMap)));
            map.findViewById(R.id.imgBack).performClick();
            // Back starts a fresh NPDashboardActivity that repeats the search. The next round
            // continues from that new screen, so the second place is opened from a screen rebuilt
            // by the return.
            NPDashboardActivity back = Robolectric.buildActivity(NPDashboardActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
            AppTestSupport.waitFor(() -> back.findViewById(R.id.gifImage).getVisibility() == View.GONE);
            assertEquals(found, places(back.findViewById(R.id.rcNearestPlaces)));
            screen = back;
        }
    }
}
