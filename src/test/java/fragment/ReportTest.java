/*
 * Robolectric tests of the report screen itself: most open the filter dialog from the bottom bar,
 * the drawer or the toolbar, pick a report, vehicle and date range through ReportScreen's helpers,
 * tap Go and check the toolbar title, the header texts and the listed rows. One test reaches the
 * screen from the tracking list through the map screen's report button instead. assertRow looks
 * for a single data row that holds several text fragments, while the speed graph test reads the
 * plot's series and compares it with the fragment's report list. ShadowFig replaces Fig's method
 * lookup so the graph's formatter can set paint colors in this test environment.
 */
package fragment;

import static com.valmefen.tracker.AppTestSupport.idle;
import static com.valmefen.tracker.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidplot.xy.XYSeries;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.halfhp.fig.Fig;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.MapsActivity;
import com.valmefen.tracker.R;

import entity.NavigationItem;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * instrumentedPackages lets Robolectric apply ShadowFig to a library class outside the Android
 * SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp", shadows = ReportTest.ShadowFig.class, instrumentedPackages = "com.halfhp.fig")
public class ReportTest extends ReportScreen {

    /**
     * The speed graph's formatter XML sets paint colors through Fig, which takes the first public
     * method of the name; on this JVM that is Paint.setColor(long), which Fig cannot fill. Here it
     * takes the overload without a long parameter, setColor(int).
     */
    @Implements(value = Fig.class, isInAndroidSdk = false)
    public static class ShadowFig {
        @Implementation
        protected static Method getMethodByName(Class<?> type, String name) throws NoSuchMethodException {
            Method found = null;
            for (Method m : type.getMethods()) {
                // The first matching name is kept, and a later match replaces it only if it has no
                // long parameter, so with setColor(long) and setColor(int) present in either order
                // the result is setColor(int). Names compare without regard to case.
                if (m.getName().equalsIgnoreCase(name) && (found == null || !Arrays.asList(m.getParameterTypes()).contains(long.class))) {
                    found = m;
                }
            }
            // A name with no public method at all fails with NoSuchMethodException.
            if (found == null) {
                throw new NoSuchMethodException(name);
            }
            return found;
        }
    }

    /** A data row (after the header) holding every part, in a report of the given title. */
    private void assertRow(String reportTitle, String... parts) {
        // The toolbar title is checked first, so a fragment found under the wrong report still
        // fails.
        assertEquals(reportTitle, title());
        List<String> rows = rows();
        for (String row : rows.subList(1, rows.size())) {
            boolean all = true;
            for (String part : parts) {
                // Matching is by substring on the '|'-joined row, so a fragment such as "
                // 08:30:00|" pins a time to the end of a cell that begins with a date. The &= does
                // not short-circuit.
                all &= row.contains(part);
            }
            if (all) {
                return;
            }
        }
        // The failure message lists every shown row, which helps to see what the screen actually
        // held.
        throw new AssertionError(String.join(", ", parts) + " not in " + rows);
    }

    @Test
    public void reportsFromTheDrawerShowTheChosenVehiclesTripsAndSearchThem() {
        // Opening Reports from the drawer must show the same filter card as the bottom bar.
        main.onNavigationDrawerItemSelected(0, new NavigationItem("Reports"));
        idle(50);
        Dialog dialog = tapFilterCard();
        // For this sign-in the dialog offers fifteen report types and four vehicles.
        assertEquals(15, ((Spinner) dialog.findViewById(R.id.spnReport)).getCount());
        assertEquals(4, ((Spinner) dialog.findViewById(R.id.spnAssets)).getCount());
        go(choose(dialog, "Trip Report", "MH12AB1234", "Today"));
        assertEquals("MH12AB1234 Ravi Kumar", report().txtVehicleInfo.getText().toString());
        assertRow("Trip Report", " 08:30:00|", " 09:20:00|00:50:00|Ignition Off|0.95|Shivajinagar, Pune|Hinjewadi Phase 1, Pune");
        assertRow("Trip Report", " 17:30:00|", " 18:12:00|00:42:00|");

        SearchView search = (SearchView) main.toolBar.getMenu().findItem(R.id.action_search).getActionView();
        int all = rows().size();
        // Passing false sets the text without submitting, so the list filters as the text changes;
        // lowercase "hinjewadi" still matches "Hinjewadi", so the filter ignores case.
        search.setQuery("hinjewadi", false);
        waitFor(() -> rows().size() < all);
        for (String row : rows().subList(1, rows().size())) {
            // Only the trip starting at 17:30 has Hinjewadi Phase 1 as its start location; the
            // morning trip lists it only as its last location.
            assertTrue(row, row.contains(" 17:30:00|") && row.contains("|Hinjewadi Phase 1, Pune|"));
        }

        show("Trip Report", "MH12GH3456", "Today");
        // Today has no trips for this vehicle, so an alert with the record-not-found string is
        // shown instead of rows.
        assertEquals(main.getString(R.string.record_not_found), alert());
        show("Trip Report", "MH12GH3456", "Last Week");
        assertEquals("MH12GH3456 Prakash More", report().txtVehicleInfo.getText().toString());
        assertRow("Trip Report", " 10:00:00|", " 10:30:00|00:30:00|", "|Baner, Pune|Shivajinagar, Pune");
    }

