package fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class PlayHistoryTest {
    private int shot;

    private void show(MainActivity main, String name) throws Exception {
        AppTestSupport.idle(50);
        File file = new File("target/screens/" + (++shot) + "-" + name.replace(' ', '-') + ".png");
        AppTestSupport.screenshot(main, file);
        System.out.println("=== " + name + " (" + file + ")");
        System.out.print(AppTestSupport.screenText(main.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            System.out.print(AppTestSupport.screenText(dialog.getWindow().getDecorView()));
            File f2 = new File("target/screens/" + (shot) + "-" + name.replace(' ', '-') + "-dialog.png");
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(dialog.getWindow().getDecorView().getWidth(), dialog.getWindow().getDecorView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            dialog.getWindow().getDecorView().draw(new android.graphics.Canvas(b));
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f2)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        }
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        ExpandableListView list = main.findViewById(R.id.listView);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        AppTestSupport.idle(50);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spnAssets) != null);
        FragmentMoveCar f = (FragmentMoveCar) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        show(main, "dialog");
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner sp = d.findViewById(R.id.spnAssets);
        System.out.println("count " + sp.getCount() + " deviceId " + f.deviceId);
        sp.setSelection(0);
        AppTestSupport.idle(50);
        System.out.println("deviceId " + f.deviceId);
        d.findViewById(R.id.linStartTime).performClick();
        Dialog tp = ShadowDialog.getLatestDialog();
        TimePicker p = tp.findViewById(R.id.startTimePicker);
        p.setHour(8);
        p.setMinute(0);
        tp.findViewById(R.id.txtOk).performClick();
        d.findViewById(R.id.linEndTIme).performClick();
        tp = ShadowDialog.getLatestDialog();
        p = tp.findViewById(R.id.startTimePicker);
        p.setHour(9);
        p.setMinute(0);
        tp.findViewById(R.id.txtOk).performClick();
        show(main, "dialog filled");
        d.findViewById(R.id.btnGo).performClick();
        AppTestSupport.waitFor(() -> f.gMap != null && !f.gMap.getPolylines().isEmpty());
        show(main, "route");
        GoogleMap map = f.gMap;
        System.out.println("points " + f.listOfPoints.size() + " polyline " + map.getPolylines().get(0).getPoints().size());
        for (Marker m : map.getMarkers()) System.out.println("marker " + m.getPosition() + " " + m.getIcon().getResourceId());
        System.out.println("camera " + map.getCameraPosition());
        main.findViewById(R.id.txtPlayVehicle).performClick();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            System.out.println("step " + f.stepCounter + " " + f.mMarker.getPosition() + " | " + f.txtDateTime.getText() + " | " + f.txtLocation.getText() + " | " + f.txtSpeed.getText() + " | " + f.txtDistance.getText());
        }
        show(main, "playing");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        show(main, "ended");
        System.out.println("markers " + map.getMarkers().size() + " polylines " + map.getPolylines().size());
    }

    private Dialog filter(MainActivity main) {
        androidx.appcompat.widget.Toolbar tb = main.findViewById(R.id.mToolbar);
        System.out.println("filter item " + tb.getMenu().findItem(R.id.acton_filter));
        tb.getMenu().performIdentifierAction(R.id.acton_filter, 0);
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.spnAssets) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void explore2() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        com.google.android.material.bottomnavigation.BottomNavigationView bar = main.findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.action_play);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spnAssets) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        FragmentMoveCar f = (FragmentMoveCar) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Spinner sp = d.findViewById(R.id.spnAssets);
        sp.setSelection(3);
        AppTestSupport.idle(50);
        System.out.println("deviceId " + f.deviceId);
        d.findViewById(R.id.btnGo).performClick();
        AppTestSupport.waitFor(() -> f.gifImageView.getVisibility() == View.GONE);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        show(main, "empty");
        d = filter(main);
        FragmentMoveCar f2 = (FragmentMoveCar) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("new fragment " + (f2 != f));
        sp = d.findViewById(R.id.spnAssets);
        sp.setSelection(3);
        AppTestSupport.idle(50);
        System.out.println("deviceId " + f2.deviceId);
        d.findViewById(R.id.linStartDate).performClick();
        Dialog dp = ShadowDialog.getLatestDialog();
        android.widget.DatePicker pk = dp.findViewById(R.id.strDTPDialog);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -3);
        pk.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        dp.findViewById(R.id.txtOK).performClick();
        System.out.println("from " + ((TextView) d.findViewById(R.id.txtStarstDate)).getText());
        d.findViewById(R.id.btnGo).performClick();
        AppTestSupport.waitFor(() -> f2.gMap != null && !f2.gMap.getPolylines().isEmpty());
        System.out.println("points " + f2.listOfPoints.size() + " markers " + f2.gMap.getMarkers().size());
        main.findViewById(R.id.txtPlayVehicle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        System.out.println("panel " + f2.txtDateTime.getText() + " | " + f2.txtLocation.getText() + " | " + f2.txtSpeed.getText() + " | " + f2.txtDistance.getText());
        main.findViewById(R.id.imgPaused).performClick();
        LatLngHolder h = new LatLngHolder();
        h.p = f2.mMarker.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        System.out.println("paused same " + h.p.equals(f2.mMarker.getPosition()));
        main.findViewById(R.id.imgPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        System.out.println("resumed moved " + !h.p.equals(f2.mMarker.getPosition()));
        main.findViewById(R.id.imgStop).performClick();
        AppTestSupport.idle(50);
        System.out.println("after stop markers " + f2.gMap.getMarkers().size() + " panel " + f2.txtDateTime.getText() + " play visible " + main.findViewById(R.id.txtPlayVehicle).isShown() + " imgPlay " + main.findViewById(R.id.imgPlay).isShown());
        show(main, "stopped");
        d = filter(main);
        FragmentMoveCar f3 = (FragmentMoveCar) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((android.widget.Switch) d.findViewById(R.id.ignSwitch)).setChecked(false);
        d.findViewById(R.id.linStartTime).performClick();
        Dialog tp = ShadowDialog.getLatestDialog();
        TimePicker p = tp.findViewById(R.id.startTimePicker);
        p.setHour(8);
        tp.findViewById(R.id.txtOk).performClick();
        d.findViewById(R.id.linEndTIme).performClick();
        tp = ShadowDialog.getLatestDialog();
        p = tp.findViewById(R.id.startTimePicker);
        p.setHour(9);
        p.setMinute(0);
        tp.findViewById(R.id.txtOk).performClick();
        d.findViewById(R.id.btnGo).performClick();
        AppTestSupport.waitFor(() -> f3.gMap != null && !f3.gMap.getPolylines().isEmpty());
        System.out.println("ign off: points " + f3.listOfPoints.size() + " markers " + f3.gMap.getMarkers().size() + " ign " + f3.ignitionType);
    }

    static class LatLngHolder { com.google.android.gms.maps.model.LatLng p; }
}
