/*
 * Follows the path from the tracking list into MapsActivity and out again.
 * tapTheFirstVehicleOnTracking signs in, taps the first tracking card and keeps the intent it
 * starts in toMap. open rebuilds MapsActivity from that intent as often as a test needs, and
 * tapIntoMain follows one button to the MainActivity it starts. The tests check the vehicle's
 * marker, camera and info window, the screen each button leads to, and what happens when
 * MapsActivity starts without any vehicle.
 */
package com.valmefen.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import entity.TrackingModel;

import fragment.FragmentNearestAsset;
import fragment.FragmentReport;
import fragment.FragmentTracking;
import fragment.TrackingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MapsActivity as the tracking list opens it (tap on fleetadmin's first vehicle), and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class MapsActivityTest {
    /**
     * Set by tapTheFirstVehicleOnTracking, which must run before open; it carries the tapped
     * vehicle's TrackingModel under "All_Coordinate".
     */
    private Intent toMap;

    private void tapTheFirstVehicleOnTracking() {
        TrackingTest.phoneLocated();
        MainActivity main = AppTestSupport.signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        // Tracking rows load asynchronously, so this waits until the list has an adapter with at
        // least one row.
        AppTestSupport.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.rcTracking);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        // Gives the RecyclerView a pass to lay out its rows, so that
        // findViewHolderForAdapterPosition(0) finds a bound holder.
        AppTestSupport.idle(50);
        ((RecyclerView) main.findViewById(R.id.rcTracking)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        toMap = shadowOf(main).getNextStartedActivity();
    }

    private MapsActivity open() {
        // Each call creates a new MapsActivity from the same intent, so one test can leave it
        // through several buttons in turn.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, toMap).setup().get();
        AppTestSupport.idle(50);
        return maps;
    }

    /** Taps the button and opens the MainActivity it starts; returns the screen shown there. */
    private Fragment tapIntoMain(int button) {
        MapsActivity maps = open();
        maps.findViewById(button).performClick();
        // Each of these buttons finishes MapsActivity at the same time as it starts MainActivity.
        assertTrue(maps.isFinishing());
        Intent next = shadowOf(maps).getNextStartedActivity();
        // Building MainActivity from the started intent shows the screen that the intent's extras
        // select.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestSupport.idle(50);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void showsTheVehicleMarkerAndLeadsBackIntoMainActivity() {
        tapTheFirstVehicleOnTracking();
        TrackingModel tm = (TrackingModel) toMap.getSerializableExtra("All_Coordinate");
        MapsActivity maps = open();
        assertEquals("MH12AB1234 Ravi Kumar", ((TextView) maps.findViewById(R.id.txtVehicleInfo)).getText().toString());
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.fragmentMap)).getMapAsync(m -> map[0] = m);
        AppTestSupport.idle(50);
        assertEquals(1, map[0].getMarkers().size());
        Marker marker = map[0].getMarkers().get(0);
        // The expected position is parsed from the tracking model's string coordinates; both the
        // marker and the camera target must be exactly there.
        LatLng at = new LatLng(Double.parseDouble(tm.getLat()), Double.parseDouble(tm.getLon()));
        assertEquals("MH12AB1234", marker.getTitle());
        assertEquals(at, marker.getPosition());
        assertEquals(at, map[0].getCameraPosition().target);
        // Builds the info window content for the marker through the adapter the activity installed
        // and reads its text.
        String details = ((TextView) map[0].getInfoWindowAdapter().getInfoContents(marker).findViewById(R.id.txtLable)).getText().toString();
        assertTrue(details, details.contains("Shivajinagar, Pune") && details.contains("Speed: " + tm.getSpeed() + " km/h"));

        Fragment report = tapIntoMain(R.id.btnReport);
        assertTrue(report instanceof FragmentReport);
        RecyclerView rows = report.getView().findViewById(R.id.rcReports);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // The header begins with the vehicle number, so comparing its first word shows the report
        // opened for the vehicle the map showed.
        assertEquals("MH12AB1234", ((TextView) report.getView().findViewById(R.id.txtVehicleInfo)).getText().toString().split(" ")[0]);
        assertTrue(tapIntoMain(R.id.btnNearestAsset) instanceof FragmentNearestAsset);
        assertTrue(tapIntoMain(R.id.imgBack) instanceof FragmentTracking);

        MapsActivity again = open();
        // Nearest Place leads to NPActivity instead of MainActivity, and passes the same
        // TrackingModel along.
        again.findViewById(R.id.btnNearestPlace).performClick();
        Intent places = shadowOf(again).getNextStartedActivity();
        assertEquals(NPActivity.class.getName(), places.getComponent().getClassName());
        assertEquals("MH12AB1234", ((TrackingModel) places.getSerializableExtra("All_Coordinate")).getVehicleNo());
    }

    @Test
    public void withoutAVehicleItGoesBackToTracking() {
        // Built with no intent extras, MapsActivity finishes during setup and starts an activity
        // whose "from" extra is "BackFromMapsActivity".
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertTrue(maps.isFinishing());
        assertEquals("BackFromMapsActivity", shadowOf(maps).getNextStartedActivity().getStringExtra("from"));
    }
}
