/*
 * Tests one user job each from the point where it starts: launch, login, push registration, the
 * home grid and logo, portal pages in the web view, calendar events, photo saving, logout and a
 * restarted app. Most tests first call home() or login(...) so that Application's cookie store
 * holds a session, then drive real activities, fragments and services through Robolectric. They
 * use await or awaitStartedActivity wherever the app answers only after a network reply.
 * Application also holds the cookie manager, the OkHttp client, the bus and the authentication
 * service, and tests assert on these directly as well as on the screens.
 */
package com.dorletra.surryhillselccc;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletra.surryhillselccc.data.api.PushTokenService;
import com.dorletra.surryhillselccc.data.api.model.APIResponse;
import com.dorletra.surryhillselccc.data.api.model.BusEvent;
import com.dorletra.surryhillselccc.data.http.PersistentCookieStore;
import com.dorletra.surryhillselccc.service.EventService;
import com.dorletra.surryhillselccc.service.KHInstanceIDListenerService;
import com.dorletra.surryhillselccc.service.RegistrationIntentService;
import com.dorletra.surryhillselccc.ui.LaunchActivity;
import com.dorletra.surryhillselccc.ui.LoginActivity;
import com.dorletra.surryhillselccc.ui.MainActivity;
import com.dorletra.surryhillselccc.ui.WebViewFragment;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of the app, from where the job starts.
 */
public class JobsTest extends AppTestBase {

    /**
     * Event JSON in the shape a page sends over the bridge; the calendar test checks that its
     * title and startDate reach the insert intent.
     */
    private static final String EVENT_JSON = "{\"startDate\": \"2026-12-14T09:00:00.000+1100\","
            + " \"endDate\": \"2026-12-14T11:00:00.000+1100\", \"title\": \"Christmas concert\","
            + " \"location\": \"Main room\", \"notes\": \"Bring a hat\"}";

    /**
     * After a login the session cookie is expected at index 0, and several tests rely on that.
     */
    private List<HttpCookie> cookies() {
        return Application.getCookieManager().getCookieStore().getCookies();
    }

