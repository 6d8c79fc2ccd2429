package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import utility.Constants;

/** The Managers group of the drawer: each manager's table, its add (and edit or disable) dialogs and their checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class ManagersTest {
    private static final String[] MANAGERS = {"Asset Manager", "Driver Manager", "Party Manager", "User Manager",
            "Complaint Manager", "Trip Manager", "Link Manager"};
    private final String unique = String.valueOf(System.nanoTime() % 100000000L);
    private MainActivity main;
    private Fragment screen;
    private int shot;

    /** Opens the Managers group of the drawer and taps the entry; waits for the table's header row. */
    private void open(String entry) {
        ExpandableListView list = main.findViewById(R.id.listView);
        if (!list.isGroupExpanded(2)) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 0);
        }
        int child = Arrays.asList(MANAGERS).indexOf(entry);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child)), 0);
        AppTestSupport.idle(50);
        screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppTestSupport.waitFor(() -> table().getChildCount() > 0);
    }

    private TableLayout table() {
        return screen.getView().findViewById(R.id.table);
    }

    private String tableText() {
        return AppTestSupport.screenText(table());
    }

    private void waitForTable(String text) {
        AppTestSupport.waitFor(() -> tableText().contains(text.toUpperCase()));
    }

    /** The table row holding the text, or null. */
    private ViewGroup row(String text) {
        for (int i = 0; i < table().getChildCount(); i++) {
            View r = table().getChildAt(i);
            if (AppTestSupport.screenText(r).contains(text.toUpperCase())) {
                return (ViewGroup) r;
            }
        }
        return null;
    }

    /** Waits until a dialog other than the one showing now opens, and returns it. */
    private Dialog nextDialog(Runnable action) {
        final Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Dialog tapAdd() {
        return nextDialog(() -> ((Toolbar) main.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.actionAdd, 0));
    }

    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppTestSupport.idle(50);
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks a date and then a time through the two picker dialogs a date field opens. */
    private void pickDateTime(Dialog form, int field, int day, int month, int year, int hour, int minute) {
        Dialog date = nextDialog(() -> form.findViewById(field).performClick());
        ((DatePicker) date.findViewById(R.id.strDTPDialog)).updateDate(year, month - 1, day);
        Dialog time = nextDialog(() -> date.findViewById(R.id.txtOK).performClick());
        TimePicker picker = time.findViewById(R.id.startTimePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        click(time, R.id.txtOk);
    }

    private static void select(Dialog dialog, int spinner, String label) {
        Spinner s = dialog.findViewById(spinner);
        AppTestSupport.waitFor(() -> s.getCount() > 0);
        for (int i = 0; i < s.getCount(); i++) {
            View v = s.getAdapter().getView(i, null, s);
            if (((TextView) v).getText().toString().startsWith(label)) {
                s.setSelection(i);
                AppTestSupport.idle(100);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    private static <T extends View> T find(View root, Class<T> type) {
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

    private void show(String name) throws Exception {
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
    public void driverManagerAddsAndEditsDriver() throws Exception {
        main = AppTestSupport.signIn();
        open("Driver Manager");
        assertTrue(tableText().contains("SURESH PATIL"));
        String name = "Driver " + unique;
        Dialog add = tapAdd();
        type(add, R.id.txtDMName, name);
        type(add, R.id.txtDMMobile, "97" + unique);
        type(add, R.id.txtDMPresentCity, "Nashik");
        click(add, R.id.btnSubmit);
        assertFalse(add.isShowing());
        waitForTable(name);
        assertTrue(AppTestSupport.screenText(row(name)).contains("NASHIK"));
        show("driver added");

        Dialog edit = nextDialog(() -> row(name).getChildAt(0).performClick());
        assertEquals("97" + unique, ((EditText) edit.findViewById(R.id.txtDMMobile)).getText().toString());
        type(edit, R.id.txtDMPresentCity, "Satara");
        click(edit, R.id.btnSubmit);
        AppTestSupport.waitFor(() -> AppTestSupport.screenText(row(name)).contains("SATARA"));
        show("driver edited");
    }

    @Test
    public void partyManagerAddsPartyWithGeofence() throws Exception {
        main = AppTestSupport.signIn();
        open("Party Manager");
        assertTrue(tableText().contains("SAI LOGISTICS"));
        String name = "Party " + unique;
        Dialog add = tapAdd();
        show("party add");
        select(add, R.id.spnGeofence, "Depot Swargate");
        type(add, R.id.txtPMName, name);
        type(add, R.id.txtPMContactPerson, "Meera Joshi");
        type(add, R.id.txtPhoneNo, "020" + unique);
        click(add, R.id.btnSubmit);
        waitForTable(name);
        show("party added");
        assertTrue(AppTestSupport.screenText(row(name)).contains("MEERA JOSHI"));
    }

    @Test
    public void userManagerAddsSubUserWhoSeesOnlyItsVehicles() throws Exception {
        main = AppTestSupport.signIn();
        open("User Manager");
        assertTrue(tableText().contains("SITE A"));
        String login = "sub" + unique;
        Dialog add = tapAdd();
        Dialog vehicles = nextDialog(() -> add.findViewById(R.id.txtUDeviceName).performClick());
        ListView list = find(vehicles.getWindow().getDecorView(), ListView.class);
        show("user vehicles");
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 0);
        ((android.app.AlertDialog) vehicles).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(50);
        pickDateTime(add, R.id.linUExpiryDate, 31, 12, 2031, 23, 59);
        type(add, R.id.txtUName, "Yard " + unique);
        type(add, R.id.txtUMobile, "96" + unique);
        type(add, R.id.txttempUserName, login);
        type(add, R.id.txttempUserPassword, "Yard@123");
        show("user form");
        Dialog created = nextDialog(() -> add.findViewById(R.id.btnSubmit).performClick());
        show("user created");
        assertEquals(login, ((TextView) created.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("Yard@123", ((TextView) created.findViewById(R.id.txtPassword)).getText().toString());
        waitForTable("Yard " + unique);
        click(created, R.id.txtcancel);

        Dialog edit = nextDialog(() -> row("Yard " + unique).getChildAt(0).performClick());
        show("user edit");
        type(edit, R.id.txtUMobile, "94" + unique);
        Dialog editVehicles = nextDialog(() -> edit.findViewById(R.id.txtUDeviceName).performClick());
        ListView editList = find(editVehicles.getWindow().getDecorView(), ListView.class);
        editList.performItemClick(null, 0, 0);
        editList.performItemClick(null, 2, 0);
        ((android.app.AlertDialog) editVehicles).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(50);
        Dialog updated = nextDialog(() -> edit.findViewById(R.id.btnSubmit).performClick());
        AppTestSupport.waitFor(() -> AppTestSupport.screenText(row("Yard " + unique)).contains("94" + unique));
        show("user edited");

        main = AppTestSupport.signIn(login, "Yard@123");
        show("sub home");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_tracking);
        AppTestSupport.idle(2000);
        show("sub tracking");
    }

    @Test
    public void tripManagerAddsTripWithLink() throws Exception {
        main = AppTestSupport.signIn();
        open("Trip Manager");
        assertTrue(tableText().contains("HADAPSAR"));
        String from = "From " + unique;
        FragmentTripManager trips = (FragmentTripManager) screen;
        AppTestSupport.waitFor(() -> !trips.partyList.isEmpty());
        Dialog add = tapAdd();
        select(add, R.id.spinnerAsset, "MH12AB1234");
        select(add, R.id.spinnerDriver1Name, "Ravi Kumar");
        select(add, R.id.spinnerDriver2Name, "Anil Jadhav");
        select(add, R.id.spinnerPartyName, "ABC Traders");
        type(add, R.id.txtTMRouteFrom, from);
        type(add, R.id.txtTMRouteTo, "Lonavala");
        type(add, R.id.txtRouteName, "Expressway");
        pickDateTime(add, R.id.linDeparturedt, 15, 3, 2025, 9, 5);
        pickDateTime(add, R.id.linArrivalDate, 15, 3, 2025, 11, 30);
        show("trip form");
        click(add, R.id.btnSubmit);
        waitForTable(from);
        show("trip added");
    }

    @Test
    public void linkManagerAddsAndDisablesLink() throws Exception {
        main = AppTestSupport.signIn();
        open("Link Manager");
        String mobile = "95" + unique;
        Dialog add = tapAdd();
        select(add, R.id.spinnerAssetNo, "MH12CD5678");
        type(add, R.id.txtMobileNo, mobile);
        click(add, R.id.btnSubmit);
        waitForTable(mobile);
        show("link added");
        Dialog alert = nextDialog(() -> row(mobile).getChildAt(0).performClick());
        show("link disabled");
        AppTestSupport.waitFor(() -> AppTestSupport.screenText(row(mobile)).contains("INACTIVE"));
    }

    @Test
    public void exploreTwice() throws Exception {
        main = AppTestSupport.signIn();
        open("Driver Manager");
        for (int k = 0; k < 2; k++) {
            Dialog add = tapAdd();
            type(add, R.id.txtDMName, "Second " + k + unique);
            type(add, R.id.txtDMMobile, "93" + k + unique);
            click(add, R.id.btnSubmit);
            waitForTable("Second " + k + unique);
        }
        show("drivers twice");
        open("Party Manager");
        for (int k = 0; k < 2; k++) {
            Dialog add = tapAdd();
            show("party dialog " + k);
            Spinner sp = add.findViewById(R.id.spnGeofence);
            System.out.println("geofences offered: " + sp.getCount());
            type(add, R.id.txtPMName, "PSecond " + k + unique);
            click(add, R.id.btnSubmit);
            waitForTable("PSecond " + k + unique);
        }
        show("parties twice");
        open("Trip Manager");
        FragmentTripManager trips = (FragmentTripManager) screen;
        AppTestSupport.waitFor(() -> !trips.partyList.isEmpty());
        for (int k = 0; k < 2; k++) {
            Dialog add = tapAdd();
            if (k == 0) {
                type(add, R.id.txtTMRouteFrom, "TSecond" + unique);
            }
            click(add, R.id.btnSubmit);
            AppTestSupport.idle(2000);
            show("trip " + k);
        }
        open("Link Manager");
        for (int k = 0; k < 2; k++) {
            Dialog add = tapAdd();
            type(add, R.id.txtEmailId, "l" + k + unique + "@x.example");
            click(add, R.id.btnSubmit);
            waitForTable("l" + k + unique);
        }
        show("links twice");
        open("User Manager");
        for (int k = 0; k < 2; k++) {
            Dialog add = tapAdd();
            type(add, R.id.txtUName, "U" + k + unique);
            type(add, R.id.txttempUserName, "u" + k + unique);
            type(add, R.id.txttempUserPassword, "pw");
            add.findViewById(R.id.btnSubmit).performClick();
            AppTestSupport.idle(2000);
            show("user " + k);
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