    @Test
    public void mapsReportButtonShowsTodaysHistoryOfThatVehicle() {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        // The tracking list loads from the server, so the test waits until the wanted vehicle
        // appears in it.
        waitFor(() -> main.findViewById(R.id.rcTracking) != null && AppTestSupport.screenText(main.findViewById(R.id.rcTracking)).contains("MH12CD5678"));
        RecyclerView list = main.findViewById(R.id.rcTracking);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.screenText(list.getChildAt(i)).contains("MH12CD5678")) {
                // Clicking the row's card starts the map screen for that vehicle.
                list.getChildAt(i).findViewById(R.id.cardView).performClick();
            }
        }
        Intent toMap = shadowOf(main).getNextStartedActivity();
        // Other activities may have been started before, so the queue is drained until an intent
        // for MapsActivity turns up.
        while (toMap.getComponent() == null || !toMap.getComponent().getClassName().equals(MapsActivity.class.getName())) {
            toMap = shadowOf(main).getNextStartedActivity();
        }
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, toMap).setup().get();
        maps.findViewById(R.id.btnReport).performClick();
        // The report button starts MainActivity again; the new instance replaces main so report()
        // and title() read from it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(maps).getNextStartedActivity()).setup().get();
        waitFor(() -> "History Report".equals(title()));
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("MH12CD5678 Suresh Patil", report().txtVehicleInfo.getText().toString());
        // The history covers the whole of today, from midnight to 23:59:59.
        assertEquals("From: " + today + " 00:00:00 To:" + today + " 23:59:59", report().txtReportDuration.getText().toString());
        assertTrue(Double.parseDouble(report().txtTotalDistance.getText().toString().replace("Distance : ", "")) > 0);
        assertRow("History Report", "|" + today + " 00:00:00|0|", "|Hadapsar Industrial Estate, Pune");
    }

    @Test
    public void eachListReportShowsTheServersRowsForTheVehicleInItsOwnColumns() {
        Dialog dialog = choose(openFromBottomBar(), "History Report", "MH12AB1234", "Today");
        assertEquals(View.GONE, dialog.findViewById(R.id.txtSpeedLimit).getVisibility());
        ((EditText) dialog.findViewById(R.id.txtDuration)).setText("30");
        go(dialog);
        assertRow("History Report", " 00:30:00|0|");
        assertTrue(rows().get(1), rows().get(1).contains(" 00:00:00|") && rows().get(2).contains(" 00:30:00|"));
        assertTrue(report().txtTotalDistance.getText().toString().startsWith("Distance : "));

        show("Driving Report", "MH12AB1234", "Today");
        assertRow("Driving Report", "Running|", " 08:40:00|30|15302.58|Shivajinagar, Pune");
        show("Idle Report", "MH12AB1234", "Today");
        assertRow("Idle Report", " 08:56:00|", " 09:20:00|00:24:00|Hinjewadi Phase 1, Pune");
        show("Stop Report", "MH12AB1234", "Today");
        assertRow("Stop Report", " 00:00:00|", " 08:30:00|08:30:00|Shivajinagar, Pune");

        dialog = choose(openFilter(), "Overspeed Report", "MH12AB1234", "Today");
        // Overspeed takes a speed limit and hides the duration field, the reverse of History
        // Report.
        assertEquals(View.GONE, dialog.findViewById(R.id.txtDuration).getVisibility());
        ((EditText) dialog.findViewById(R.id.txtSpeedLimit)).setText("40");
        go(dialog);
        assertRow("Overspeed Report", "Overspeed|", " 08:43:00|42|Shivajinagar, Pune");
        for (String row : rows().subList(1, rows().size())) {
            // In "Overspeed|<date> 08:43:00|42|Shivajinagar, Pune" index 2 is the speed, 42, which
            // must exceed the 40 entered as the limit.
            assertTrue(row, Integer.parseInt(row.split("\\|")[2]) > 40);
        }

        show("AC Report", "MH12AB1234", "Today");
        assertRow("AC Report", "AC On|", " 17:55:00|12|Kothrud, Pune");
        assertRow("AC Report", "AC Off|", " 19:40:00|3|Shaniwar Wada, Pune");
        show("Fuel Report", "MH12AB1234", "Today");
        assertRow("Fuel Report", "00:10:00|40.0|", " 00:10:00");
        show("Powercut Report", "MH12AB1234", "Today");
        assertRow("Powercut Report", "MH12AB1234|Ravi Kumar|Power Cut|", "|13:00:00|", "|Hinjewadi Phase 1, Pune");
        assertRow("Powercut Report", "|Power Restored|", "|13:20:00|");
        show("Temperature Report", "MH12AB1234", "Today");
        assertRow("Temperature Report", " 00:10:00|0|Stopped|29.0|0|Shivajinagar, Pune");
        show("VPS Report", "MH12CD5678", "Today");
        assertRow("VPS Report", "|06:45:00|", " 06:45:00|0");
        assertRow("VPS Report", "|07:40:00|", " 07:40:00|0");
        show("Overidle Report", "MH12AB1234", "Today");
        assertRow("Overridle Report", "|09:06:00|", " 09:06:00|0");
        assertRow("Overridle Report", "|20:10:00|", " 20:10:00|0");
    }

    @Test
    public void vehicleSummaryListsEveryVehicleAndSaysWhenTheRangeHasNoData() {
        Dialog dialog = choose(openFromBottomBar(), "Vehicle Summary", null, "Today");
        // Vehicle Summary covers every vehicle, so the vehicle spinner is hidden and choose is
        // given null to skip it.
        assertEquals(View.GONE, dialog.findViewById(R.id.spnAssets).getVisibility());
        go(dialog);
        assertEquals("Vehicle Summary", title());
        List<String> rows = rows();
        // The header plus one row for each of the four vehicles.
        assertEquals(5, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("MH12AB1234|"));
        // The last vehicle has 0 in its second cell and 0.00 in its third for today.
        assertTrue(rows.get(4), rows.get(4).startsWith("MH12GH3456|0|0.00|"));
        assertTrue(Double.parseDouble(rows.get(1).split("\\|")[2]) > 0);

        dialog = choose(openFilter(), "Vehicle Summary", null, "Today");
        // A custom range from ten days ago to nine days ago, both at midnight, in which the server
        // has no rows.
        pickDate(dialog, R.id.txtDateRangePickerstartDate, -10);
        pickDate(dialog, R.id.txtDateRangePickerEndDate, -9);
        go(dialog);
        assertEquals("No record found.", alert());
    }

    @Test
    public void distanceSummaryShowsOneRowPerDayOfTheRange() {
        go(choose(openFromBottomBar(), "Distance Summary", "MH12AB1234", "Last Three Day"));
        assertEquals("Distance Summary", title());
        List<String> rows = rows();
        // Last Three Day gives a header and three data rows, one per day, each with a different
        // date and today among them.
        assertEquals(4, rows.size());
        HashSet<String> days = new HashSet<>();
        for (String row : rows.subList(1, 4)) {
            String[] cells = row.split("\\|");
            assertEquals("MH12AB1234", cells[0]);
            assertTrue(row, Double.parseDouble(cells[1]) > 0);
            days.add(cells[2]);
        }
        assertEquals(3, days.size());
        assertTrue(days.contains(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));

        show("Distance Summary", "MH12GH3456", "Today");
        assertEquals(main.getString(R.string.record_not_found), alert());
    }

    @Test
    public void speedGraphPlotsTheSpeedsInPlaceOfTheListUntilAnotherReport() {
        go(choose(openFromBottomBar(), "Speed Graph Report", "MH12AB1234", "Today"));
        assertEquals("Speed Graph Report", title());
        FragmentReport report = report();
        assertEquals(View.VISIBLE, report.xyplot.getVisibility());
        assertEquals(View.GONE, report.rcReports.getVisibility());
        List<XYSeries> series = report.xyplot.getRegistry().getSeriesList();
        assertEquals(1, series.size());
        // The plot has one point per entry in excellReportList.
        assertEquals(report.excellReportList.size(), series.get(0).size());
        int max = 0;
        for (int i = 0; i < series.get(0).size(); i++) {
            // Each y value is the entry's SPEED truncated to int, so "42.7" plots as 42.
            assertEquals((int) Double.parseDouble(report.excellReportList.get(i).getSPEED()), series.get(0).getY(i).intValue());
            max = Math.max(max, series.get(0).getY(i).intValue());
        }
        // A nonzero maximum shows the speeds are not all zero.
        assertNotEquals(0, max);

        show("Speed Graph Report", "MH12CD5678", "Today");
        series = report.xyplot.getRegistry().getSeriesList();
        // Showing another vehicle replaces the series rather than adding a second one.
        assertEquals(1, series.size());
        assertEquals(report.excellReportList.size(), series.get(0).size());
        assertEquals((int) Double.parseDouble(report.excellReportList.get(0).getSPEED()), series.get(0).getY(0).intValue());

        show("Distance Summary", "MH12AB1234", "Today");
        // A list report hides the plot again and fills the list.
        assertEquals(View.GONE, report.xyplot.getVisibility());
        assertTrue(rows().size() > 1);
    }
}
