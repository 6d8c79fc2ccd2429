/*
 * Works as a runner rather than a check. Its one JUnit test signs in with the user and password
 * system properties, falling back to AppTestSupport's account. It then visits home and four
 * bottom-bar tabs, saving a numbered PNG of each screen and printing its text, along with the text
 * of any dialog still showing. Nothing is asserted. When no next activity appears, it takes a
 * "login failed" shot and stops.
 */
package com.valmefen.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start command (README): starts the server stand-in, opens LoginActivity as the launcher
 * does, signs in with -Duser and -Dpassword, and for each screen it reaches saves a screenshot
 * under target/screens and prints the screen's text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class StartApp {
    /**
     * Numbers the screenshots in the order they are taken; after a successful login the files are
     * 1-login, 2-home, 3-tracking and so on.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        String user = System.getProperty("user", AppTestSupport.USER);
        String password = System.getProperty("password", AppTestSupport.PASSWORD);
        System.out.println("Server stand-in at " + AppTestSupport.startServer());
        final LoginActivity login = AppTestSupport.typeAndTapLogin(user, password);
        show(login, "login");
        // Polls for up to 200 × 25 ms, which is five seconds, and stops early once LoginActivity
        // has queued its next activity.
        for (int i = 0; i < 200 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            AppTestSupport.idle(25);
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            show(login, "login failed");
            return;
        }
        // visible() gives the decor view a size, so screenshots of MainActivity are not empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Nothing waits for data to load here, so each screen gets a longer fixed idle than the
        // tests use.
        AppTestSupport.idle(1500);
        show(main, "home");
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        String[] tabs = {"tracking", "dashboard", "report", "play"};
        int[] ids = {R.id.action_tracking, R.id.action_dashboard, R.id.action_report, R.id.action_play};
        for (int i = 0; i < ids.length; i++) {
            bar.setSelectedItemId(ids[i]);
            AppTestSupport.idle(1500);
            show(main, tabs[i]);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        AppTestSupport.idle(50);
        // Spaces in a name become hyphens; "login failed" taken second becomes
        // target/screens/2-login-failed.png.
        File file = new File("target/screens/" + (++shot) + "-" + name.replace(' ', '-') + ".png");
        AppTestSupport.screenshot(activity, file);
        System.out.println("=== " + name + " (" + file + ")");
        System.out.print(AppTestSupport.screenText(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one that is still showing is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            System.out.print(AppTestSupport.screenText(dialog.getWindow().getDecorView()));
        }
    }
}
