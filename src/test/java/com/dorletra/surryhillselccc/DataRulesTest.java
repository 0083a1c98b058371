/*
 * Calls the data-layer classes directly through AppTestBase's Robolectric setup, with the portal
 * running and no screen started. Each test checks one rule: date parsing, event JSON and
 * parcelling, URL decoration, notification counts per user, cookie persistence and expiry, an
 * empty download, undecodable image bytes and the push token refusal.
 */
package com.dorletra.surryhillselccc;

import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;

import com.dorletra.surryhillselccc.data.api.MenuService;
import com.dorletra.surryhillselccc.data.api.PushTokenService;
import com.dorletra.surryhillselccc.data.api.model.APIResponse;
import com.dorletra.surryhillselccc.data.api.model.MenuItem;
import com.dorletra.surryhillselccc.data.http.ImageDownloadService;
import com.dorletra.surryhillselccc.data.http.PersistentCookieStore;
import com.dorletra.surryhillselccc.data.model.Event;
import com.dorletra.surryhillselccc.util.Dates;
import com.dorletra.surryhillselccc.util.Resources;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, below the screens.
 */
public class DataRulesTest extends AppTestBase {

    /**
     * The portal's base URL, used as the URI the stored cookies came from.
     */
    private static final URI PORTAL = URI.create(Constants.HTTP_BASE_URL);

    @Test
    public void datesParseWithAZoneOrWithoutAndNothingElse() throws Exception {
        // Midnight at +09:30 is 14:30 UTC on the day before, which shows the zone in the text is
        // applied.
        assertEquals(Instant.parse("2015-04-21T14:30:00Z"), Dates.INSTANCE.parseDate("2015-04-22T00:00:00.000+0930").toInstant());
        // Without a zone, the time is read in the default time zone, as the SimpleDateFormat built
        // here does.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2015-04-22 08:15"),
                Dates.INSTANCE.parseDate("2015-04-22T08:15:00.000"));
        // A string in any other layout parses to null instead of throwing.
        assertNull(Dates.INSTANCE.parseDate("22/04/2015"));
    }

    @Test
    public void anEventNeedsEveryKeyAndSurvivesAParcel() {
        // This JSON lacks only notes, and that alone makes fromJSON return null.
        assertNull(Event.fromJSON("{\"startDate\": \"2026-12-14T09:00:00.000\", \"endDate\": \"2026-12-14T10:00:00.000\","
                + " \"title\": \"Concert\", \"location\": \"Main room\"}"));
        assertNull(Event.fromJSON("not JSON"));

        Event event = Event.fromJSON("{\"startDate\": \"2026-12-14T09:00:00.000\", \"endDate\": \"2026-12-14T10:00:00.000\","
                + " \"title\": \"Concert\", \"location\": \"Main room\", \"notes\": \"Bring a hat\"}");
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start of what was written.
        parcel.setDataPosition(0);
        Event copy = Event.CREATOR.createFromParcel(parcel);
        assertEquals(event.startDate, copy.startDate);
        assertEquals(event.endDate, copy.endDate);
        assertEquals("Concert", copy.title);
        assertEquals("Main room", copy.location);
        assertEquals("Bring a hat", copy.notes);
    }

    @Test
    public void urlsCarryTheAppIdAndVersionAfterTheirOwnQuery() {
        assertEquals("https://h/a?appId=surryhillselc&version=1.5.0", Application.decorateUrlWithAppId("https://h/a"));
        assertEquals("https://h/a?x=1&appId=surryhillselc&version=1.5.0", Application.decorateUrlWithAppId("https://h/a?x=1"));
    }

    /**
     * Finds a menu item by its text; a missing one fails the test with that text.
     */
    private static MenuItem item(String text) {
        for (MenuItem menuItem : MenuService.INSTANCE.getMenuItems()) {
            if (menuItem.text.equals(text)) {
                return menuItem;
            }
        }
        throw new AssertionError(text);
    }

    private static void fetchNotifications() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        MenuService.INSTANCE.fetchNotifications(() -> answered.set(true));
        await(answered::get);
    }

    @Test
    public void countsFollowTheNoticesKeysAndSectionsWithoutOneKeepTheirs() throws Exception {
        // Without a session the portal refuses, with no counts: the answer comes, the counts stay.
        fetchNotifications();
        // Zero is the value AppTestBase sets before every test, so the refused request left it
        // unchanged.
        assertEquals(0, item("News").notifications);

        login(EMAIL, PASSWORD);
        fetchNotifications();
        assertEquals(3, item("News").notifications);
        assertEquals(12, item("Daily Report").notifications);
        assertEquals(0, item("Photos").notifications);

        login("grandma@example.com", "Rainbow22");
        fetchNotifications();
        // Another user's answer sets Photos, while News stays at 3 because that answer carries no
        // News key.
        assertEquals(5, item("Photos").notifications);
        assertEquals(3, item("News").notifications);
    }

    @Test
    public void storedCookiesOutliveTheStoreButNotTheirExpiry() throws Exception {
        PersistentCookieStore store = new PersistentCookieStore(app);
        HttpCookie session = new HttpCookie("PHPSESSID", "abc");
        session.setDomain(Constants.HTTP_HOST);
        HttpCookie brief = new HttpCookie("notice", "seen");
        brief.setDomain(Constants.HTTP_HOST);
        // One second of life, so the cookie is still valid when the store is reopened at once and
        // has expired after the sleep below.
        brief.setMaxAge(1);
        store.add(PORTAL, session);
        store.add(PORTAL, brief);

        // A new store reads only the preferences file, so finding both cookies shows they were
        // written there.
        PersistentCookieStore reopened = new PersistentCookieStore(app);
        assertEquals(2, reopened.get(URI.create(Constants.HTTP_BASE_URL + "news/")).size());
        assertTrue(reopened.get(URI.create("https://example.org/")).isEmpty());

        // After 1,100 ms the brief cookie's stored end time has passed, so on load its max-age
        // becomes 0 and getCookies drops it. The session cookie, stored with -1, stays.
        Thread.sleep(1100);
        List<HttpCookie> kept = new PersistentCookieStore(app).getCookies();
        assertEquals(1, kept.size());
        assertEquals("abc", kept.get(0).getValue());

        // Returns true because the first store still holds cookies in memory. It also clears the
        // preferences file, which the next new store shows.
        assertTrue(store.removeAll());
        assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());
    }

    @Test
    public void aDownloadWithAnEmptyBodyFails() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        ImageDownloadService.downloadImage(Constants.HTTP_BASE_URL + "photos/none.png", new ImageDownloadService.OnImageDownloadResponse() {
            @Override
            public void onFailure(Request request, IOException e) {
                outcome.set("failure");
            }

            @Override
            public void onResponse(Response response, byte[] bytes) {
                outcome.set("response");
            }
        });
        await(() -> outcome.get() != null);
        // An empty body is reported through onFailure, not onResponse.
        assertEquals("failure", outcome.get());
    }

    @Test
    public void bytesThatAreNoImageGiveNoLogo() {
        // Undecodable bytes still give a BitmapDrawable, but its bitmap is null.
        assertNull(((BitmapDrawable) Resources.INSTANCE.bytesToDrawable("no image".getBytes())).getBitmap());
    }

    @Test
    public void aPushTokenIsRefusedWithoutASession() {
        AtomicReference<APIResponse> response = new AtomicReference<>();
        new PushTokenService().save("token", response::set);
        // There is no await here, because without a session the callback has already run when save
        // returns.
        assertFalse(response.get().success);
        assertEquals(app.getString(R.string.error_not_authenticated_push), response.get().message);
    }
}
