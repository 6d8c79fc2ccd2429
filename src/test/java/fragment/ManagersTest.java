/*
 * Robolectric tests of the drawer's manager screens, driven as a user would: open a manager, fill
 * its add or edit dialog, submit, and read the table that follows. tapDrawer sets the screen field
 * and the table helpers read from it, so open must come before any table or row lookup. nextDialog
 * notes the latest dialog before an action and waits for a different one to show, which is how
 * each form, picker and alert is captured. New records carry a numeric suffix so they can be found
 * apart from the seeded rows.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmefen.tracker.AppTestSupport;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import utility.Constants;

/** The drawer's Managers: each manager's table and its add, edit or disable dialogs, as a signed-in user works them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class ManagersTest {
    /**
     * Listed in the order of the children under drawer group 2, so a name's index here is its
     * child position.
     */
    private static final String[] MANAGERS = {"Asset Manager", "Driver Manager", "Party Manager", "User Manager",
            "Complaint Manager", "Trip Manager", "Link Manager"};
    /**
     * nanoTime modulo 100000000 gives at most eight digits, added to names, phone numbers and
     * logins made in one test instance.
     */
    private final String unique = String.valueOf(System.nanoTime() % 100000000L);
    private MainActivity main;
    private Fragment screen;

    /** Taps the entry in the drawer's Managers group. */
    private void tapDrawer(String entry) {
        ExpandableListView list = main.findViewById(R.id.listView);
        // Clicking a group toggles it, so the Managers group is clicked only when collapsed; a
        // second click would close it.
        if (!list.isGroupExpanded(2)) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
        }
        int child = Arrays.asList(MANAGERS).indexOf(entry);
        // performItemClick takes a flat position, which shifts with expansion, so the packed child
        // position is converted after the group is open.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child)), 0);
        AppTestSupport.idle(50);
        screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the manager from the drawer and waits for its table. */
    private void open(String entry) {
        tapDrawer(entry);
        // Waits for more than one table row, so the manager's data has loaded and not just a first
        // row.
        AppTestSupport.waitFor(() -> table().getChildCount() > 1);
    }

    private TableLayout table() {
        return screen.getView().findViewById(R.id.table);
    }

    private String tableText() {
        return AppTestSupport.screenText(table());
    }

    private void waitForTable(String text) {
        // The table is checked in capitals throughout, so the needle is upper-cased before
        // matching.
        AppTestSupport.waitFor(() -> tableText().contains(text.toUpperCase()));
    }

    /** The text of the table row holding the text ("" when none does). */
    private String rowText(String text) {
        ViewGroup row = row(text);
        return row == null ? "" : AppTestSupport.screenText(row);
    }

    /**
     * Returns the first row whose screen text holds the upper-cased text, or null when none does.
     */
    private ViewGroup row(String text) {
        for (int i = 0; i < table().getChildCount(); i++) {
            if (AppTestSupport.screenText(table().getChildAt(i)).contains(text.toUpperCase())) {
                return (ViewGroup) table().getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the action and returns the dialog it opens, once laid out. */
    private static Dialog nextDialog(Runnable action) {
        // Capturing the latest dialog first lets the wait tell the new dialog apart from one
        // already shown earlier.
        final Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The extra 100 ms lets the new dialog lay out its views before they are looked up.
        AppTestSupport.idle(100);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog tapAdd() {
        return nextDialog(() -> ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.actionAdd, 0));
    }

    private Dialog tapRowIcon(String text) {
        // The row's first child is the icon that opens the edit or disable action for that record.
        return nextDialog(() -> row(text).getChildAt(0).performClick());
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private static String error(Dialog dialog, int id) {
        // String.valueOf turns an absent error into "null", so assertions compare plain strings.
        return String.valueOf(((EditText) dialog.findViewById(id)).getError());
    }

    /** Picks a date and then a time in the two picker dialogs that a date field opens. */
    private static void pickDateTime(Dialog form, int field, int day, int month, int year, int hour, int minute) {
        Dialog date = nextDialog(() -> form.findViewById(field).performClick());
        ((DatePicker) date.findViewById(R.id.strDTPDialog)).updateDate(year, month - 1, day);
        // The date dialog's OK opens the time dialog; note its button id differs in case from the
        // time dialog's.
        Dialog time = nextDialog(() -> date.findViewById(R.id.txtOK).performClick());
        TimePicker picker = time.findViewById(R.id.startTimePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        time.findViewById(R.id.txtOk).performClick();
    }

    private static void select(Dialog dialog, int spinner, String label) {
        Spinner s = dialog.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            // Matches by prefix of each item's rendered text, so a label like "Suresh Patil" finds
            // an entry with more after it; no match throws AssertionError.
            if (((TextView) s.getAdapter().getView(i, null, s)).getText().toString().startsWith(label)) {
                s.setSelection(i);
                AppTestSupport.idle(100);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, root first, so the first view of the type in child order is returned, or
        // null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Ticks the items in the multi-select vehicle list that the field opens, then taps OK. */
    private static void pickVehicles(Dialog form, int... positions) {
        AlertDialog choice = (AlertDialog) nextDialog(() -> form.findViewById(R.id.txtUDeviceName).performClick());
        // The choice dialog's list is found by type under its decor view, not by id.
        ListView list = find(choice.getWindow().getDecorView(), ListView.class);
        for (int position : positions) {
            // Each click toggles the tick at that position; 0 and 2 pick the first and third
            // vehicles.
            list.performItemClick(null, position, 0);
        }
        // The positive button writes the ticked vehicles into the form's field.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(50);
    }

    @Test
    public void driverManagerAddsAndEditsDriver() {
        main = AppTestSupport.signIn();
        open("Driver Manager");
        assertTrue(tableText().contains("SURESH PATIL"));
        String name = "Driver " + unique;
        Dialog add = tapAdd();
        type(add, R.id.txtDMName, name);
        type(add, R.id.txtDMMobile, "97" + unique);
        type(add, R.id.txtDMPresentCity, "Nashik");
        add.findViewById(R.id.btnSubmit).performClick();
        assertFalse(add.isShowing());
        waitForTable(name);
        assertTrue(rowText(name).contains("97" + unique + "\nNASHIK"));

        Dialog edit = tapRowIcon(name);
        assertEquals("97" + unique, ((EditText) edit.findViewById(R.id.txtDMMobile)).getText().toString());
        type(edit, R.id.txtDMPresentCity, "Satara");
        edit.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(() -> rowText(name).contains("SATARA"));
        assertFalse(rowText(name).contains("NASHIK"));
    }

    @Test
    public void partyManagerAddsPartiesWithGeofence() {
        main = AppTestSupport.signIn();
        open("Party Manager");
        assertTrue(tableText().contains("SAI LOGISTICS"));
        Dialog add = tapAdd();
        int geofences = ((Spinner) add.findViewById(R.id.spnGeofence)).getCount();
        select(add, R.id.spnGeofence, "Depot Swargate");
        type(add, R.id.txtPMName, "Party " + unique);
        type(add, R.id.txtPMContactPerson, "Meera Joshi");
        type(add, R.id.txtPhoneNo, "020" + unique);
        add.findViewById(R.id.btnSubmit).performClick();
        waitForTable("Party " + unique);
        assertTrue(rowText("Party " + unique).contains("MEERA JOSHI\n020" + unique));

        Dialog second = tapAdd();
        assertEquals(geofences, ((Spinner) second.findViewById(R.id.spnGeofence)).getCount());
        select(second, R.id.spnGeofence, "Office Shivajinagar");
        type(second, R.id.txtPMName, "Second " + unique);
        second.findViewById(R.id.btnSubmit).performClick();
        waitForTable("Second " + unique);
        assertTrue(tableText().contains("PARTY " + unique));
    }

    @Test
    public void userManagerAddsSubUserWhoSeesOnlyItsVehicles() {
        main = AppTestSupport.signIn();
        open("User Manager");
        assertTrue(tableText().contains("SITE A"));
        String login = "sub" + unique;
        String name = "Yard " + unique;
        // Waits for the user fragment's list to hold four entries, so the vehicle choice offers
        // every vehicle before it opens.
        AppTestSupport.waitFor(() -> ((FragmentUserManager) screen).tlList.size() == 4);
        Dialog add = tapAdd();
        pickVehicles(add, 0, 2);
        // The field lists the picked vehicles as number and driver, joined by ", ".
        assertEquals("MH12AB1234 Ravi Kumar, MH14EF9012 Anil Jadhav", ((TextView) add.findViewById(R.id.txtUDeviceName)).getText().toString());
        pickDateTime(add, R.id.linUExpiryDate, 31, 12, 2031, 23, 59);
        type(add, R.id.txtUName, name);
        type(add, R.id.txtUMobile, "96" + unique);
        type(add, R.id.txttempUserName, login);
        type(add, R.id.txttempUserPassword, "Yard@123");
        // A successful add opens a dialog that echoes the new login and password.
        Dialog created = nextDialog(() -> add.findViewById(R.id.btnSubmit).performClick());
        assertEquals(login, ((TextView) created.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("Yard@123", ((TextView) created.findViewById(R.id.txtPassword)).getText().toString());
        assertFalse(add.isShowing());
        waitForTable(name);
        // The new row shows the expiry and the picked vehicles' IMEIs, comma-separated.
        assertTrue(rowText(name).contains("31/12/2031 23:59:00\n865001020304051,865001020304053"));
        created.findViewById(R.id.txtcancel).performClick();

        Dialog edit = tapRowIcon(name);
        assertEquals("31/12/2031 23:59:00", ((TextView) edit.findViewById(R.id.txtUExpiryDate)).getText().toString());
        type(edit, R.id.txtUMobile, "94" + unique);
        pickVehicles(edit, 0, 2);
        Dialog updated = nextDialog(() -> edit.findViewById(R.id.btnSubmit).performClick());
        assertEquals("Record updated successfully", message(updated));
        AppTestSupport.waitFor(() -> rowText(name).contains("94" + unique));

        // Signing in as the new sub-user checks that tracking lists only the vehicles assigned to
        // it.
        main = AppTestSupport.signIn(login, "Yard@123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        AppTestSupport.waitFor(() -> AppTestSupport.screenText(main.getWindow().getDecorView()).contains("MH14EF9012"));
        String vehicles = AppTestSupport.screenText(main.getWindow().getDecorView());
        assertTrue(vehicles.contains("MH12AB1234"));
        assertFalse(vehicles.contains("MH12CD5678"));
        assertFalse(vehicles.contains("MH12GH3456"));
    }

    @Test
    public void tripManagerAddsTripWithLink() {
        main = AppTestSupport.signIn();
        open("Trip Manager");
        assertTrue(tableText().contains("HADAPSAR"));
        FragmentTripManager trips = (FragmentTripManager) screen;
        // The party list loads separately, so the test waits for it before the party spinner is
        // used.
        AppTestSupport.waitFor(() -> !trips.partyList.isEmpty());
        String from = "From " + unique;
        Dialog add = tapAdd();
        select(add, R.id.spinnerAsset, "MH12CD5678");
        select(add, R.id.spinnerDriver1Name, "Suresh Patil");
        select(add, R.id.spinnerDriver2Name, "Anil Jadhav");
        select(add, R.id.spinnerPartyName, "ABC Traders");
        type(add, R.id.txtTMRouteFrom, from);
        type(add, R.id.txtTMRouteTo, "Lonavala");
        pickDateTime(add, R.id.linDeparturedt, 15, 3, 2025, 9, 5);
        pickDateTime(add, R.id.linArrivalDate, 15, 3, 2025, 11, 30);
        Dialog added = nextDialog(() -> add.findViewById(R.id.btnSubmit).performClick());
        assertEquals("Success", message(added));
        waitForTable(from);
        String row = rowText(from);
        assertTrue(row, row.contains("\n865001020304052\n" + from.toUpperCase() + "\nLONAVALA\nABC TRADERS\nSURESH PATIL\n9800000002\nANIL JADHAV\n9800000003\n"));
        assertTrue(row, row.matches("(?s).*\nHTTP://LOCALHOST:\\d+/TRACK/\\w+\nACTIVE\n"));
        // Splitting on the header text gives one more piece than headers; exactly one header means
        // the reload did not repeat the table.
        assertEquals(tableText(), 1, tableText().split("SR NO\\.").length - 1);
    }

    @Test
    public void linkManagerAddsAndDisablesLink() {
        main = AppTestSupport.signIn();
        open("Link Manager");
        // The seeded link is shown as inactive before any change.
        assertTrue(rowText("BS4MW8KR").contains("INACTIVE"));
        String mobile = "95" + unique;
        Dialog add = tapAdd();
        select(add, R.id.spinnerAssetNo, "MH12CD5678");
        type(add, R.id.txtMobileNo, mobile);
        Dialog added = nextDialog(() -> add.findViewById(R.id.btnSubmit).performClick());
        assertEquals("Success", message(added));
        waitForTable(mobile);
        assertTrue(rowText(mobile).matches("(?s).*\nHTTP://LOCALHOST:\\d+/TRACK/\\w+\n" + mobile + "\nNA\nACTIVE\n"));

        // On the link table the row icon disables the link directly, and the result comes back as
        // an alert.
        Dialog disabled = tapRowIcon(mobile);
        assertEquals("Link disabled successfully", message(disabled));
        AppTestSupport.waitFor(() -> rowText(mobile).endsWith("INACTIVE\n"));
    }

    @Test
    public void requiredFieldsAreCheckedBeforeSending() {
        main = AppTestSupport.signIn();
        open("Driver Manager");
        // The row count is kept so that, after a wait, an unchanged table shows nothing was sent.
        int drivers = table().getChildCount();
        Dialog driver = tapAdd();
        type(driver, R.id.txtDMName, "No Mobile " + unique);
        driver.findViewById(R.id.btnSubmit).performClick();
        // The form stays open and marks each empty required field with its error.
        assertTrue(driver.isShowing());
        assertEquals("Please enter name", error(driver, R.id.txtDMName));
        assertEquals("Please enter contact number", error(driver, R.id.txtDMMobile));
        AppTestSupport.idle(500);
        assertEquals(drivers, table().getChildCount());
        driver.dismiss();

        open("Party Manager");
        Dialog party = tapAdd();
        party.findViewById(R.id.btnSubmit).performClick();
        assertTrue(party.isShowing());
        assertEquals("Please enter party name", error(party, R.id.txtPMName));
        assertEquals("Please enter phone number", error(party, R.id.txtPhoneNo));
        party.dismiss();

        open("Link Manager");
        Dialog link = tapAdd();
        // An empty link form raises an alert as well as a field error, and the form stays open.
        Dialog alert = nextDialog(() -> link.findViewById(R.id.btnSubmit).performClick());
        assertEquals("Enter at least a mobile number or an email id", message(alert));
        assertEquals("Please enter mobile number", error(link, R.id.txtMobileNo));
        assertTrue(link.isShowing());
        link.dismiss();

        open("User Manager");
        Dialog edit = tapRowIcon("SITE A");
        type(edit, R.id.txtUName, "");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter user name", error(edit, R.id.txtUName));
        assertTrue(edit.isShowing());
    }

    @Test
    public void serverRefusalsAndUnreachableServerAreShown() {
        main = AppTestSupport.signIn();
        open("Party Manager");
        int parties = table().getChildCount();
        Dialog party = tapAdd();
        type(party, R.id.txtPhoneNo, "020" + unique);
        // With a phone but no name the form is sent, and the refusal comes back as an alert; the
        // table keeps its row count.
        Dialog refused = nextDialog(() -> party.findViewById(R.id.btnSubmit).performClick());
        assertEquals("Please enter party name", message(refused));
        assertEquals(parties, table().getChildCount());

        open("User Manager");
        Dialog user = tapAdd();
        type(user, R.id.txtUName, "No Login " + unique);
        Dialog noLogin = nextDialog(() -> user.findViewById(R.id.btnSubmit).performClick());
        // A name without login and password is refused with an alert, and the form stays open.
        assertEquals("Please enter user name and password", message(noLogin));
        assertTrue(user.isShowing());
        user.dismiss();

        Dialog edit = tapRowIcon("SITE A");
        String url = Constants.BASE_URL;
        // Port 1 on localhost refuses connections, so requests made while BASE_URL points there
        // fail; finally restores the real value.
        Constants.BASE_URL = "http://localhost:1/";
        try {
            Dialog notUpdated = nextDialog(() -> edit.findViewById(R.id.btnSubmit).performClick());
            assertEquals("Something went wrong", message(notUpdated));
            notUpdated.dismiss();
            edit.dismiss();
            // Restored before reopening the link manager so its table can load, then broken again
            // just before the submit.
            Constants.BASE_URL = url;
            open("Link Manager");
            Dialog link = tapAdd();
            select(link, R.id.spinnerAssetNo, "MH12CD5678");
            type(link, R.id.txtMobileNo, "95" + unique);
            Constants.BASE_URL = "http://localhost:1/";
            Dialog notAdded = nextDialog(() -> link.findViewById(R.id.btnSubmit).performClick());
            assertEquals("Something went wrong", message(notAdded));
            notAdded.dismiss();
            // Reopening the manager while the server is unreachable shows the same alert from the
            // table's load.
            Dialog failed = nextDialog(() -> tapDrawer("Link Manager"));
            assertEquals("Something went wrong", message(failed));
        } finally {
            Constants.BASE_URL = url;
        }
    }
}
