/*
 * Checks the Find Nearest Asset screen reached from the navigation drawer, with the phone's
 * position set through Robolectric shadows. phoneAt grants fine-location permission, turns GPS on
 * and sets its last fix. openWithPhoneAt does this before signing in and opening the screen. One
 * test rebuilds each row's distance from its route intent and checks that the rows run nearest
 * first. The other passes no fix and expects a toast and no list.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import entity.NavigationItem;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Find nearest asset from the drawer as fleetadmin (4 vehicles), measured from the phone's location stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class NearestAssetTest {

    /** The phone's location stand-in: GPS on with this last fix (or none), location permission granted. */
    static void phoneAt(Location here) {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted on the application shadow, so any activity or fragment that
        // checks fine location finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is switched on even when the fix is null, so the no-location test leaves
        // GPS on and tests only the missing last known location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static MainActivity openWithPhoneAt(Location here) {
        // The fix is set before signIn and the drawer selection, so it is already in place when
        // the screen first asks for it.
        phoneAt(here);
        MainActivity main = AppTestSupport.signIn();
        main.onNavigationDrawerItemSelected(0, new NavigationItem("Find Nearest Asset"));
        return main;
    }

    @Test
    public void listsEveryVehicleByDistanceFromThePhoneNearestFirstWithARouteFromThePhone() {
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(18.4575);
        phone.setLongitude(73.8508);
        MainActivity main = openWithPhoneAt(phone);
        // The results list can be read only once its adapter is attached, so the wait covers both
        // the view and its adapter.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.rcNearestAsset) != null
                && ((RecyclerView) main.findViewById(R.id.rcNearestAsset)).getAdapter() != null);
        RecyclerView list = main.findViewById(R.id.rcNearestAsset);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Assets nearest to your location", ((TextView) main.findViewById(R.id.txtlbl1)).getText().toString());

        double last = 0;
        // Location.distanceBetween writes its results into the array and puts the distance in
        // metres at index 0, so one slot is enough.
        float[] metres = new float[1];
        for (int i = 0; i < 4; i++) {
            View row = NearestPlaceTest.row(list, i);
            row.findViewById(R.id.txtNavigationRoute).performClick();
            // The route link starts a view intent whose data URI carries the start as saddr and
            // the destination as daddr, read back from the shadow's queue of started activities.
            Uri route = shadowOf(main).getNextStartedActivity().getData();
            assertEquals("18.4575,73.8508", route.getQueryParameter("saddr"));
            String[] vehicle = route.getQueryParameter("daddr").split(",");
            Location.distanceBetween(18.4575, 73.8508, Double.parseDouble(vehicle[0]), Double.parseDouble(vehicle[1]), metres);
            // Recomputes the row's figure from the vehicle's coordinates in daddr: for example,
            // 2500 m becomes 2.5 and is formatted as "2.50". Locale.US keeps a dot as the decimal
            // separator.
            String km = String.format(Locale.US, "%.2f", metres[0] / 1000);
            assertEquals("Distance:- " + km + " km", ((TextView) row.findViewById(R.id.txtDistance)).getText().toString());
            // Order is compared on the rounded values, so two vehicles equal to two decimals pass
            // in either order. last starts at 0 because no distance is negative.
            assertTrue(Double.parseDouble(km) >= last);
            last = Double.parseDouble(km);
        }
    }

    @Test
    public void withoutAPhoneLocationItSaysSoAndListsNothing() {
        // A null fix leaves GPS enabled but with no last known location.
        MainActivity main = openWithPhoneAt(null);
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Current location not available", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that the list was never filled.
        assertNull(((RecyclerView) main.findViewById(R.id.rcNearestAsset)).getAdapter());
    }
}
