package fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class DashboardTest {
    MainActivity main;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    void show(String name) throws Exception {
        AppTestSupport.idle(50);
        File f = new File("target/screens/i9-" + name + ".png");
        AppTestSupport.screenshot(main, f);
        System.out.println("=== " + name);
        System.out.print(AppTestSupport.screenText(main.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            System.out.print(AppTestSupport.screenText(dialog.getWindow().getDecorView()));
        }
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void explore() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        System.out.println("GPS enabled " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        shadowOf(lm).simulateLocation(here);
        main = AppTestSupport.signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_dashboard);
        AppTestSupport.idle(2000);
        show("dash");
        View v = shown().getView();
        for (int id : new int[]{R.id.crdMoving, R.id.crdStopped, R.id.crdIdle, R.id.crdInactive, R.id.crdAll}) {
            v.findViewById(id).performClick();
            AppTestSupport.idle(1500);
            show("card" + id);
        }
        Toolbar tb = main.findViewById(R.id.mToolbar);
        MenuItem item = tb.getMenu().findItem(R.id.action_search);
        System.out.println("search item " + item);
        SearchView sv = (SearchView) item.getActionView();
        item.expandActionView();
        sv.setQuery("cd", false);
        AppTestSupport.idle(500);
        show("search");
        sv.setQuery("", false);
        AppTestSupport.idle(500);
        RecyclerView rc = v.findViewById(R.id.rcDashboard);
        rc.measure(0, 0); rc.layout(0, 0, 1000, 3000);
        View row = rc.getChildAt(0);
        for (int id : new int[]{R.id.imgShare, R.id.imgCall, R.id.imgNavigate}) {
            row.findViewById(id).performClick();
            AppTestSupport.idle(300);
            System.out.println("started " + shadowOf(main).getNextStartedActivity());
        }
        row.findViewById(R.id.imgControlPanel).performClick();
        AppTestSupport.idle(500);
        show("panel");
        main.findViewById(R.id.btnAssetSummary).performClick();
        AppTestSupport.idle(2000);
        show("summary-panel");
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        AppTestSupport.idle(2000);
        show("back");
        v = shown().getView();
        rc = v.findViewById(R.id.rcDashboard);
        rc.measure(0, 0); rc.layout(0, 0, 1000, 3000);
        rc.getChildAt(1).findViewById(R.id.imgReport).performClick();
        AppTestSupport.idle(2000);
        show("summary");
        main.findViewById(R.id.txtDateRangePickerstartDate).performClick();
        AppTestSupport.idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) d.findViewById(R.id.strDTPDialog)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.txtOK).performClick();
        AppTestSupport.idle(100);
        d = ShadowDialog.getLatestDialog();
        ((TimePicker) d.findViewById(R.id.startTimePicker)).setHour(8);
        ((TimePicker) d.findViewById(R.id.startTimePicker)).setMinute(5);
        d.findViewById(R.id.txtOk).performClick();
        AppTestSupport.idle(2000);
        show("summary-range-start");
        main.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.idle(100);
        d = ShadowDialog.getLatestDialog();
        System.out.print(AppTestSupport.screenText(d.getWindow().getDecorView()));
        ((EditText) d.findViewById(R.id.edMillage)).setText("8");
        ((EditText) d.findViewById(R.id.edFuelPrice)).setText("100");
        d.findViewById(R.id.btnGo).performClick();
        AppTestSupport.idle(2000);
        show("summary-fuel");
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.txtDateRangePickerstartDate).performClick();
        AppTestSupport.idle(100);
        d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.strDTPDialog)).updateDate(2020, 0, 1);
        d.findViewById(R.id.txtOK).performClick();
        AppTestSupport.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        main.findViewById(R.id.txtDateRangePickerEndDate).performClick();
        AppTestSupport.idle(100);
        d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.strDTPDialog)).updateDate(2020, 0, 2);
        d.findViewById(R.id.txtOK).performClick();
        AppTestSupport.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        AppTestSupport.idle(2000);
        show("summary-empty");
    }
}
