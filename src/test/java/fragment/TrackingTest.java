/*
 * Robolectric tests of the vehicle tracking screen, run as a signed-in MainActivity on a 411x800
 * dp screen with a faked phone GPS fix. Most tests reach FragmentTracking through the bottom
 * navigation and wait for its RecyclerView to fill. They then drive it through real view clicks,
 * the toolbar menu, direct listener calls and looper time. They check the result through on-screen
 * text, the fragment in content_frame, the intents the activity started, and toasts. The clock is
 * the main looper, advanced by AppTestSupport.idle and waitFor, or directly by idleFor where the
 * 60-second refresh is under test.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapter.TrackingListAdapter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MapsActivity;
import com.valmefen.tracker.R;

import entity.TrackingModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import utility.Constants;
import utility.PreferenceManagerUtil;

/** The tracking list, its search and row actions, the map of all vehicles and the control panel, as fleetadmin (4 vehicles). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class TrackingTest {
    /**
     * The activity every helper reads views from; controlPanelFromTheDashboardFirstPage replaces
     * it with a new activity, and the helpers follow it.
     */
    private MainActivity main;

    /** The phone's location stand-in: GPS on, last fix at 18.52,73.85; location permission granted. */
    public static void phoneLocated() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so a permission check in the app passes without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is switched on and given a last fix; the navigate test expects this fix as
        // the route's start, saddr=18.52,73.85.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Before
    public void signIn() {
        // Runs before sign-in, so the permissions and the fix are in place from the activity's
        // first start.
        phoneLocated();
        main = AppTestSupport.signIn();
    }

    /**
     * Returns whatever sits in content_frame, cast to FragmentTracking; if any other fragment is
     * shown, the cast throws.
     */
    private FragmentTracking openTracking() {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        // The null check comes first, so rows() never runs while rcTracking is not yet inflated.
        AppTestSupport.waitFor(() -> list() != null && rows() > 0);
        return (FragmentTracking) shown();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rcTracking);
    }

    private int rows() {
        // Gives 0 while no adapter is attached, so waitFor can poll this condition before the
        // first load finishes.
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    private String text(int id) {
        // Fails with a NullPointerException if the id is not in the current layout.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Lets work that the click posted to the main looper run before the test asserts.
        AppTestSupport.idle(100);
    }

    /** Taps a view of the row at pos, as laid out on the screen. */
    private void tapRow(int pos, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so pos must
        // be a visible row on the 411x800 dp screen.
        list().findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    @Test
    public void listsTheVehiclesByStateAndACardFiltersTheList() {
        openTracking();
        // The cards count the four vehicles as 1 moving, 2 stopped and 1 idle; 1 + 2 + 1 equals
        // the 4 in "All".
        assertEquals(Arrays.asList("4", "1", "2", "1"),
                Arrays.asList(text(R.id.txtAll), text(R.id.txtMoving), text(R.id.txtStoped), text(R.id.txtIdle)));
        assertEquals("Showing 4 All Assets", text(R.id.txtAssetsCount));
        assertEquals(4, rows());

        // Tapping a card filters the list to that state, and the label names the state: "Showing 1
        // Moving Assets".
        click(R.id.crdMoving);
        assertEquals("Showing 1 Moving Assets", text(R.id.txtAssetsCount));
        assertTrue(AppTestSupport.screenText(list()).contains("MH12AB1234 Ravi Kumar"));
        click(R.id.crdIdle);
        assertTrue(AppTestSupport.screenText(list()).contains("MH12CD5678 Suresh Patil"));
        click(R.id.crdStopped);
        String stopped = AppTestSupport.screenText(list());
        // Stopped is the only state with two vehicles, so this checks that a filter keeps more
        // than one row.
        assertEquals(2, rows());
        assertTrue(stopped.contains("MH14EF9012 Anil Jadhav") && stopped.contains("MH12GH3456 Prakash More"));
    }

    @Test
    public void stateIsIgnitionOffStoppedElseIdleAtZeroElseMovingInRowsAndPanel() {
        FragmentTracking tracking = openTracking();
        // Each pair is {IGN, speed}. IGN 0 gives Stopped even at speed 30, IGN 1 at speed 0 gives
        // Idle, and IGN 1 at 40 gives "Moving 40km/h". The colours in the next line follow the
        // same order: red, orange, green.
        int[][] ignSpeed = {{0, 30}, {1, 0}, {1, 40}};
        int[] colour = {R.color.red, R.color.orange, R.color.green};
        String[] status = {"Stopped", "Idle", "Moving 40km/h"};
        for (int i = 0; i < 3; i++) {
            TrackingModel tm = new TrackingModel();
            tm.setVehicleNo("MH01ZZ000" + i);
            tm.setDriverName("Test");
            tm.setIGN(ignSpeed[i][0]);
            tm.setSpeed(ignSpeed[i][1]);
            // A fresh adapter over one made-up vehicle checks the row colour without changing the
            // fragment's own list.
            TrackingListAdapter adapter = new TrackingListAdapter(main, new ArrayList<>(Arrays.asList(tm)));
            TrackingListAdapter.MyViewHolder row = adapter.onCreateViewHolder(list(), 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals(main.getColor(colour[i]), ((TextView) row.itemView.findViewById(R.id.txtStatus)).getCurrentTextColor());

            // Calling the fragment's listener directly with "controller" opens the control panel,
            // whose txtStatus uses the same state rule as the row.
            tracking.onButtonClickListner(tm, "controller", 0, "", new ArrayList<>());
            AppTestSupport.idle(100);
            assertEquals(status[i], text(R.id.txtStatus));
            main.onBackPressed();
            // Going back rebuilds the tracking list; the next loop needs its rows again.
            AppTestSupport.waitFor(() -> list() != null && rows() > 0);
        }
    }

    @Test
    public void searchMatchesVehicleDriverOrLocationAndSaysWhenNothingMatches() {
        openTracking();
        Toolbar toolbar = main.findViewById(R.id.mToolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Each case is {query, expected rows, text one row must show}. "mh14" matches a vehicle
        // number regardless of case, "SURESH" a driver, and "shivajinagar" the location of two
        // vehicles. A query with no match gives 0 rows and an empty expected text, and the empty
        // query brings all 4 back.
        Object[][] cases = {{"mh14", 1, "MH14EF9012"}, {"SURESH", 1, "MH12CD5678"}, {"shivajinagar", 2, "MH12GH3456"},
                {"no such vehicle", 0, ""}, {"", 4, "MH12AB1234"}};
        for (Object[] c : cases) {
            search.setQuery((String) c[0], false);
            // Waits for both the row count and the label, since the label reads "All Assets" with
            // the count of matches while no state card is chosen.
            AppTestSupport.waitFor(() -> rows() == (int) c[1] && text(R.id.txtAssetsCount).equals("Showing " + c[1] + " All Assets"));
            AppTestSupport.idle(50);
            assertTrue(c[0] + " shows " + c[2], AppTestSupport.screenText(list()).contains((String) c[2]));
        }
        search.setQuery("gh34", false);
        AppTestSupport.waitFor(() -> rows() == 1);
        // The search box's close button clears the query, and the full list of 4 returns.
        search.findViewById(R.id.search_close_btn).performClick();
        AppTestSupport.idle(100);
        assertEquals(4, rows());
        assertEquals("Showing 4 All Assets", text(R.id.txtAssetsCount));
    }

    @Test
    public void rowActionsCallShareNavigateAndOpenSummaryAndMap() {
        // With CALL_PHONE granted, the call button starts ACTION_CALL directly rather than a
        // dialer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openTracking();
        tapRow(0, R.id.imgCall);
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once,
        // in order, and a tap that starts nothing gives null.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000001", call.getDataString());
        tapRow(0, R.id.imgShare);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/track/aZ3k9QwP"));
        tapRow(0, R.id.imgNavigate);
        String route = shadowOf(main).getNextStartedActivity().getDataString();
        // The route runs from the phone's fix to the vehicle's coordinates; the vehicle's
        // coordinates are matched only loosely, as 18.5… and 73.8….
        assertTrue(route, route.matches("http://maps\\.google\\.com/maps\\?saddr=18\\.52,73\\.85&daddr=18\\.5\\d*,73\\.8\\d*"));

        click(R.id.crdStopped);
        // The second row under the Stopped filter has no mobile number, so no intent starts and a
        // toast says so.
        tapRow(1, R.id.imgCall);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("mobile number not available", ShadowToast.getTextOfLatestToast());

        tapRow(0, R.id.imgReport);
        assertTrue(shown() instanceof FragmentAssetSummary);
        assertEquals("MH14EF9012 Anil Jadhav", text(R.id.txtCarNo));
        main.onBackPressed();
        // After going back, the Stopped filter still holds, so the list has 2 rows and row 0 is
        // MH14EF9012.
        AppTestSupport.waitFor(() -> list() != null && rows() == 2);
        // Tapping the card itself opens MapsActivity with the row's model under "All_Coordinate"
        // and finishes MainActivity.
        tapRow(0, R.id.cardView);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("MH14EF9012", ((TrackingModel) map.getSerializableExtra("All_Coordinate")).getVehicleNo());
        assertTrue(main.isFinishing());
    }

    @Test
    public void listRefreshesEverySyncTime() {
        openTracking();
        RecyclerView.Adapter<?> first = list().getAdapter();
        // After 59 s the list keeps the same adapter; one more second, 60 s in all, brings a
        // refresh that installs a new adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59000));
        assertSame(first, list().getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppTestSupport.waitFor(() -> list().getAdapter() != first);
        assertEquals(4, rows());
    }

    @Test
    public void pullBeforeTheFirstListAndPollsOnceAMinuteAfterPullsAndAPause() throws Exception {
        String url = Constants.BASE_URL;
        // Port 1 on localhost refuses connections, so the first load fails and the list stays
        // empty.
        Constants.BASE_URL = "http://localhost:1/";
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        AppTestSupport.idle(500);
        // The URL is put back before the pull, so the pull reaches the real test server.
        Constants.BASE_URL = url;
        FragmentTracking tracking = (FragmentTracking) shown();
        AppTestSupport.pull(main);
        AppTestSupport.waitFor(() -> rows() == 4);
        AppTestSupport.pull(main);
        // count is the fragment's poll counter; from here on, each minute should add exactly one
        // poll.
        int polls = tracking.count;
        AppTestSupport.aMinutePasses();
        // Two pulls must not leave extra timers running: one minute gives one poll.
        assertEquals(polls + 1, tracking.count);

        AppTestSupport.pauseAndResume(main);
        AppTestSupport.aMinutePasses();
        // A pause and resume must not add a second timer either: the next minute adds one poll,
        // not two.
        assertEquals(polls + 2, tracking.count);
    }

    @Test
    public void aRowBoundAgainForAVehicleWithoutBatteryShowsNoBattery() {
        FragmentTracking tracking = openTracking();
        // A raw adapter, so the public createViewHolder and bindViewHolder wrappers can be called
        // with this holder.
        RecyclerView.Adapter adapter = list().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), 0);
        adapter.bindViewHolder(holder, 0);
        TextView battery = holder.itemView.findViewById(R.id.txtBattery);
        assertEquals("Battery : 4.1", battery.getText().toString());
        // The test relies on the adapter reading the fragment's tlList. Rebinding the same holder
        // to a vehicle of Device_Type "1" must clear the battery text left by the earlier bind.
        tracking.tlList.get(1).setDevice_Type("1");
        adapter.bindViewHolder(holder, 1);
        assertEquals("", battery.getText().toString());
    }

    @Test
    public void mapMenuShowsEveryVehicleAsAMarker() {
        openTracking();
        ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.action_mapview, 0);
        AppTestSupport.idle(100);
        assertTrue(shown() instanceof FragmentMap);
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback runs only once the looper idles, so map[0] is set after this line.
        AppTestSupport.idle(100);
        Set<String> titles = new HashSet<>();
        for (Marker m : map[0].getMarkers()) {
            titles.add(m.getTitle());
        }
        // Marker titles follow the row format "<vehicle number> <driver>", one per vehicle.
        assertEquals(new HashSet<>(Arrays.asList("MH12AB1234 Ravi Kumar", "MH12CD5678 Suresh Patil", "MH14EF9012 Anil Jadhav",
                "MH12GH3456 Prakash More")), titles);
    }

    @Test
    public void controlPanelFromTrackingShowsTheVehicleAndLeadsOnWithIt() {
        openTracking();
        tapRow(0, R.id.imgControlPanel);
        assertTrue(shown() instanceof FragmentControlPanel);
        assertEquals("MH12AB1234 Ravi Kumar", text(R.id.txtVehicleInfo));
        assertTrue(text(R.id.txtStatus).startsWith("Moving "));
        assertEquals("Shivajinagar, Pune", text(R.id.txtLocation));
        click(R.id.btnCall);
        assertEquals("tel:9800000001", shadowOf(main).getNextStartedActivity().getDataString());
        click(R.id.btnNotificationSetting);
        // The notification setting dialog is added under the tag "dialog" and gets the vehicle's
        // device id as its "deviceId" argument.
        assertEquals("865001020304051", main.getSupportFragmentManager().findFragmentByTag("dialog").getArguments().getString("deviceId"));
        ((FragmentFinalSetting) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        // The dialog is dismissed first, so the next click reaches the panel underneath.
        AppTestSupport.idle(50);
        click(R.id.btnAssetSummary);
        assertTrue(shown() instanceof FragmentAssetSummary);
        // The summary knows it was opened from the control panel through its "from" argument.
        assertEquals("panel", shown().getArguments().getString("from"));
        assertEquals("MH12AB1234 Ravi Kumar", text(R.id.txtCarNo));
    }

    @Test
    public void drawersControlPanelListsTheVehiclesAndATapOpensThatOnesPanel() {
        ExpandableListView drawer = main.findViewById(R.id.listView);
        // Group 3 of the drawer's expandable list opens the Control Panel screen; the packed group
        // position is converted to the flat position the click needs.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)), 0);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.lstVehicles) != null && ((ListView) main.findViewById(R.id.lstVehicles)).getCount() == 4);
        assertEquals("Control Panel", main.toolbarTitle.getText().toString());
        ListView vehicles = main.findViewById(R.id.lstVehicles);
        // screenText ends each item with a newline, so the four vehicles appear in list order with
        // a trailing "\n".
        assertEquals("MH12AB1234 Ravi Kumar\nMH12CD5678 Suresh Patil\nMH14EF9012 Anil Jadhav\nMH12GH3456 Prakash More\n",
                AppTestSupport.screenText(vehicles));
        // Item 1 is the idle vehicle, so the panel it opens shows "Idle".
        vehicles.performItemClick(vehicles.getChildAt(1), 1, 1);
        AppTestSupport.idle(100);
        assertTrue(shown() instanceof FragmentControlPanel);
        assertEquals("MH12CD5678 Suresh Patil", text(R.id.txtVehicleInfo));
        assertEquals("Idle", text(R.id.txtStatus));
    }

    @Test
    public void controlPanelFromTheDashboardFirstPage() {
        PreferenceManagerUtil.setTracking(main, "dashboard");
        // With the "dashboard" preference set, a new activity started as if from login opens
        // FragmentDashboard first rather than tracking.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class).putExtra("from", "login")).setup().get();
        assertTrue(shown() instanceof FragmentDashboard);
        RecyclerView rows = main.findViewById(R.id.rcDashboard);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        AppTestSupport.idle(100);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgControlPanel).performClick();
        AppTestSupport.idle(100);
        // Reached from the dashboard, the panel shows the device id where the tracking row showed
        // number and driver.
        assertEquals("865001020304051", text(R.id.txtVehicleInfo));
        assertTrue(text(R.id.txtStatus).startsWith("Moving "));
        click(R.id.btnAssetSummary);
        // The summary title keeps a trailing space after the id.
        assertEquals("865001020304051 ", text(R.id.txtCarNo));
        // the tracking screen committed under the dashboard polls no more once gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000));
        assertTrue(shown() instanceof FragmentAssetSummary);
    }
}
