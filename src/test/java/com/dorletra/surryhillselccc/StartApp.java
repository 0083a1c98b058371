/*
 * Runs the app as a watched session, not a check: it starts the portal and sets up the device,
 * launches the launcher activity and then loops. Each pass moves the main looper and real time on
 * by 50 ms, prints new toasts, runs a started service and switches to a started activity. Screens
 * are printed as text by walking their visible views. The run ends once 3 seconds pass with no new
 * screen and no change in the printed text. Given an email, it signs in once, the first time a
 * login screen has stopped changing.
 */
package com.dorletra.surryhillselccc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorletra.surryhillselccc.ui.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with the portal stand-in running: Robolectric launches the
 * manifest's launcher activity and each activity the app starts, runs the services it starts, and
 * prints each screen once it has settled. Given -Demail and -Dpassword, it signs in on the login
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Quiet time after which the app counts as settled and the run ends.
     */
    private static final long SETTLED_MS = 3000;

    @Test
    public void start() throws Exception {
        PortalProcess.start();
        Phone.setUp();
        android.app.Application app = RuntimeEnvironment.getApplication();
        String email = System.getProperty("email");

        ActivityController<? extends Activity> screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String shown = print(screen.get(), null);
        long changed = System.currentTimeMillis();
        // toasts counts the toasts already printed, so each new one is printed once.
        for (int toasts = 0; System.currentTimeMillis() - changed < SETTLED_MS; ) {
            // Both clocks move: posted looper tasks need idleFor, while network callbacks come
            // from real threads and need real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            for (; ShadowToast.shownToastCount() > toasts; toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("service started: " + service.getComponent().getShortClassName());
                // Robolectric only records started services, so each one is built and run here, at
                // most one per pass.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The old screen is paused and stopped, not destroyed, as when a new activity
                // covers it.
                screen.pause().stop();
                screen = launch(next);
                shown = print(screen.get(), null);
                changed = System.currentTimeMillis();
            } else if (!shown.equals(shown = print(screen.get(), shown))) {
                changed = System.currentTimeMillis();
            } else if (email != null && screen.get().getClass().getSimpleName().equals("LoginActivity")) {
                System.out.println("signing in as " + email);
                ((EditText) screen.get().findViewById(R.id.email_text)).setText(email);
                ((EditText) screen.get().findViewById(R.id.password_text)).setText(System.getProperty("password", ""));
                screen.get().findViewById(R.id.email_sign_in_button).performClick();
                email = null;
            }
        }
    }

    /**
     * Builds the activity named by the intent's component and runs setup on it, that is create,
     * start and resume.
     */
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * Prints the screen unless it shows what it showed before; returns what it shows.
     */
    private static String print(Activity activity, String before) {
        StringBuilder shows = new StringBuilder("screen: " + activity.getClass().getSimpleName() + "\n");
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            shows.append("  action bar: ").append(actionBar.getTitle()).append("\n");
        }
        // Starts from the content root, so window decoration is left out of the text.
        describe(activity.findViewById(android.R.id.content), shows);
        if (!shows.toString().equals(before)) {
            System.out.print(shows);
        }
        return shows.toString();
    }

    private static void describe(View view, StringBuilder shows) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package (top byte 0x7f) get a name; framework ids and
        // generated ids print none.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof WebView) {
            shows.append("  web page").append(id).append(": ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            shows.append("  field").append(id).append(" [").append(field.getHint()).append("]: \"").append(field.getText())
                    .append(field.getError() == null ? "\"" : "\" error: " + field.getError());
        } else if (view instanceof BadgeView) {
            shows.append("    badge: ").append(((TextView) view).getText());
        } else if (view instanceof TextView) {
            shows.append(view.isClickable() ? "  button" : "  text").append(id).append(": ").append(((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shows.append("  image").append(id);
        } else if (view instanceof ProgressBar) {
            shows.append("  progress").append(id);
        } else {
            // A ViewGroup that matches no branch is only walked into, so layouts add no lines of
            // their own.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    describe(((ViewGroup) view).getChildAt(i), shows);
                }
            }
            return;
        }
        shows.append("\n");
    }
}
