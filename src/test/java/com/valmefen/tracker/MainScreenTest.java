/*
 * Signs in through LoginActivity for each test, then drives MainActivity under Robolectric to
 * check several things: which fragment each drawer row and bottom-bar tab puts into content_frame,
 * what start-up sends to the server and caches in DataSource, and what logout undoes. The drawer
 * only reports a settled open or closed state after its slide animation has run. For that reason
 * tapDrawer always calls slide, which advances the main looper and draws frames, before anything
 * is asserted. NATIVE graphics mode lets the decor view draw into a real bitmap during those
 * frames.
 */
package com.valmefen.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import database.DataSource;

import entity.NavigationItem;
import entity.ReportDialogModel;

import fragment.FragmentAboutUS;
import fragment.FragmentAssetsManager;
import fragment.FragmentComplaintManager;
import fragment.FragmentControlPanelList;
import fragment.FragmentDashboard;
import fragment.FragmentDriverManager;
import fragment.FragmentFAQ;
import fragment.FragmentGeofenceManager;
import fragment.FragmentHelpContact;
import fragment.FragmentLinkManager;
import fragment.FragmentMoveCar;
import fragment.FragmentNearestAsset;
import fragment.FragmentNearestPlace;
import fragment.FragmentNotifications;
import fragment.FragmentPartyManager;
import fragment.FragmentReport;
import fragment.FragmentRoutToAssets;
import fragment.FragmentSetting;
import fragment.FragmentTracking;
import fragment.FragmentTrackingDataAnalytics;
import fragment.FragmentTripManager;
import fragment.FragmentUserManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import utility.PreferenceManagerUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /** Signs in as AppTestSupport.signIn does, with MainActivity shown on the screen so that the drawer slides. */
    private static MainActivity signIn() {
        final LoginActivity login = AppTestSupport.typeAndTapLogin(AppTestSupport.USER, AppTestSupport.PASSWORD);
        // The login reply arrives asynchronously, so this waits until LoginActivity has queued its
        // next activity; peek leaves the intent in place for the next line to take.
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Building MainActivity from the intent LoginActivity started gives it the same extras a
        // real launch would; visible() attaches the window so the decor view gets a size, which
        // slide needs for its bitmap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
        // Lets work that start-up posts to the main looper run before the caller inspects the
        // screen.
        AppTestSupport.idle(50);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // Returns null while no fragment has been added to the frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The toolbar's navigation button: the menu icon at the root, the back arrow above it. */
    private static ImageButton navButton(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.mToolbar);
        // Returns the first ImageButton child, which is the toolbar's navigation button as long as
        // no other ImageButton comes before it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        // Reached only when the toolbar has no navigation icon set, so no button was created.
        throw new AssertionError("no navigation button");
    }

    private static boolean drawerOpen(MainActivity main) {
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    private static boolean menuShown(MainActivity main) {
        // True while the navigation icon is a DrawerArrowDrawable, which tests expect on the root
        // screen; any other drawable there means a screen above the root is shown.
        return ((Toolbar) main.findViewById(R.id.mToolbar)).getNavigationIcon() instanceof DrawerArrowDrawable;
    }

    /** Opens the drawer with the menu button if it is closed and taps the row at the group's (or its child's) flat position. */
    private static void tapDrawer(MainActivity main, int group, int child) {
        // Clicks the button only when the drawer is closed, so a drawer that is already open is
        // left as it is.
        if (!drawerOpen(main)) {
            navButton(main).performClick();
            slide(main);
        }
        assertTrue(drawerOpen(main));
        ExpandableListView list = main.findViewById(R.id.listView);
        // Group rows and child rows use different packed encodings; for example, the entry {2, 3}
        // packs group 2 child 3, while {4, -1} packs group 4 alone. getFlatListPosition turns
        // either into the row index among the rows now visible.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // A null view and id 0 are enough, because the list handles the click by position and
        // dispatches it to its group or child listener.
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        // Tapping a group toggles its expansion and tapping a child closes the drawer, so frames
        // are drawn again to let that change finish.
        slide(main);
    }

    /** Draws frames as the screen would while time passes, so that the drawer's slide runs to its end. */
    private static void slide(MainActivity main) {
        View root = main.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this needs the activity to have
        // been made visible.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms give one second of looper time, with a frame drawn after each
        // step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity main = signIn();
        // The screen shown right after sign-in is the root; each entry below is checked against a
        // return to it.
        assertTrue(shown(main) instanceof FragmentTrackingDataAnalytics);
        // Each row holds a drawer group, a child index or -1 for a group row without children, and
        // the fragment class expected.
        Object[][] entries = {
                {1, 0, FragmentMoveCar.class}, {1, 1, FragmentNearestAsset.class}, {1, 2, FragmentNearestPlace.class},
                {2, 0, FragmentAssetsManager.class}, {2, 1, FragmentDriverManager.class}, {2, 2, FragmentPartyManager.class},
                {2, 3, FragmentUserManager.class}, {2, 4, FragmentComplaintManager.class}, {2, 5, FragmentTripManager.class},
                {2, 6, FragmentLinkManager.class}, {3, -1, FragmentControlPanelList.class}, {4, -1, FragmentReport.class},
                {5, -1, FragmentNotifications.class}, {6, -1, FragmentSetting.class}, {7, -1, FragmentHelpContact.class}};
        for (Object[] entry : entries) {
            int group = (Integer) entry[0];
            int child = (Integer) entry[1];
            ExpandableListView list = main.findViewById(R.id.listView);
            // A child row can only be tapped once its group is expanded, so the group is tapped
            // first when needed.
            if (child >= 0 && !list.isGroupExpanded(group)) {
                tapDrawer(main, group, -1);
                assertTrue(list.isGroupExpanded(group));
                // Expanding a group must collapse the one before it; for group 1 this checks that
                // group 0 is collapsed.
                assertFalse(list.isGroupExpanded(group - 1));
            }
            tapDrawer(main, group, child);
            assertEquals(entry[2], shown(main).getClass());
            assertFalse(drawerOpen(main));
            // Every listed screen counts as above the root, so the menu icon must be replaced.
            assertFalse(menuShown(main));
            // At this point the navigation button acts as back; the 300 ms idle lets the fragment
            // transaction back to the root complete.
            navButton(main).performClick();
            AppTestSupport.idle(300);
            assertTrue(shown(main) instanceof FragmentTrackingDataAnalytics);
            assertTrue(menuShown(main));
        }
        // These titles have no drawer row to tap, so the selection callback is called directly;
        // position 0 is passed each time and only the title changes.
        Object[][] unlisted = {{"About Us", FragmentAboutUS.class}, {"FAQ", FragmentFAQ.class},
                {"Geofence Manager", FragmentGeofenceManager.class}, {"Route To Assets", FragmentRoutToAssets.class}};
        for (Object[] entry : unlisted) {
            main.onNavigationDrawerItemSelected(0, new NavigationItem((String) entry[0]));
            AppTestSupport.idle(300);
            assertEquals(entry[1], shown(main).getClass());
        }
    }

    @Test
    public void bottomBarOpensItsScreens() {
        MainActivity main = signIn();
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        int[] ids = {R.id.action_tracking, R.id.action_dashboard, R.id.action_report, R.id.action_play, R.id.action_home};
        Class<?>[] screens = {FragmentTracking.class, FragmentDashboard.class, FragmentReport.class, FragmentMoveCar.class,
                FragmentTrackingDataAnalytics.class};
        for (int i = 0; i < ids.length; i++) {
            bar.setSelectedItemId(ids[i]);
            AppTestSupport.idle(300);
            assertEquals(screens[i], shown(main).getClass());
        }
        assertTrue(menuShown(main));
    }

    private static JSONObject install(String token) {
        // Scans the install records the server has received for one whose devicetoken matches;
        // returns null when none matches yet.
        for (int i = 0; i < AppTestSupport.server().installs().length(); i++) {
            JSONObject rec = AppTestSupport.server().installs().optJSONObject(i);
            if (rec.optString("devicetoken").equals(token)) {
                return rec;
            }
        }
        return null;
    }

    @Test
    public void startRegistersTheInstallAndCachesReportTypesAndDevices() {
        MainActivity main = signIn();
        final String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        final DataSource ds = new DataSource(main);
        // Registration and device caching both run asynchronously after start-up, so the wait
        // covers all three conditions together.
        AppTestSupport.waitFor(() -> install(token) != null && ds.getAsset() != null && ds.getAsset().size() == 4);
        JSONObject rec = install(token);
        assertEquals("1", rec.optString("islogin"));
        assertEquals("android", rec.optString("platform"));
        assertEquals("12", rec.optString("userid"));
        assertEquals(15, ds.getReportType().size());
        assertEquals("TRIP", ds.getReportType().get(0).getRpFlag());
        List<String> vehicles = new ArrayList<>();
        for (ReportDialogModel row : ds.getAsset()) {
            vehicles.add(row.getvName());
        }
        assertTrue(vehicles.containsAll(Arrays.asList("MH12AB1234", "MH12CD5678", "MH14EF9012", "MH12GH3456")));

        // a second start finds the same types and devices in place and adds none
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // Nothing is expected to change, so there is no condition to wait for; a fixed 2000 ms
        // gives the sync time to add rows if it did.
        AppTestSupport.idle(2000);
        assertEquals(15, ds.getReportType().size());
        assertEquals(4, ds.getAsset().size());

        // with only the first type and device kept, the next start stores the rest
        ReportDialogModel type = ds.getReportType().get(0), device = ds.getAsset().get(0);
        // drropTable empties both tables; putting back one report type and one device leaves
        // partial data for the next start to complete.
        ds.drropTable();
        ds.addReportType(type.getRpName(), type.getRpFlag());
        ds.addAsset(device.getDid(), device.getdName(), device.getvName(), device.getdType());
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // Waiting on the device count alone; the report types must then be back at 15, with the
        // kept row not stored twice.
        AppTestSupport.waitFor(() -> ds.getAsset().size() == 4);
        assertEquals(15, ds.getReportType().size());
    }

    @Test
    public void logoutUnregistersClearsAndReturnsToSignIn() {
        MainActivity main = signIn();
        final String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        final DataSource ds = new DataSource(main);
        AppTestSupport.waitFor(() -> install(token) != null && ds.getAsset() != null);
        // Group 8 is the logout row; tapping it starts LoginActivity and finishes MainActivity.
        tapDrawer(main, 8, -1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Both tables read as null once they are empty, so null here means logout cleared them.
        assertNull(ds.getReportType());
        assertNull(ds.getAsset());
        assertEquals("", PreferenceManagerUtil.getIsLogin(main));
        // The server learns of the logout asynchronously; the same install record must switch its
        // islogin field to "0".
        AppTestSupport.waitFor(() -> install(token).optString("islogin").equals("0"));
    }
}