    /**
     * Asserts that the sign-in succeeded, because home's grid badges and logo come from requests
     * that need the session; setup() runs create, start and resume.
     */
    private MainActivity home() throws Exception {
        assertTrue(login(EMAIL, PASSWORD).result);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens a section; its web view starts loading the portal page. */
    private WebView portalPage(MainActivity main, int position) {
        // Positions count as in the drawer: 0 is home, 1 is News and 3 is Photos, as
        // gridAndDrawerItemsOpenTheirPortalPages shows.
        main.onMenuItemSelected(position);
        WebView webView = ((WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getWebView();
        // Robolectric's web view loads nothing, so onPageStarted is fired by hand with the last
        // loaded URL; ScreenRulesTest shows that the bridge answers only once a portal page has
        // started.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        return webView;
    }

    @Test
    public void launchShowsTheLoginScreenWithoutASessionAndHomeWithOne() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        // The progress view shows while the session check is in flight; with no session the check
        // ends on LoginActivity.
        assertEquals(View.VISIBLE, launch.get().findViewById(R.id.launch_progress).getVisibility());
        assertEquals(LoginActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());

        login(EMAIL, PASSWORD);
        // The test relies on resume running the session check again, which now finds the cookie
        // stored by login.
        launch.pause().resume();
        assertEquals(MainActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithTheRightCredentialsRegistersForPushAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_text)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
        // Progress shows as soon as sign-in is tapped, before the portal has answered.
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_progress).getVisibility());

        assertEquals(MainActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        // A successful login opens home and also starts RegistrationIntentService to register the
        // push token.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // By the time home has started, the form is visible again, so the progress state has
        // ended.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void forgottenPasswordAndRequestAccessOpenThePortalInTheBrowser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        // Both links open outside the app as ACTION_VIEW intents, not in a web view of the app.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://app.childcare-portal.example/forgotten-password/"), browser.getData());

        login.findViewById(R.id.need_account).performClick();
        assertEquals(Uri.parse("https://app.childcare-portal.example/request-access/"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aRefreshedTokenIsPostedToThePortalWhileLoggedIn() throws Exception {
        // The base service's onStartCommand calls onTokenRefresh, and
        // KHInstanceIDListenerService's override starts RegistrationIntentService; that intent is
        // then run by hand below.
        Robolectric.buildService(KHInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        login(EMAIL, PASSWORD);
        // The service runs only after login, because posting a token needs a session (see the
        // not-authenticated push error in aFailedSessionCheck...).
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The GCMTokenSentToServer preference turning true is the service's record that the portal
        // accepted the token.
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GCMTokenSentToServer", false));
    }

    @Test
    public void homeShowsTheMenuWithoutHomeAndTheUsersCountsAsBadges() throws Exception {
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.home_grid_view);
        // Five cells, because home itself is left out of the grid; the wait also covers the first
        // badge, which is filled in from a network answer.
        await(() -> grid.getChildCount() == 5 && "3".equals(badgeOf(grid.getChildAt(0))));

        assertEquals("News", ((TextView) grid.getChildAt(0).findViewById(R.id.home_menu_item_image_text)).getText());
        assertEquals("1", badgeOf(grid.getChildAt(1)));
        // The third cell has no count, and badgeOf gives null for it.
        assertNull(badgeOf(grid.getChildAt(2)));
        assertEquals("12", badgeOf(grid.getChildAt(4)));
        // Home hides the action bar, and opening a section shows it again.
        assertFalse(main.getActionBar().isShowing());

        // A cell scrolled out of sight comes back for another item and shows that item.
        View recycled = grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        assertEquals("Photos", ((TextView) recycled.findViewById(R.id.home_menu_item_image_text)).getText());
        assertNull(badgeOf(recycled));
        // Reusing the same cell for position 4 must bring a badge back, so the adapter has to show
        // a badge it hid before.
        assertEquals("12", badgeOf(grid.getAdapter().getView(4, recycled, grid)));
    }

    @Test
    public void theCentresLogoIsFetchedStoredAndShownOnHome() throws Exception {
        ImageView logo = (ImageView) home().findViewById(R.id.home_logo);
        // Waits both for the view to show and for the logo to be written to the app's private file
        // custom-logo.
        await(() -> logo.getVisibility() == View.VISIBLE && app.getFileStreamPath("custom-logo").exists());
        // The asserted width of 200 must match the logo image the portal sends from get-logo.php.
        assertEquals(200, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // Started again, home shows the stored logo before the portal answers.
        ImageView stored = (ImageView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.home_logo);
        // Checked straight after setup with no await, so the stored file must be shown during
        // creation, before any reply.
        assertEquals(View.VISIBLE, stored.getVisibility());
    }

    @Test
    public void gridAndDrawerItemsOpenTheirPortalPages() throws Exception {
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.home_grid_view);
        await(() -> grid.getChildCount() == 5);
        // Grid position 0 is News, which is drawer position 1 because the drawer has home at 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        WebViewFragment page = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Section pages carry the same appId and version pair that the portal requires on its .php
        // endpoints.
        assertEquals("https://app.childcare-portal.example/news/?appId=surryhillselc&version=1.5.0",
                shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(main.getActionBar().isShowing());
        assertEquals("News", main.getActionBar().getTitle());

        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Six drawer entries: home plus the five grid sections.
        assertEquals(6, drawer.getCount());
        assertEquals(1, drawer.getCheckedItemPosition());
        drawer.performItemClick(null, 3, 3);
        assertEquals("https://app.childcare-portal.example/photos/?appId=surryhillselc&version=1.5.0",
                shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(3, drawer.getCheckedItemPosition());
        // Drawer position 0 goes back to home, which hides the action bar again.
        drawer.performItemClick(null, 0, 0);
        assertFalse(main.getActionBar().isShowing());
    }

    @Test
    public void aPortalPageHasTheSessionOpensOtherSitesOutsideAndShowsAlerts() throws Exception {
        WebView webView = portalPage(home(), 2);
        String session = cookies().get(0).getName() + "=" + cookies().get(0).getValue();
        // Opening a page copies the app's session cookie into the web view's CookieManager for the
        // portal host, so the page is signed in without a second login.
        assertEquals(session, CookieManager.getInstance().getCookie("app.childcare-portal.example"));

        // false lets the web view load links on the portal host itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://app.childcare-portal.example/news/"));
        // Links to any other host are handed to another app through a view intent, and true stops
        // the web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertEquals(Uri.parse("https://example.org/"), shadowOf(app).getNextStartedActivity().getData());
        // On a phone where no app opens the link, it stays unopened.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));

        // Its confirm and cancel do nothing, because only the dialog is checked.
        JsResult result = new JsResult(confirmed -> { });
        // Returning true means the app shows its own dialog instead of the web view's default one.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, webView.getUrl(), "Hello", result));
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void anEventFromAPortalPageOpensTheCalendarsInsertScreen() throws Exception {
        MainActivity main = home();
        portalPage(main, 4);
        ((WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).sendMessage(2, EVENT_JSON);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EventService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is run by hand.
        Robolectric.buildIntentService(EventService.class, service).create().startCommand(0, 1);
        Intent insert = awaitStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Christmas concert", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time is startDate with its +1100 offset applied, in epoch milliseconds; a
        // dropped or misread offset would move it by whole hours.
        assertEquals(1797199200000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void aTappedPhotoIsSavedToTheAlbumAndThePageIsTold() throws Exception {
        MainActivity main = home();
        // The image is downloaded, saved to the public Pictures folder in an album named after the
        // centre, and the page is told the outcome.
        WebView webView = portalPage(main, 3);
        ((WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container))
                .downloadImageFromWebView("https://app.childcare-portal.example/photos/7-sandpit.png");

        // The toast string is a format that takes the album name as its argument.
        String saved = app.getString(R.string.success_image_saved, "Surry Hills ELC");
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Surry Hills ELC/sandpit.png");
        // The file 7-sandpit.png is saved as sandpit.png, without its leading 7-; equal lengths
        // show that the whole download was written.
        assertEquals(new File("stubs/portal/files/photos/7-sandpit.png").length(), photo.length());
        // The page learns the result through a loaded URL that carries a JSON message of type
        // image.gallery.save with status success.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("{\"type\":\"image.gallery.save\",\"status\":\"success\""));
    }

    @Test
    public void aFailedSessionCheckLogsOutAndLogoutEndsThePortalSession() throws Exception {
        MainActivity main = home();
        // Waits for the logo file, so that it exists and its later removal can be seen.
        await(() -> app.getFileStreamPath("custom-logo").exists());
        // Kept so that the ended session can be put back into the store below.
        HttpCookie session = cookies().get(0);

        Application.getAuthenticationService().logout();
        // logout clears the local cookies before returning, with no wait for the portal.
        assertTrue(cookies().isEmpty());
        AtomicReference<APIResponse> push = new AtomicReference<>();
        new PushTokenService().save("token", push::set);
        // Without a session, PushTokenService calls back with the not-authenticated error before
        // save returns.
        assertEquals(app.getString(R.string.error_not_authenticated_push), push.get().message);
        // Waits for the logout request to finish, so that the portal has ended the session before
        // the old cookie is tried.
        await(() -> Application.getOkHttpClient().getDispatcher().getRunningCallCount() == 0);

        // The portal has ended the session: the old cookie no longer passes the check.
        Application.getCookieManager().getCookieStore().add(URI.create(Constants.HTTP_BASE_URL), session);
        // Opening a section checks the session; the refused stale cookie sends the user to login
        // and deletes the stored logo.
        main.onMenuItemSelected(1);
        assertEquals(LoginActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        assertFalse(app.getFileStreamPath("custom-logo").exists());
    }

    @Test
    public void theSessionSurvivesTheAppBeingStartedAgain() throws Exception {
        login(EMAIL, PASSWORD);
        // Running onCreate again rebuilds the application's state as on a fresh start; a new
        // PersistentCookieStore then reads back the one saved cookie.
        app.onCreate();
        assertEquals(1, new PersistentCookieStore(app).getCookies().size());

        // LaunchActivity finds the restored session valid and goes straight to home.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedRequestPostsAuth401OnTheBus() throws Exception {
        AtomicReference<BusEvent> posted = new AtomicReference<>();
        // Otto needs a public @Subscribe method that takes the event type, so an anonymous object
        // is enough.
        Object subscriber = new Object() {
            @Subscribe
            public void on(BusEvent event) {
                posted.set(event);
            }
        };
        // Registered before the check starts, so that the event can't be posted before anyone
        // listens.
        Application.getBus().register(subscriber);
        // There is no login here, so the portal refuses the check, and the service posts AUTH_401
        // on the bus besides calling back.
        Application.getAuthenticationService().checkAuthState(result -> { });
        await(() -> posted.get() != null);
        assertEquals(Constants.BUS_EVENTS.AUTH_401, posted.get().code);
    }
}
