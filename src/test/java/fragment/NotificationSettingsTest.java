/*
 * Drives the Settings and Notifications entries of the drawer under the site_a account, signing in
 * again before each test. A Settings row opens a FragmentFinalSetting for one vehicle. Bulk
 * Setting opens a FragmentBulkSetting, whose Save opens a FragmentFinalSetting for the ticked
 * vehicles. Both dialogs are looked up by the fragment tag "dialog". save taps Save, returns the
 * alert message and closes both the alert and the dialog, and notifications reads every message
 * through the adapter. Tests check that saved switches persist per vehicle, that a kind switched
 * off disappears from the notifications, and the message shown when the server refuses a save.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import entity.NavigationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import utility.PreferenceManagerUtil;

/** Settings and Notifications from the drawer, as site_a (two vehicles) uses them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    private MainActivity main;

    @Before
    public void signIn() {
        main = AppTestSupport.signIn("site_a", "Site@123");
    }

    private View open(String entry) {
        // Selects the drawer entry by label and returns the root view of whatever fragment now
        // fills content_frame.
        main.onNavigationDrawerItemSelected(0, new NavigationItem(entry));
        AppTestSupport.idle(50);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** The row of the list whose text starts with the vehicle number, once the list has loaded. */
    private View row(ViewGroup list, String vehicle) {
        // Only rows already attached as children are searched. A missing vehicle throws an
        // AssertionError naming it, so the test fails with that vehicle number.
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.screenText(list.getChildAt(i)).startsWith(vehicle)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(vehicle + " not listed");
    }

    /** The settings dialog last opened, once its request is answered. */
    private FragmentFinalSetting settingsShown() {
        AppTestSupport.idle(50);
        // The dialog's progressDialog may be null if no request has started, so the wait accepts
        // either null or hidden.
        FragmentFinalSetting dialog = (FragmentFinalSetting) main.getSupportFragmentManager().findFragmentByTag("dialog");
        AppTestSupport.waitFor(() -> dialog.progressDialog == null || !dialog.progressDialog.isShowing());
        return dialog;
    }

    private FragmentFinalSetting individual(String vehicle) {
        row((ViewGroup) open("Settings").findViewById(R.id.rcDevices), vehicle).performClick();
        return settingsShown();
    }

    private boolean on(FragmentFinalSetting dialog, int id) {
        return ((Switch) dialog.getView().findViewById(id)).isChecked();
    }

    /** Taps Save and returns the message shown; closes the message and the dialog. */
    private String save(FragmentFinalSetting dialog) {
        ListAdapter rows = ((ListView) dialog.getView().findViewById(R.id.lstDevices)).getAdapter();
        // The row count is taken before Save and compared after the progress closes, so a save
        // that adds or removes rows in the dialog fails here.
        int shown = rows.getCount();
        dialog.getView().findViewById(R.id.imgSave).performClick();
        AppTestSupport.waitFor(() -> !dialog.progressDialog.isShowing());
        assertEquals("the dialog keeps its rows", shown, rows.getCount());
        // After the progress closes, the latest dialog is the result alert. Its message is
        // trimmed, but inner spaces are kept, as in "Setting  Not Saved".
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString().trim();
        alert.dismiss();
        // Closing the alert and then the dialog lets the next open start from the Settings list
        // again.
        dialog.getView().findViewById(R.id.imgClose).performClick();
        AppTestSupport.idle(50);
        return message;
    }

    /** Bulk Setting: ticks the vehicles (all with "Select all" when none given) and saves on to the switches. */
    private FragmentFinalSetting bulk(String... vehicles) {
        open("Settings").findViewById(R.id.btnBulkSetting).performClick();
        AppTestSupport.idle(50);
        View chooser = ((FragmentBulkSetting) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ViewGroup list = chooser.findViewById(R.id.lstDevices);
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        // With no vehicles given, Select all is tapped, and the wait holds until the first row
        // shows as checked.
        if (vehicles.length == 0) {
            chooser.findViewById(R.id.chkSlectAll).performClick();
            AppTestSupport.waitFor(() -> list.getChildCount() > 0 && ((Checkable) list.getChildAt(0)).isChecked());
        }
        for (String vehicle : vehicles) {
            // Each tap toggles that row's tick, so naming a vehicle twice leaves it unticked.
            row(list, vehicle).performClick();
        }
        chooser.findViewById(R.id.imgSave).performClick();
        return settingsShown();
    }

    /** The messages of the Notifications screen, each row bound by its adapter. */
    @SuppressWarnings("unchecked")
    private List<String> notifications() {
        RecyclerView list = open("Notifications").findViewById(R.id.rcNotifications);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder for each position reads every message without layout
            // or scrolling. View type 0 is used for all rows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            messages.add(((TextView) holder.itemView.findViewById(R.id.txtNtMessge)).getText().toString());
        }
        return messages;
    }

    private static boolean any(List<String> messages, String start) {
        for (String m : messages) {
            if (m.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchTurnedOffInOneVehiclesSettingsRemovesItsNotifications() {
        FragmentFinalSetting settings = individual("MH12AB1234");
        // Select all in the settings dialog turns every switch on, so SOS notifications for this
        // vehicle are produced.
        settings.getView().findViewById(R.id.chkSlectAll).performClick();
        assertEquals("Setting Saved", save(settings));
        assertTrue(any(notifications(), "MH12AB1234 SOS at "));

        settings = individual("MH12AB1234");
        assertTrue(on(settings, R.id.ntSOS));
        // Only the SOS switch is toggled off before this save.
        settings.getView().findViewById(R.id.ntSOS).performClick();
        assertEquals("Setting Saved", save(settings));

        // Reopening shows SOS off. Its notifications are gone, while ignition messages for the
        // same vehicle and all messages for the other vehicle remain.
        assertFalse(on(individual("MH12AB1234"), R.id.ntSOS));
        List<String> messages = notifications();
        assertFalse(any(messages, "MH12AB1234 SOS"));
        assertTrue(any(messages, "MH12AB1234 Ignition On at "));
        assertTrue(any(messages, "MH12CD5678 "));
    }

    @Test
    public void bulkSettingSavesTheSwitchesForTheChosenVehiclesOnly() {
        FragmentFinalSetting settings = bulk();
        settings.getView().findViewById(R.id.chkSlectAll).performClick();
        assertEquals("Setting Saved", save(settings));
        assertTrue(on(individual("MH12AB1234"), R.id.ntGPS));
        assertTrue(on(individual("MH12CD5678"), R.id.ntGPS));

        // Only MH12CD5678 is ticked. After all switches are turned on, GPS is turned off, so only
        // its GPS changes and the other vehicle keeps GPS on.
        settings = bulk("MH12CD5678");
        settings.getView().findViewById(R.id.chkSlectAll).performClick();
        settings.getView().findViewById(R.id.ntGPS).performClick();
        assertEquals("Setting Saved", save(settings));
        settings = individual("MH12CD5678");
        assertFalse(on(settings, R.id.ntGPS));
        assertTrue(on(settings, R.id.ntSOS));
        assertTrue(on(individual("MH12AB1234"), R.id.ntGPS));
    }

    @Test
    public void bulkSaveWithNoVehicleTickedClosesItsProgress() {
        open("Settings").findViewById(R.id.btnBulkSetting).performClick();
        AppTestSupport.idle(50);
        View chooser = ((FragmentBulkSetting) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        AppTestSupport.waitFor(() -> ((ViewGroup) chooser.findViewById(R.id.lstDevices)).getChildCount() > 0);
        chooser.findViewById(R.id.imgSave).performClick();
        FragmentFinalSetting settings = settingsShown();
        settings.getView().findViewById(R.id.imgSave).performClick();
        // The test has no assertion of its own: it passes only if the progress closes when Save
        // has no vehicle.
        AppTestSupport.waitFor(() -> !settings.progressDialog.isShowing());
    }

    @Test
    public void saveRefusedByTheServerShowsNotSaved() {
        ViewGroup rows = open("Settings").findViewById(R.id.rcDevices);
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0);
        // the password was changed elsewhere after the list loaded
        PreferenceManagerUtil.setPassword(main, "Old@123");
        row(rows, "MH12AB1234").performClick();
        assertEquals("Setting  Not Saved", save(settingsShown()));
    }
}
