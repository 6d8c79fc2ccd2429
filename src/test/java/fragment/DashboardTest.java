/*
 * Robolectric tests of the dashboard tab, checked as a signed-in user sees it: per-vehicle rows,
 * the status cards that filter them, search, row actions and timed refresh. openDashboard sets the
 * shared main field and waits for data, so every helper that reads views depends on it running
 * first. rows() lays the RecyclerView out at a fixed size, and vehicles() and row() read their
 * text from those rows. Started intents are read back through the activity's shadow in the order
 * they were fired.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.NPDashboardActivity;
import com.valmefen.tracker.R;

import entity.DashboardModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class DashboardTest {
    private MainActivity main;

    private void openDashboard() {
        main = AppTestSupport.signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_dashboard);
        // Waits for both the four-row list and the inactive count of 1, so the main data and the
        // separate inactive data have both arrived before any test asserts.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.rcDashboard) != null && vehicles().size() == 4
                && text(R.id.txtInactive).equals("1"));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, then idles 50 ms so the click's effects show before the next assertion.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        AppTestSupport.idle(50);
    }

    /** The rows of the list, all laid out, as the screen shows them. */
    private List<View> rows() {
        RecyclerView list = main.findViewById(R.id.rcDashboard);
        // A RecyclerView only creates children for rows that fit its height, so a 1080 by 20000
        // exact layout makes every row a child and lets the loop below read all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> vehicles() {
        List<String> numbers = new ArrayList<>();
        for (View row : rows()) {
            numbers.add(((TextView) row.findViewById(R.id.txtHeading)).getText().toString());
        }
        return numbers;
    }

    private View row(String vehicleNo) {
        // indexOf gives -1 for a number not in the list, and get(-1) then throws
        // IndexOutOfBoundsException rather than returning null.
        return rows().get(vehicles().indexOf(vehicleNo));
    }

    private SearchView search() {
        MenuItem item = ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().findItem(R.id.action_search);
        // The search item is expanded first so its SearchView is live before queries are set on
        // it.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    @Test
    public void showsTodayPerVehicleAndTheCardsFilterTheList() {
        openDashboard();
        String moving = AppTestSupport.screenText(row("MH12AB1234"));
        assertTrue(moving, moving.startsWith("MH12AB1234\nMoving\n"));
        // (?s) lets the dots cross line breaks; the row must show travel, stop and idle times as
        // hh:mm:ss, then speed, distance, average speed and a location line.
        assertTrue(moving, moving.matches("(?s).*Travel: \\d\\d:\\d\\d:\\d\\d\n Stop: \\d\\d:\\d\\d:\\d\\d  Idle: \\d\\d:\\d\\d:\\d\\d\n"
                + " \\d+km/h\n [0-9.]+km\n.* Avg [0-9.]+km/h\nLocation: .*"));
        assertTrue(AppTestSupport.screenText(row("MH12CD5678")).startsWith("MH12CD5678\nIdle\n"));
        // Counts in card order moving, stopped, idle, inactive: one, two, one, one across the four
        // vehicles.
        assertEquals("1 2 1 1", text(R.id.txtMoving) + " " + text(R.id.txtStoped) + " " + text(R.id.txtIdle) + " " + text(R.id.txtInactive));

        tap(R.id.crdMoving);
        assertEquals(Arrays.asList("MH12AB1234"), vehicles());
        tap(R.id.crdStopped);
        assertEquals(Arrays.asList("MH14EF9012", "MH12GH3456"), vehicles());
        tap(R.id.crdIdle);
        assertEquals(Arrays.asList("MH12CD5678"), vehicles());
        // the inactive list is GetInactiveData's: the vehicle without a fix in the last day
        tap(R.id.crdInactive);
        // A fixed idle is not enough here; the label changes from "All Assets" to plain "Assets"
        // only once the inactive data is shown.
        AppTestSupport.waitFor(() -> text(R.id.txtAssetsCount).equals("Showing 1 Assets"));
        assertEquals(Arrays.asList("MH12GH3456"), vehicles());
        assertTrue(AppTestSupport.screenText(rows().get(0)).contains("Location: "));
        tap(R.id.crdAll);
        assertEquals(Arrays.asList("MH12AB1234", "MH12CD5678", "MH14EF9012", "MH12GH3456"), vehicles());
        assertEquals("Showing 4 All Assets", text(R.id.txtAssetsCount));
        // The count text inside a card filters the same way as a tap on its card.
        tap(R.id.txtMoving);
        assertEquals(Arrays.asList("MH12AB1234"), vehicles());
    }

    @Test
    public void searchFiltersTheListShown() {
        openDashboard();
        SearchView search = search();
        search.setQuery("cd", false);
        // Filtering may land after setQuery returns, so the list size is polled; the lower-case
        // "cd" matching MH12CD5678 shows the match ignores case.
        AppTestSupport.waitFor(() -> vehicles().size() == 1);
        assertEquals(Arrays.asList("MH12CD5678"), vehicles());
        assertEquals("Showing 1 All Assets", text(R.id.txtAssetsCount));
        search.setQuery("", false);
        AppTestSupport.waitFor(() -> vehicles().size() == 4);

        tap(R.id.crdInactive);
        AppTestSupport.waitFor(() -> vehicles().size() == 1);
        search.setQuery("zz", false);
        AppTestSupport.waitFor(() -> vehicles().isEmpty());
        // With a search active, the label reads "All Assets" even though the inactive card was
        // chosen.
        assertEquals("Showing 0 All Assets", text(R.id.txtAssetsCount));
    }

    @Test
    public void rowActionsShareCallNavigateAndOpenTheVehiclesScreens() {
        openDashboard();
        ShadowActivity activity = shadowOf(main);
        View row = row("MH12CD5678");

        // a tap on the row looks for places near that vehicle
        row.performClick();
        // getNextStartedActivity pops started intents in order, so each later read sees only the
        // intent fired by the click before it.
        Intent nearest = activity.getNextStartedActivity();
        assertEquals(NPDashboardActivity.class.getName(), nearest.getComponent().getClassName());
        DashboardModel vehicle = (DashboardModel) nearest.getSerializableExtra("All_Coordinate");
        assertEquals("MH12CD5678", vehicle.getVehicleNo());
        // Building the target activity from the same intent checks that it opens from that extra
        // alone.
        NPDashboardActivity places = Robolectric.buildActivity(NPDashboardActivity.class, nearest).setup().get();
        assertEquals("Nearest Place", ((TextView) places.findViewById(R.id.toolbarTitle)).getText().toString());

        row.findViewById(R.id.imgShare).performClick();
        Intent share = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(vehicle.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.imgCall).performClick();
        assertEquals(Uri.parse("tel:9800000002"), activity.getNextStartedActivity().getData());

        // A new user allows location when the dashboard asks; the route then starts where the phone is.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.6161);
        here.setLongitude(73.7286);
        // The fix is simulated before the permission is granted, so it is already known when the
        // dashboard asks for the phone's position.
        shadowOf(locations).simulateLocation(here);
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer a permission request, so the test calls the activity's
        // result callback itself with two granted results.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppTestSupport.idle(50);
        // Drains any intents fired while handling the grant, so the next read returns the navigate
        // intent.
        while (activity.getNextStartedActivity() != null) {
            // the permission request answered
        }
        row.findViewById(R.id.imgNavigate).performClick();
        Uri route = activity.getNextStartedActivity().getData();
        assertEquals("18.6161,73.7286", route.getQueryParameter("saddr").trim());
        // Both coordinates go through Double.valueOf, so the expected text follows Double.toString
        // formatting as the route query does.
        assertEquals(Double.valueOf(vehicle.getLat()) + "," + Double.valueOf(vehicle.getLon()), route.getQueryParameter("daddr"));

        row.findViewById(R.id.imgControlPanel).performClick();
        AppTestSupport.idle(50);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentControlPanel);
        assertTrue(AppTestSupport.screenText(main.findViewById(R.id.content_frame)).contains("Idle\nHadapsar Industrial Estate, Pune"));

        main.findViewById(R.id.btnReport).performClick();
        AppTestSupport.waitFor(() -> "History Report".equals(main.toolbarTitle.getText().toString()));
        assertTrue(AppTestSupport.screenText(main.findViewById(R.id.content_frame)).contains("Hadapsar Industrial Estate, Pune"));

        // one press of back leaves the report for the control panel under it
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up event are sent, since a back press is handled on the key's
        // release.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTestSupport.idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentControlPanel);
    }

    @Test
    public void refreshesOnceAMinuteWhileOpenAfterAPullAndAfterAPause() throws Exception {
        openDashboard();
        // The dashboard fragment's count field is read to see how many reloads have run.
        FragmentDashboard dashboard = (FragmentDashboard) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = main.findViewById(R.id.rcDashboard);
        // Each reload installs a new adapter, so a changed adapter reference after 60 seconds of
        // main-looper time shows the timed refresh ran.
        RecyclerView.Adapter<?> first = list.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppTestSupport.waitFor(() -> list.getAdapter() != first);
        assertEquals(4, vehicles().size());

        // a pull on the inactive list: its two requests leave one row, and one reload stays pending
        tap(R.id.crdInactive);
        AppTestSupport.waitFor(() -> text(R.id.txtAssetsCount).equals("Showing 1 Assets"));
        AppTestSupport.pull(main);
        assertEquals("1", text(R.id.txtInactive));
        assertEquals(1, vehicles().size());
        int reloads = dashboard.count;
        AppTestSupport.aMinutePasses();
        // One more minute adds exactly one reload, so the pull did not start a second timer.
        assertEquals(reloads + 1, dashboard.count);

        AppTestSupport.pauseAndResume(main);
        AppTestSupport.aMinutePasses();
        // After pause and resume, a minute again adds just one, for reloads + 2 in all: resuming
        // does not leave two schedules running.
        assertEquals(reloads + 2, dashboard.count);
    }
}
