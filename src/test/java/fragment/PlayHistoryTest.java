/*
 * Tests history playback in FragmentMoveCar, which asks for a vehicle and a time range in a
 * dialog. choose fills that dialog and taps Go, and route also waits until a polyline has been
 * drawn on gMap. play advances the main looper by simulated time, so playback steps run without
 * real waiting. Markers are told apart by the drawable their icon was made from. The tests read
 * the fragment's gMap, rmList, animHandler and animRunnable fields directly.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import entity.ReportModel;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {
    private static final LatLng SHIVAJINAGAR = new LatLng(18.5308, 73.8475), HINJEWADI = new LatLng(18.5913, 73.7389);
    private MainActivity main;

    /** The vehicle and range dialog the screen opens once the device list has arrived. */
    private Dialog choiceDialog() {
        // Several dialogs are shown in turn, so the wait is for the one that contains the vehicle
        // spinner.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.spnAssets) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void pickTime(Dialog dialog, int row, int hour, int minute) {
        // Tapping the start or end row opens a time picker dialog, which is now the latest one;
        // its OK button applies the time.
        dialog.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.startTimePicker);
        time.setHour(hour);
        time.setMinute(minute);
        picker.findViewById(R.id.txtOk).performClick();
    }

    /** Picks vehicle (spinner position) and today's hours, taps Go; returns the screen. */
    private FragmentMoveCar choose(Dialog dialog, int vehicle, int fromH, int fromM, int toH, int toM) {
        ((Spinner) dialog.findViewById(R.id.spnAssets)).setSelection(vehicle);
        // The short idle lets the spinner's posted selection callback run before the times are
        // picked.
        AppTestSupport.idle(20);
        pickTime(dialog, R.id.linStartTime, fromH, fromM);
        pickTime(dialog, R.id.linEndTIme, toH, toM);
        dialog.findViewById(R.id.btnGo).performClick();
        // Returns the fragment at once without waiting for data. route adds the wait for the
        // polyline.
        return (FragmentMoveCar) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private FragmentMoveCar route(Dialog dialog, int vehicle, int fromH, int fromM, int toH, int toM) {
        final FragmentMoveCar screen = choose(dialog, vehicle, fromH, fromM, toH, toM);
        AppTestSupport.waitFor(() -> screen.gMap != null && !screen.gMap.getPolylines().isEmpty());
        return screen;
    }

    private Dialog filter() {
        ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.acton_filter, 0);
        AppTestSupport.idle(20);
        return choiceDialog();
    }

    private static List<Marker> markers(FragmentMoveCar screen, int icon) {
        List<Marker> out = new ArrayList<>();
        for (Marker m : screen.gMap.getMarkers()) {
            // Compares the resource id behind each marker's icon, so start, end, car and stop
            // markers can be counted separately.
            if (m.getIcon().getResourceId() == icon) {
                out.add(m);
            }
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheHistoryOfAVehicleAndToastsARangeWithout() {
        main = AppTestSupport.signIn();
        ExpandableListView drawer = main.findViewById(R.id.listView);
        // Expands drawer group 1 and then taps its first child. Packed positions are converted to
        // flat positions because expanding a group shifts the flat list.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        AppTestSupport.idle(20);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Dialog dialog = choiceDialog();
        Spinner vehicles = dialog.findViewById(R.id.spnAssets);
        assertEquals(4, vehicles.getCount());
        assertEquals("MH12CD5678 Suresh Patil", vehicles.getItemAtPosition(1));

        // Vehicle position 0 from 08:30 to 09:00 today.
        FragmentMoveCar screen = route(dialog, 0, 8, 30, 9, 0);
        List<LatLng> line = screen.gMap.getPolylines().get(0).getPoints();
        assertEquals(SHIVAJINAGAR, line.get(0));
        // The start marker sits on the first route point and the end marker on the last.
        assertEquals(line.get(0), markers(screen, R.drawable.start_marker).get(0).getPosition());
        assertEquals(line.get(line.size() - 1), markers(screen, R.drawable.end_marker).get(0).getPosition());
        assertEquals(" MH12AB1234 Ravi Kumar", text(R.id.txtAssetInfo));

        main.findViewById(R.id.txtPlayVehicle).performClick();
        // 30 s of simulated play moves the car marker off the starting point.
        play(30000);
        Marker car = markers(screen, R.drawable.green_verticle_top).get(0);
        assertNotEquals(line.get(0), car.getPosition());
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The shown time must be today between 08:30 and 08:49 with :00 seconds, matching the
        // range chosen.
        assertTrue(text(R.id.txtDateTime), text(R.id.txtDateTime).matches(today + " 08:[34]\\d:00"));
        assertFalse(text(R.id.txtLocation).isEmpty());
        assertTrue(text(R.id.txtSpeed).matches("[1-9]\\d* km/hr"));
        // The distance must be a whole or decimal number of km and must no longer read "0 km".
        assertTrue(text(R.id.txtDistance).matches("\\d+(\\.\\d+)? km") && !text(R.id.txtDistance).equals("0 km"));
        // After another 120 s the playback has ended: the car marker is removed and the play
        // button is shown again.
        play(120000);
        assertFalse(screen.gMap.getMarkers().contains(car));
        assertTrue(main.findViewById(R.id.txtPlayVehicle).isShown());
        int drawn = screen.gMap.getPolylines().size();
        main.findViewById(R.id.txtShowRout).performClick();
        // Show route adds exactly one polyline, with the same points as the first one drawn.
        assertEquals(drawn + 1, screen.gMap.getPolylines().size());
        assertEquals(line, screen.gMap.getPolylines().get(drawn).getPoints());

        // Vehicle position 3 over the whole day has no history, so only a toast appears. gMap may
        // still be null, and that also counts as nothing drawn.
        final FragmentMoveCar other = choose(filter(), 3, 0, 0, 23, 59);
        AppTestSupport.waitFor(() -> "previous data not available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(other.gMap == null || other.gMap.getPolylines().isEmpty());
    }

    @Test
    public void stopMarkersMarkInteriorIgnitionOffPointsUnlessLeftOut() {
        main = AppTestSupport.signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_play);
        // 08:10-09:40: ignition off at 08:10 (first point), 08:20, 09:20, and 09:30, 09:40 (the last two)
        FragmentMoveCar screen = route(choiceDialog(), 0, 8, 10, 9, 40);
        List<Marker> stops = markers(screen, R.drawable.stepmarker);
        // Two stop markers remain, for the two interior ignition-off points of the range, at the
        // two expected places.
        assertEquals(2, stops.size());
        assertEquals(SHIVAJINAGAR, stops.get(0).getPosition());
        assertEquals(HINJEWADI, stops.get(1).getPosition());

        Dialog dialog = filter();
        ((Switch) dialog.findViewById(R.id.ignSwitch)).setChecked(false);
        screen = route(dialog, 0, 8, 10, 9, 40);
        assertTrue(markers(screen, R.drawable.stepmarker).isEmpty());
        assertEquals(1, markers(screen, R.drawable.start_marker).size());
    }

    @Test
    public void distanceShownIsTheShownPointsDistanceFromTheStartAndStopResetsIt() {
        main = AppTestSupport.signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_play);
        FragmentMoveCar screen = route(choiceDialog(), 0, 8, 36, 8, 50);
        main.findViewById(R.id.txtPlayVehicle).performClick();
        int checked = 0;
        // Steps in 100 ms of simulated time until the play button reappears at the end, or for at
        // most 400 steps.
        for (int tick = 0; tick < 400 && !main.findViewById(R.id.txtPlayVehicle).isShown(); tick++) {
            play(100);
            String shown = text(R.id.txtDistance), time = text(R.id.txtDateTime);
            for (ReportModel point : screen.rmList) {
                // Matches the shown time against each loaded point's date and time to find the
                // point on display.
                if (time.equals(point.getGPSDATE() + " " + point.getGPSTIME())) {
                    // One or two decimals with no trailing zero are allowed, for example "3.5 km"
                    // or "3.05 km", but not "3.50 km" or "3.0 km".
                    assertTrue(shown, shown.matches("\\d+(\\.\\d?[1-9])? km"));
                    // The shown figure must be within 0.0051 of the point's CUM_DISTANCE, which
                    // allows only rounding to two places.
                    assertEquals(time, Double.parseDouble(point.getCUM_DISTANCE()), Double.parseDouble(shown.replace(" km", "")), 0.0051);
                    checked++;
                }
            }
        }
        // Over 100 matched steps show that the check ran along most of the playback, not on a few
        // points.
        assertTrue(checked > 100);

        main.findViewById(R.id.txtPlayVehicle).performClick();
        play(20000);
        assertNotEquals("0 km", text(R.id.txtDistance));
        main.findViewById(R.id.imgStop).performClick();
        // Stop resets the distance to "0 km" and the time to the start of the range, 08:36.
        assertEquals("0 km", text(R.id.txtDistance));
        assertTrue(text(R.id.txtDateTime).endsWith(" 08:36:00"));

        // a paused playback is dropped with the screen
        main.findViewById(R.id.txtPlayVehicle).performClick();
        play(300);
        main.findViewById(R.id.imgPaused).performClick();
        play(300);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        AppTestSupport.idle(100);
        // After pausing and switching tabs, no posted animRunnable may remain on animHandler.
        assertFalse(screen.animHandler.hasCallbacks(screen.animRunnable));
    }
}
