package com.valmefen.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.TrackerServer;
import utility.Constants;

/** Runs the app against the server stand-in as a user would: sign in, wait for replies, read the screen. */
public final class AppTestSupport {
    public static final String USER = "fleetadmin";
    public static final String PASSWORD = "Fleet@123";
    /**
     * One server for the whole test JVM, reused by every later startServer call.
     */
    private static TrackerServer server;

    private AppTestSupport() {
    }

    public static String startServer() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port.
                server = TrackerServer.start(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        // Reassigned on every call, since MainActivity can replace BASE_URL after sign-in.
        Constants.BASE_URL = server.baseUrl();
        return server.baseUrl();
    }

    public static TrackerServer server() {
        startServer();
        return server;
    }

    /** Lets the main looper run until the condition holds, as replies from the server arrive. */
    public static void waitFor(BooleanSupplier condition) {
        // A 20-second deadline, checked about every 25 ms of real time, with the main looper run
        // between checks.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(25);
        }
    }

    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Replies arrive on other threads. The sleep gives them time, then idle() runs what they
        // posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull on the screen's SwipeRefreshLayout, as its listener gets it, then time for the replies. */
    public static void pull(Activity activity) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in the private field mListener, so renaming that
        // field in the library breaks this call.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swiperefresh))).onRefresh();
        idle(1500);
    }

    /** A minute on the main looper's clock, then time for the replies of what ran in it. */
    public static void aMinutePasses() {
        // Advances the looper's clock by 60 s, running every delayed task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idle(1500);
    }

    /** The activity goes to the background and comes back. */
    public static void pauseAndResume(Activity activity) {
        // These Activity methods are not public, so they are called by reflection. The resume
        // arguments match its (boolean, String) signature.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
    }

    /** Types the name and password into LoginActivity and taps the button; returns the activity. */
    public static LoginActivity typeAndTapLogin(String user, String password) {
        startServer();
        // granted before, as on a phone past its first run; otherwise the permission request is the next started intent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textInputEditTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.textInputEditTextPassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    /** Signs in through LoginActivity and opens the MainActivity it starts. */
    public static MainActivity signIn(String user, String password) {
        final LoginActivity login = typeAndTapLogin(user, password);
        // peek leaves the intent queued. getNextStartedActivity then removes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A short run so that MainActivity's first posted work is done before tests read the
        // screen.
        idle(50);
        return main;
    }

    public static MainActivity signIn() {
        return signIn(USER, PASSWORD);
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button are TextViews, so their text is included. Empty TextViews are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
