/*
 * Exercises LoginActivity, mostly through AppTestSupport.typeAndTapLogin, which fills both fields
 * and taps login. The tests cover the following cases: a correct login starts MainActivity and
 * saves the reply in preferences; an empty field is rejected before any request is sent; a wrong
 * password ends in a toast; no network brings up a dialog; and the answer to the permission
 * request decides how Call Us places its call. Robolectric gives each test a fresh application, so
 * preferences, toasts and dialogs start empty.
 */
package com.valmefen.tracker;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utility.PreferenceManagerUtil;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void rightNameAndPasswordOpenMainAndStoreTheReply() {
        final LoginActivity login = AppTestSupport.typeAndTapLogin("fleetadmin", "Fleet@123");
        // The reply arrives asynchronously; waiting on a queued activity avoids a fixed delay.
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("from"));
        assertEquals("12", PreferenceManagerUtil.getID(login));
        // The stored server address must match the base URL of the server AppTestSupport runs,
        // which is where the request went.
        assertEquals(AppTestSupport.server().baseUrl(), PreferenceManagerUtil.getServerIp(login));
        assertEquals("4", PreferenceManagerUtil.getTotalDevice(login));
        assertEquals("U0012", PreferenceManagerUtil.getUserCode(login));
        assertEquals("Fleet@123", PreferenceManagerUtil.getPassword(login));
    }

    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        LoginActivity login = AppTestSupport.typeAndTapLogin("", "Fleet@123");
        TextInputLayout nameLayout = login.findViewById(R.id.textInputLayoutUserName);
        assertEquals("Please enter username", String.valueOf(nameLayout.getError()));

        ((EditText) login.findViewById(R.id.textInputEditTextUserName)).setText("fleetadmin");
        ((EditText) login.findViewById(R.id.textInputEditTextPassword)).setText("");
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("Please enter password", String.valueOf(((EditText) login.findViewById(R.id.textInputEditTextPassword)).getError()));
        // Gives any request that was started time to show a dialog or open a screen; neither may
        // happen.
        AppTestSupport.idle(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordSaysInvalidCredentials() {
        final LoginActivity login = AppTestSupport.typeAndTapLogin("fleetadmin", "Fleet@124");
        // The password differs from the correct one only in its last character; the toast is shown
        // once the server's reply arrives.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid credentials..!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheNoInternetDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline before it sends
        // anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppTestSupport.typeAndTapLogin("fleetadmin", "Fleet@123");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Turn On The Internet", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void phonePermissionsDecideHowCallUsDialsAndADenialDoesNotRestartTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric records a permission request as a started activity with this action, which
        // shows that setup asked for permissions.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        // Grants the network permissions but denies both phone permissions; the activity must stay
        // open and must not start anything, such as restarting itself.
        login.onRequestPermissionsResult(112, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED});
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.lnCallUs).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        // Without CALL_PHONE, Call Us falls back to ACTION_DIAL, which opens the dialer and needs
        // no permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100100", dial.getDataString());
        // Once CALL_PHONE is granted, the same tap places the call directly with ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        login.findViewById(R.id.lnCallUs).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(login).getNextStartedActivity().getAction());
    }
}
