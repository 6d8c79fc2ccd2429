/*
 * Opens FragmentAssetSummary from a dashboard row, a tracking row and a control panel, and checks
 * its figures against four things: the row, a picked date range, the saved fuel settings and a
 * range with no data. Every helper works on the main field, which each test sets on sign-in. rowOf
 * selects a tab and finds the vehicle's row, openSummary taps the row's summary button, and pick
 * drives the date dialog and then the time dialog. txtFuelCost serves as the reload signal: it
 * shows "-" until the first load, and pick blanks it and then waits for it to be filled again.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class AssetSummaryTest {
    private static final int[] FIGURES = {R.id.txtMaxSpeed, R.id.txtTotalDispance, R.id.txtTotalTimeTravel, R.id.txtTotalidleTime,
            R.id.txtTotalStopTime, R.id.txtEngineOnTIme, R.id.txtTotalStops, R.id.txtAverageSpeed};
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String figures() {
        StringBuilder s = new StringBuilder();
        for (int id : FIGURES) {
            s.append(text(id)).append(' ');
        }
        return s.toString().trim();
    }

    /** Opens the bottom bar's tab and waits for the list with the vehicle's row. */
    private View rowOf(int tab, int listId, String vehicleNo) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        View[] row = new View[1];
        AppTestSupport.waitFor(() -> {
            RecyclerView list = main.findViewById(listId);
            if (list != null) {
                // Lays the list out 20000 px tall, so rows that would fall below a phone screen
                // are also bound as children and can be searched.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 20000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Matches on the heading's prefix, since the heading may hold more after the
                    // vehicle number; when several rows match, the last one wins.
                    if (((TextView) list.getChildAt(i).findViewById(R.id.txtHeading)).getText().toString().startsWith(vehicleNo)) {
                        row[0] = list.getChildAt(i);
                    }
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the row's summary button; waits for the summary and its fuel figures. */
    private void openSummary(View row) {
        row.findViewById(R.id.imgReport).performClick();
        AppTestSupport.idle(50);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentAssetSummary);
        // The fuel cost shows "-" until the summary's first load completes.
        AppTestSupport.waitFor(() -> !text(R.id.txtFuelCost).equals("-"));
    }

    /** Picks a date and time with the range bound's pickers; waits until the summary has reloaded. */
    private void pick(int bound, int year, int month, int day, int hour, int minute) {
        ((TextView) main.findViewById(R.id.txtFuelCost)).setText("");
        // Tapping a range bound opens a date dialog; confirming it opens a time dialog, so each is
        // taken as the latest dialog at that moment.
        main.findViewById(bound).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.strDTPDialog)).updateDate(year, month, day);
        dates.findViewById(R.id.txtOK).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        ((TimePicker) times.findViewById(R.id.startTimePicker)).setHour(hour);
        ((TimePicker) times.findViewById(R.id.startTimePicker)).setMinute(minute);
        times.findViewById(R.id.txtOk).performClick();
        // The summary reloads after the time is confirmed; the blanked fuel cost being filled
        // again shows the reload arrived.
        AppTestSupport.waitFor(() -> !text(R.id.txtFuelCost).equals(""));
    }

    private static float number(String s) {
        return Float.parseFloat(s);
    }

    @Test
    public void showsTodayThenAPickedRange() {
        main = AppTestSupport.signIn();
        View row = rowOf(R.id.action_dashboard, R.id.rcDashboard, "MH12CD5678");
        // The row's text is captured before the summary replaces the dashboard.
        String today = AppTestSupport.screenText(row);
        openSummary(row);
        assertEquals("MH12CD5678", text(R.id.txtCarNo));
        // today's figures are the ones the dashboard row shows
        assertTrue(today, today.contains(" Travel: " + text(R.id.txtTotalTimeTravel) + "\n Stop: " + text(R.id.txtTotalStopTime)
                + "  Idle: " + text(R.id.txtTotalidleTime) + "\n"));
        assertTrue(today, today.contains(" " + text(R.id.txtTotalDispance) + "km\n"));
        assertTrue(today, today.contains(" Avg " + text(R.id.txtAverageSpeed) + "km/h\n"));
        String todays = figures();

        // Yesterday is taken from the device clock. Calendar months count from 0, which is why the
        // expected text adds 1 to the month.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int y = yesterday.get(Calendar.YEAR), m = yesterday.get(Calendar.MONTH), d = yesterday.get(Calendar.DAY_OF_MONTH);
        pick(R.id.txtDateRangePickerstartDate, y, m, d, 6, 30);
        pick(R.id.txtDateRangePickerEndDate, y, m, d, 12, 0);
        // The time is shown without zero padding and with seconds fixed at 00, so noon appears as
        // "12:0:00".
        assertEquals(d + "/" + (m + 1) + "/" + y + " 6:30:00", text(R.id.dtPickerDatestartDate));
        assertEquals(d + "/" + (m + 1) + "/" + y + " 12:0:00", text(R.id.dtPickerDateEndDate));
        assertNotEquals(todays, figures());
        // The pattern expects an integer top speed, a decimal distance, four durations in
        // hh:mm:ss, an integer stop count and a decimal average speed.
        assertTrue(figures(), figures().matches("\\d+ [0-9.]+ (\\d\\d:\\d\\d:\\d\\d ){4}\\d+ [0-9.]+"));
        // fuel for the range: its distance at the vehicle's mileage
        assertEquals(number(text(R.id.txtTotalDispance)) / 5, number(text(R.id.txtFuelConsumption)), 0.001);
    }

    @Test
    public void opensForTheVehicleFromTrackingAndFromItsControlPanel() {
        main = AppTestSupport.signIn();
        openSummary(rowOf(R.id.action_tracking, R.id.rcTracking, "MH12AB1234"));
        assertEquals("MH12AB1234 Ravi Kumar", text(R.id.txtCarNo));
        String fromTracking = figures();

        // Back leaves the summary; the same vehicle's summary is then reached through its control
        // panel instead of the tracking list.
        main.onBackPressed();
        rowOf(R.id.action_dashboard, R.id.rcDashboard, "MH12AB1234").findViewById(R.id.imgControlPanel).performClick();
        AppTestSupport.idle(50);
        main.findViewById(R.id.btnAssetSummary).performClick();
        // The summary fragment replaces the control panel, so the wait also covers the fuel view
        // not existing yet.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.txtFuelCost) != null && !text(R.id.txtFuelCost).equals("-"));
        // Both ways open the same vehicle over the same default range, so all eight figures must
        // match.
        assertEquals(fromTracking, figures());
    }

    @Test
    public void fuelUsedAndItsCostFollowTheMileageAndPriceSaved() {
        main = AppTestSupport.signIn();
        openSummary(rowOf(R.id.action_dashboard, R.id.rcDashboard, "MH14EF9012"));
        // The submit button opens the fuel dialog; Go saves the mileage and price and shows a
        // "Data Updated" toast.
        main.findViewById(R.id.btnSubmit).performClick();
        Dialog fuel = ShadowDialog.getLatestDialog();
        ((EditText) fuel.findViewById(R.id.edMillage)).setText("8");
        ((EditText) fuel.findViewById(R.id.edFuelPrice)).setText("100");
        fuel.findViewById(R.id.btnGo).performClick();
        AppTestSupport.waitFor(() -> "Data Updated".equals(ShadowToast.getTextOfLatestToast()));
        // the reload after the save shows fuel at the new figures
        float used = number(text(R.id.txtTotalDispance)) / 8;
        AppTestSupport.waitFor(() -> Math.abs(number(text(R.id.txtFuelConsumption)) - used) < 0.001);
        assertEquals(used * 100, number(text(R.id.txtFuelCost)), 0.01);

        main.findViewById(R.id.btnSubmit).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Reopening the dialog must show the values just saved.
        assertEquals("8", ((EditText) again.findViewById(R.id.edMillage)).getText().toString());
        assertEquals("100", ((EditText) again.findViewById(R.id.edFuelPrice)).getText().toString());
    }

    @Test
    public void aRangeWithoutDataShowsNoRecordsFound() {
        main = AppTestSupport.signIn();
        openSummary(rowOf(R.id.action_dashboard, R.id.rcDashboard, "MH12AB1234"));
        // The range covers a whole month, from the first day at 00:00 to the last at 23:59, for
        // which the server returns no data.
        pick(R.id.txtDateRangePickerstartDate, 2020, 0, 1, 0, 0);
        pick(R.id.txtDateRangePickerEndDate, 2020, 0, 31, 23, 59);
        assertEquals("00 00 00 00 00 00 00 00", figures());
        assertEquals("00", text(R.id.txtFuelConsumption));
        assertEquals("00", text(R.id.txtFuelCost));
        // screenText renders the dialog's message and its button as separate lines.
        assertEquals("No records found.\nOk\n", AppTestSupport.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
