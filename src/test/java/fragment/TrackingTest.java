package fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.LoginActivity;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class TrackingTest {
    private int shot;

    private void show(android.app.Activity main, String name) throws Exception {
        AppTestSupport.idle(50);
        File file = new File("target/screens/" + (++shot) + "-" + name.replace(' ', '-') + ".png");
        AppTestSupport.screenshot(main, file);
        System.out.println("=== " + name + " (" + file + ")");
        System.out.print(AppTestSupport.screenText(main.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            System.out.print(AppTestSupport.screenText(dialog.getWindow().getDecorView()));
        }
    }

    private static void grant() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private void row(MainActivity main, int pos, int id, String name) throws Exception {
        RecyclerView rc = main.findViewById(R.id.rcTracking);
        android.view.View v = rc.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
        v.performClick();
        AppTestSupport.idle(300);
        Intent i = shadowOf(main).getNextStartedActivity();
        System.out.println(name + " -> intent " + i + " " + (i == null ? "" : i.getExtras()) + " toast " + ShadowToast.getTextOfLatestToast()
            + " frag " + main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void explore2() throws Exception {
        grant();
        MainActivity main = AppTestSupport.signIn();
        show(main, "home");
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.action_tracking);
        RecyclerView rc = main.findViewById(R.id.rcTracking);
        AppTestSupport.waitFor(() -> { RecyclerView r = main.findViewById(R.id.rcTracking); return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0; });
        AppTestSupport.idle(500);
        show(main, "tracking");
        main.findViewById(R.id.crdMoving).performClick();
        AppTestSupport.idle(300);
        show(main, "moving");
        main.findViewById(R.id.crdStopped).performClick();
        AppTestSupport.idle(300);
        show(main, "stopped");
        main.findViewById(R.id.crdAll).performClick();
        AppTestSupport.idle(300);
        androidx.appcompat.widget.Toolbar tb = main.findViewById(R.id.mToolbar);
        System.out.println("menu: " + tb.getMenu().size());
        android.view.MenuItem item = tb.getMenu().findItem(R.id.action_search);
        System.out.println("search item " + item + " view " + (item == null ? null : item.getActionView()));
        if (item != null) {
            androidx.appcompat.widget.SearchView sv = (androidx.appcompat.widget.SearchView) item.getActionView();
            item.expandActionView();
            sv.setQuery("suresh", false);
            AppTestSupport.idle(500);
            show(main, "search suresh");
            sv.setQuery("zzz", false);
            AppTestSupport.idle(500);
            show(main, "search zzz");
            sv.setQuery("", false);
            AppTestSupport.idle(500);
            item.collapseActionView();
            AppTestSupport.idle(300);
        }
        row(main, 0, R.id.imgCall, "call0");
        row(main, 3, R.id.imgCall, "call3");
        row(main, 0, R.id.imgShare, "share");
        row(main, 0, R.id.imgNavigate, "navigate");
        row(main, 0, R.id.cardView, "toMap");
        System.out.println("main finishing " + main.isFinishing());
    }
    @Test
    public void explore() throws Exception {
        LoginActivity login = AppTestSupport.typeAndTapLogin("fleetadmin", "Fleet@123");
        Intent first = shadowOf(login).peekNextStartedActivity();
        System.out.println("peek right after tap: " + first + " extras " + (first == null ? null : first.getExtras()));
        AppTestSupport.waitFor(() -> { Intent i = shadowOf(login).peekNextStartedActivity(); return i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith("MainActivity"); });
        Intent next = shadowOf(login).getNextStartedActivity();
        System.out.println("next: " + next + " " + next.getExtras());
    }

    private MainActivity tracking() throws Exception {
        grant();
        MainActivity main = AppTestSupport.signIn();
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.action_tracking);
        AppTestSupport.waitFor(() -> { RecyclerView r = main.findViewById(R.id.rcTracking); return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0; });
        AppTestSupport.idle(300);
        return main;
    }

    @Test
    public void explore3() throws Exception {
        MainActivity main = tracking();
        main.findViewById(R.id.crdStopped).performClick();
        AppTestSupport.idle(300);
        row(main, 1, R.id.imgCall, "call-nonumber");
        row(main, 0, R.id.imgShare, "share");
        row(main, 0, R.id.imgNavigate, "navigate");
        row(main, 0, R.id.imgControlPanel, "panel");
        show(main, "panel");
        main.findViewById(R.id.btnCall).performClick();
        AppTestSupport.idle(100);
        System.out.println("panel call " + shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.btnNotificationSetting).performClick();
        AppTestSupport.idle(1500);
        show(main, "panel notif");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) d.dismiss();
        main.findViewById(R.id.btnAssetSummary).performClick();
        AppTestSupport.idle(2000);
        show(main, "panel summary");
        main.onBackPressed();
        AppTestSupport.idle(300);
        main.onBackPressed();
        AppTestSupport.idle(1500);
        show(main, "back to tracking");
        AppTestSupport.waitFor(() -> { RecyclerView r = main.findViewById(R.id.rcTracking); return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0; });
        row(main, 0, R.id.imgReport, "summary");
        AppTestSupport.idle(1500);
        show(main, "summary");
        main.onBackPressed();
        AppTestSupport.idle(1500);
        androidx.appcompat.widget.Toolbar tb = main.findViewById(R.id.mToolbar);
        tb.getMenu().performIdentifierAction(R.id.action_mapview, 0);
        AppTestSupport.idle(1000);
        show(main, "map");
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        com.google.android.gms.maps.SupportMapFragment smf = (com.google.android.gms.maps.SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map);
        smf.getMapAsync(m -> System.out.println("markers " + m.getMarkers().size() + " camera " + m.getCameraPosition()));
        main.onBackPressed();
        AppTestSupport.idle(1500);
        AppTestSupport.waitFor(() -> { RecyclerView r = main.findViewById(R.id.rcTracking); return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0; });
        show(main, "back2");
        RecyclerView rc = main.findViewById(R.id.rcTracking);
        Object before = rc.getAdapter();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(59000));
        System.out.println("same adapter after 59s " + (before == rc.getAdapter()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        AppTestSupport.waitFor(() -> before != rc.getAdapter());
        System.out.println("refreshed");
        rc.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        AppTestSupport.idle(300);
        Intent toMap = shadowOf(main).getNextStartedActivity();
        System.out.println("toMap " + toMap + " " + toMap.getExtras() + " finishing " + main.isFinishing());
        com.valmefen.tracker.MapsActivity maps = Robolectric.buildActivity(com.valmefen.tracker.MapsActivity.class, toMap).setup().visible().get();
        AppTestSupport.idle(300);
        show(maps, "maps");
        for (int id : new int[]{R.id.btnReport, R.id.btnNearestPlace, R.id.btnNearestAsset, R.id.imgBack}) {
            maps = Robolectric.buildActivity(com.valmefen.tracker.MapsActivity.class, toMap).setup().visible().get();
            maps.findViewById(id).performClick();
            Intent back = shadowOf(maps).getNextStartedActivity();
            System.out.println("maps button -> " + back + " " + back.getExtras());
            if (back.getComponent().getClassName().endsWith("MainActivity")) {
                MainActivity m2 = Robolectric.buildActivity(MainActivity.class, back).setup().visible().get();
                AppTestSupport.idle(2500);
                show(m2, "from maps " + id);
                System.out.println("fragment " + m2.getSupportFragmentManager().findFragmentById(R.id.content_frame));
            }
        }
    }

    @Test
    public void exploreDash() throws Exception {
        grant();
        MainActivity main = AppTestSupport.signIn();
        main.getSharedPreferences("x", 0);
        utility.PreferenceManagerUtil.setTracking(main, "dashboard");
        Intent again = new Intent(main, MainActivity.class).putExtra("from", "login");
        MainActivity m2 = Robolectric.buildActivity(MainActivity.class, again).setup().visible().get();
        AppTestSupport.idle(3000);
        show(m2, "dash first");
        RecyclerView rc = m2.findViewById(R.id.rcDashboard);
        AppTestSupport.waitFor(() -> rc.getAdapter() != null && rc.getAdapter().getItemCount() > 0);
        rc.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgControlPanel).performClick();
        AppTestSupport.idle(500);
        show(m2, "dash panel");
        m2.findViewById(R.id.btnAssetSummary).performClick();
        AppTestSupport.idle(2000);
        show(m2, "dash panel summary");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(61000));
        AppTestSupport.idle(2000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(61000));
        AppTestSupport.idle(2000);
        show(m2, "dash after 2min");
    }
}
