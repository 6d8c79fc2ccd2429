package fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class ManagersTest {
    private int shot;

    private Fragment open(MainActivity main, String entry) {
        ExpandableListView list = main.findViewById(R.id.listView);
        int group = 2;
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        AppTestSupport.idle(50);
        String[] children = {"Asset Manager", "Driver Manager", "Party Manager", "User Manager", "Complaint Manager", "Trip Manager", "Link Manager"};
        int child = java.util.Arrays.asList(children).indexOf(entry);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        AppTestSupport.idle(1500);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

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
        }
    }

    @Test
    public void explore2() throws Exception {
        MainActivity main = AppTestSupport.signIn();
        for (String m : new String[]{"Driver Manager", "Party Manager", "User Manager", "Trip Manager", "Link Manager"}) {
            Fragment f = open(main, m);
            System.out.println("fragment: " + f);
            show(main, m);
            Toolbar tb = main.findViewById(R.id.mToolbar);
            System.out.println("add item: " + tb.getMenu().findItem(R.id.actionAdd));
            tb.getMenu().performIdentifierAction(R.id.actionAdd, 0);
            AppTestSupport.idle(1500);
            show(main, m + " add");
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null) {
                d.dismiss();
            }
        }
    }
}
