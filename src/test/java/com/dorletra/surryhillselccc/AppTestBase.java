package com.dorletra.surryhillselccc;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorletra.surryhillselccc.data.api.MenuService;
import com.dorletra.surryhillselccc.data.api.model.AuthenticationResult;
import com.dorletra.surryhillselccc.data.api.model.MenuItem;
import com.dorletra.surryhillselccc.ui.BadgeView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric, on a phone with a network, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "parent@example.com";
    protected static final String PASSWORD = "Sunshine1";

    protected android.app.Application app;

    @Before
    public void startPortalAndConnect() throws Exception {
        PortalProcess.start();
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        // What a new process of the app starts with: no home screen, no counts yet.
        Application.onHomeScreen = false;
        // MenuService is one instance for the whole test process, so counts from an earlier test
        // would carry over.
        for (MenuItem menuItem : MenuService.INSTANCE.getMenuItems()) {
            menuItem.notifications = 0;
        }
    }

    /**
     * Runs the main looper, and lets its clock and the portal's answers move on, until the
     * condition holds.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The wait fails after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the looper's clock 20 ms and runs what falls due. The sleep gives background
            // threads, such as the HTTP calls, real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    protected Intent awaitStartedActivity() throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept as it is taken.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static AuthenticationResult login(String email, String password) throws Exception {
        AtomicReference<AuthenticationResult> result = new AtomicReference<>();
        Application.getAuthenticationService().login(email, password, result::set);
        // Runs the main looper until the listener has stored the result.
        await(() -> result.get() != null);
        return result.get();
    }

    /** The text of the badge shown inside a view, or null where it shows none. */
    protected static String badgeOf(View view) {
        // A hidden badge counts as none, and the search goes on among its siblings.
        if (view instanceof BadgeView) {
            return view.getVisibility() == View.VISIBLE ? ((BadgeView) view).getText().toString() : null;
        }
        // Depth first, and the first visible badge wins. A view that is not a ViewGroup has no
        // children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String badge = badgeOf(((ViewGroup) view).getChildAt(i));
            if (badge != null) {
                return badge;
            }
        }
        return null;
    }
}
