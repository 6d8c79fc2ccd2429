package fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import entity.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class NotificationSettingsTest {
    private int shot;

    private void show(MainActivity main, String name) throws Exception {
        AppTestSupport.idle(50);
        File file = new File("target/screens/" + (++shot) + "-" + name.replace(' ', '-') + ".png");
        AppTestSupport.screenshot(main, file);
        System.out.println("=== " + name + " (" + file + ")");
        System.out.print(AppTestSupport.screenText(main.getWindow().getDecorView()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("--- dialog " + d);
                System.out.print(AppTestSupport.screenText(d.getWindow().getDecorView()));
            }
        }
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppTestSupport.signIn("site_a", "Site@123");
        main.onNavigationDrawerItemSelected(0, new NavigationItem("Notifications"));
        AppTestSupport.idle(100);
        final Fragment nf = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        long t0 = System.currentTimeMillis();
        AppTestSupport.waitFor(() -> nf.getView().findViewById(R.id.gifImage).getVisibility() != View.VISIBLE);
        System.out.println("took " + (System.currentTimeMillis() - t0));
        show(main, "notifications");
        main.onNavigationDrawerItemSelected(0, new NavigationItem("Settings"));
        AppTestSupport.idle(1500);
        show(main, "settings");
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView rc = f.getView().findViewById(R.id.rcDevices);
        System.out.println("rows " + rc.getChildCount());
        rc.getChildAt(0).performClick();
        AppTestSupport.idle(1500);
        show(main, "individual");
        DialogFragment fin = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        System.out.println("final " + fin);
        Switch sos = fin.getDialog().findViewById(R.id.ntSOS);
        System.out.println("sos " + sos.isChecked());
        sos.performClick();
        fin.getDialog().findViewById(R.id.imgSave).performClick();
        AppTestSupport.idle(1500);
        show(main, "saved");
        fin.getDialog().findViewById(R.id.imgClose).performClick();
        AppTestSupport.idle(500);
        main.onNavigationDrawerItemSelected(0, new NavigationItem("Notifications"));
        AppTestSupport.idle(1500);
        show(main, "notifications2");
        main.onNavigationDrawerItemSelected(0, new NavigationItem("Settings"));
        AppTestSupport.idle(1500);
        f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        f.getView().findViewById(R.id.btnBulkSetting).performClick();
        AppTestSupport.idle(1500);
        show(main, "bulk");
        DialogFragment bulk = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView lst = bulk.getDialog().findViewById(R.id.lstDevices);
        System.out.println("bulk rows " + lst.getChildCount());
        lst.getChildAt(1).performClick();
        bulk.getDialog().findViewById(R.id.imgSave).performClick();
        AppTestSupport.idle(1500);
        show(main, "bulk final");
    }
}
