package fragment;

import static com.valmefen.tracker.AppTestSupport.idle;
import static com.valmefen.tracker.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import database.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the report tests: sign in, open the report screen, fill its filter dialog, read its rows. */
abstract class ReportScreen {
    /**
     * A test may replace this with a newer activity; every helper reads whichever one it holds at
     * call time.
     */
    MainActivity main;

    @Before
    public void signIn() {
        main = AppTestSupport.signIn();
        // MainActivity caches the report types and then the vehicles the filter dialog offers.
        waitFor(() -> new DataSource(main).getAsset() != null);
    }

    FragmentReport report() {
        // findFragmentById gives null when the frame is empty, and a different fragment there
        // makes the cast throw.
        return (FragmentReport) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens Reports from the bottom bar and taps its filter card; returns the filter dialog. */
    Dialog openFromBottomBar() {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_report);
        idle(50);
        return tapFilterCard();
    }

    /** The card a report screen opened from the bottom bar or the drawer offers before any report. */
    Dialog tapFilterCard() {
        // The card shows only before any report. Checking it first turns a hidden card into a
        // clear failure instead of a silent click.
        assertEquals(View.VISIBLE, report().crdFilter.getVisibility());
        report().crdFilter.performClick();
        idle(50);
        return ShadowDialog.getLatestDialog();
    }

    /** The toolbar's filter action, once a report is shown. */
    Dialog openFilter() {
        shadowOf(main).clickMenuItem(R.id.acton_filter);
        idle(50);
        return ShadowDialog.getLatestDialog();
    }

    Dialog choose(Dialog dialog, String reportName, String vehicle, String range) {
        // The report is picked first because it decides which other fields the dialog shows.
        pick(dialog, R.id.spnReport, reportName);
        if (vehicle != null) {
            pick(dialog, R.id.spnAssets, vehicle);
        }
        pick(dialog, R.id.spnDateRange, range);
        return dialog;
    }

    private void pick(Dialog dialog, int spinner, String item) {
        Spinner s = dialog.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            // The first item starting with the text wins, so a name that prefixes another picks
            // whichever comes first.
            if (s.getItemAtPosition(i).toString().startsWith(item)) {
                s.setSelection(i);
                idle(50);
                return;
            }
        }
        // A missing item fails the test with its name, rather than leaving the old selection in
        // place.
        throw new AssertionError(item + " is not offered");
    }

    /** Sets a From or To field through its date and time pickers to midnight, days from today. */
    void pickDate(Dialog dialog, int field, int days) {
        dialog.findViewById(field).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Negative days go back; Calendar.add rolls over month and year boundaries.
        c.add(Calendar.DAY_OF_YEAR, days);
        ((DatePicker) date.findViewById(R.id.strDTPDialog)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.findViewById(R.id.txtOK).performClick();
        // The date dialog's OK opens a time dialog, now the latest one, with its own OK id.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        idle(50);
    }

    /** Taps Go and waits until the screen has the server's answer. */
    void go(Dialog dialog) {
        dialog.findViewById(R.id.btnGo).performClick();
        // The loading image hides once the server answers; the idle that follows lets the list lay
        // out.
        waitFor(() -> report().gifImageView.getVisibility() == View.GONE);
        idle(100);
    }

    void show(String reportName, String vehicle, String range) {
        go(choose(openFilter(), reportName, vehicle, range));
    }

    String title() {
        return main.toolbarTitle.getText().toString();
    }

    /** The rows the report list shows, header first, each row's cells joined by '|'. */
    List<String> rows() {
        RecyclerView list = report().rcReports;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Line breaks between a row's texts become '|'. Trimming first keeps leading or
            // trailing breaks from making empty cells.
            rows.add(AppTestSupport.screenText(list.getChildAt(i)).trim().replace('\n', '|'));
        }
        return rows;
    }

    /** The message of the alert shown last, or "" when none is showing. */
    String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // A dismissed dialog stays the latest one, so isShowing decides. A dialog without a
        // message view also gives "".
        return message != null && dialog.isShowing() ? message.getText().toString() : "";
    }
}
