/*
 * Checks the rules the jobs rest on: validation of the login fields and how a refusal is shown,
 * LaunchActivity finishing when home already runs, waiting for a network, an unreachable portal
 * treated as no session, and a web view bridge that answers portal pages only. Like JobsTest, it
 * uses the base class's app, login and await helpers and drives the screens through Robolectric.
 */
package com.dorletra.surryhillselccc;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorletra.surryhillselccc.data.api.PushTokenService;
import com.dorletra.surryhillselccc.data.api.model.APIResponse;
import com.dorletra.surryhillselccc.ui.LaunchActivity;
import com.dorletra.surryhillselccc.ui.LoginActivity;
import com.dorletra.surryhillselccc.ui.MainActivity;
import com.dorletra.surryhillselccc.ui.WebViewFragment;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the jobs rest on, on the screens.
 */
public class ScreenRulesTest extends AppTestBase {

    /**
     * Fills both fields, taps sign-in and returns both error texts joined by " / ", with "null"
     * for a field that has no error, so one assertion covers both fields.
     */
    private String signIn(LoginActivity login, String email, String password) {
        EditText emailText = (EditText) login.findViewById(R.id.email_text);
        EditText passwordText = (EditText) login.findViewById(R.id.password_text);
        emailText.setText(email);
        passwordText.setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return emailText.getError() + " / " + passwordText.getError();
    }

    @Test
    public void loginChecksItsFieldsAndShowsARefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String required = app.getString(R.string.error_field_required);
        // Both empty fields are flagged as required.
        assertEquals(required + " / " + required, signIn(login, "", ""));
        // parent@ fails the email check, while the valid password gets no error.
        assertEquals(app.getString(R.string.error_invalid_email) + " / null", signIn(login, "parent@", PASSWORD));
        // abc fails the local password check, before any request is made.
        assertEquals("null / " + app.getString(R.string.error_invalid_password), signIn(login, EMAIL, "abc"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        // A well-formed but wrong password reaches the portal, which refuses it, and the refusal
        // then shows on the password field.
        signIn(login, EMAIL, "Moonshine1");
        EditText password = (EditText) login.findViewById(R.id.password_text);
        await(() -> password.getError() != null);
        assertEquals(app.getString(R.string.error_invalid_login), password.getError().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        // After a refusal the progress view is gone again and no activity has been started.
        assertEquals(View.GONE, login.findViewById(R.id.login_progress).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchClosesItselfWhereHomeAlreadyShows() throws Exception {
        login(EMAIL, PASSWORD);
        // Home is already running, so the LaunchActivity built next must finish instead of opening
        // a second home.
        Robolectric.buildActivity(MainActivity.class).setup();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        await(launch::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSessionCheckWaitsForANetwork() throws Exception {
        Phone.setConnected(false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Offline, the session check is not sent and a toast tells the user.
        assertEquals(app.getString(R.string.error_no_network_connectivity), ShadowToast.getTextOfLatestToast());
        // Running all queued main-thread work shows that nothing starts while offline.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        Phone.setConnected(true);
        // Moving the looper on by launcher_auth_status_retry milliseconds fires the delayed retry;
        // it now finds a network and, with no session, opens login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.launcher_auth_status_retry)));
        assertEquals(LoginActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPortalOutOfReachIsAnsweredAsNoSession() throws Exception {
        login(EMAIL, PASSWORD);
        // Every host lookup now fails; evictAll drops pooled connections, which would otherwise
        // reach the portal without a lookup.
        Application.getOkHttpClient().setDns(host -> {
            throw new UnknownHostException(host);
        });
        ConnectionPool.getDefault().evictAll();

        AtomicReference<APIResponse> push = new AtomicReference<>();
        new PushTokenService().save("token", push::set);
        await(() -> push.get() != null);
        // A session cookie is present, so the save is tried and fails on the network.
        assertFalse(push.get().success);

        Robolectric.buildActivity(LaunchActivity.class).setup();
        // An unreachable portal at launch counts as no session and leads to login.
        assertEquals(LoginActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, EMAIL, PASSWORD);
        EditText password = (EditText) login.findViewById(R.id.password_text);
        await(() -> password.getError() != null);
        // At sign-in the same failure shows as the no-network error on the password field.
        assertEquals(app.getString(R.string.error_no_network_connectivity), password.getError().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void theBridgeServesPortalPagesOnly() throws Exception {
        login(EMAIL, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMenuItemSelected(4);
        WebViewFragment page = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView webView = page.getWebView();
        // Waits for the page's own requests so that the running-call count below counts only the
        // bridge calls.
        await(() -> Application.getOkHttpClient().getDispatcher().getRunningCallCount() == 0);

        // A page from another host has started, so the next bridge calls must be ignored: no
        // dialog and no download request.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.org/calendar", null);
        page.sendMessage(2, "{}");
        page.downloadImageFromWebView(Constants.HTTP_BASE_URL + "photos/7-sandpit.png");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, Application.getOkHttpClient().getDispatcher().getRunningCallCount());

        // Back on the portal page, the bridge answers again.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        // Pages call the bridge on a thread of the web view's own.
        Thread bridge = new Thread(() -> page.sendMessage(2, "{}"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // "{}" has no event fields, so the app shows its calendar error and starts no
        // EventService.
        assertEquals(app.getString(R.string.error_calendar_event_add), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(app).getNextStartedService());

        // The portal answers 404 for a missing photo, which ends in the download-error toast.
        page.downloadImageFromWebView(Constants.HTTP_BASE_URL + "photos/none.png");
        await(() -> app.getString(R.string.error_image_download).equals(ShadowToast.getTextOfLatestToast()));
    }
}
