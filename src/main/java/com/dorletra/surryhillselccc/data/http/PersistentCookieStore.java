/*
 * Implements java.net.CookieStore with two maps kept in step, cookies and the URIs they came from,
 * under one key per cookie. Each cookie is also mirrored into a SharedPreferences file as one JSON
 * string per key. The constructor loads every stored entry, and add and the removals edit the maps
 * and the file together. Reads drop expired cookies as they find them, and every public method is
 * synchronized on the store.
 */
package com.dorletra.surryhillselccc.data.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorletra.surryhillselccc.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Cookie store that keeps its cookies in memory and in the app's SharedPreferences, so the portal's
 * session survives the app being started again. Every change is written to both at once.
 */
public class PersistentCookieStore implements CookieStore {

    private final SharedPreferences preferences;
    /**
     * Keyed by name, domain and path, the three that tell one cookie from another.
     */
    private final Map<String, HttpCookie> cookies = new HashMap<>();
    /**
     * The URI each cookie arrived with, under the same key as the cookie. getURIs reads it, and it
     * is written into the JSON so it comes back on reload.
     */
    private final Map<String, URI> uris = new HashMap<>();

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(Constants.SHARED_PREFS_COOKIES_KEY, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                // An entry that is not valid JSON or lacks a required key is logged and skipped,
                // so one bad entry does not stop the others from loading.
                JSONObject stored = new JSONObject((String) entry.getValue());
                cookies.put(entry.getKey(), fromJSON(stored));
                uris.put(entry.getKey(), URI.create(stored.getString("uri")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String key = keyOf(cookie);
        // Removing first means a cookie that arrives already expired, as with Max-Age 0, deletes
        // the stored one with the same key instead of being kept.
        remove(key);
        if (!cookie.hasExpired()) {
            cookies.put(key, cookie);
            uris.put(key, uri);
            preferences.edit().putString(key, toJSON(uri, cookie)).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> matching = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            // Only the domain decides the match, so a cookie for the portal's host is returned for
            // every path on that host.
            if (HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    /**
     * Drops the cookies that have expired since they were stored.
     */
    @Override
    public synchronized List<HttpCookie> getCookies() {
        Iterator<Map.Entry<String, HttpCookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, HttpCookie> entry = iterator.next();
            if (entry.getValue().hasExpired()) {
                iterator.remove();
                uris.remove(entry.getKey());
                preferences.edit().remove(entry.getKey()).apply();
            }
        }
        return new ArrayList<>(cookies.values());
    }

    @Override
    public synchronized List<URI> getURIs() {
        // Expired cookies are purged first so their URIs are not listed, and the LinkedHashSet
        // collapses a URI shared by several cookies to one entry.
        getCookies();
        return new ArrayList<>(new LinkedHashSet<>(uris.values()));
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        return remove(keyOf(cookie));
    }

    @Override
    public synchronized boolean removeAll() {
        boolean hadCookies = !cookies.isEmpty();
        cookies.clear();
        uris.clear();
        preferences.edit().clear().apply();
        return hadCookies;
    }

    /**
     * Not synchronized itself; it is reached from the synchronized methods. Returns whether a
     * cookie was held in memory under the key.
     */
    private boolean remove(String key) {
        uris.remove(key);
        preferences.edit().remove(key).apply();
        return cookies.remove(key) != null;
    }

    private static String keyOf(HttpCookie cookie) {
        // A null domain becomes the text "null". Names and domains are lowercased so case does not
        // tell cookies apart, while the path keeps its case.
        return cookie.getName().toLowerCase() + "|" + String.valueOf(cookie.getDomain()).toLowerCase()
                + "|" + cookie.getPath();
    }

    /**
     * A cookie's lifetime is kept as the time it ends, -1 for a session cookie, so that the time
     * the app was closed counts too.
     */
    private static String toJSON(URI uri, HttpCookie cookie) {
        try {
            // Example: a max-age of 3600 stored at time T ms is written as expires T + 3,600,000.
            return new JSONObject()
                    .put("uri", String.valueOf(uri))
                    .put("name", cookie.getName())
                    .put("value", cookie.getValue())
                    .put("domain", cookie.getDomain())
                    .put("path", cookie.getPath())
                    .put("secure", cookie.getSecure())
                    .put("httpOnly", cookie.isHttpOnly())
                    .put("version", cookie.getVersion())
                    .put("expires", cookie.getMaxAge() < 0 ? -1
                            : System.currentTimeMillis() + cookie.getMaxAge() * 1000)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static HttpCookie fromJSON(JSONObject stored) throws JSONException {
        HttpCookie cookie = new HttpCookie(stored.getString("name"), stored.getString("value"));
        cookie.setDomain(stored.optString("domain", null));
        cookie.setPath(stored.optString("path", null));
        cookie.setSecure(stored.getBoolean("secure"));
        cookie.setHttpOnly(stored.getBoolean("httpOnly"));
        cookie.setVersion(stored.getInt("version"));
        long expires = stored.getLong("expires");
        // Rounds the remaining milliseconds up to whole seconds: 1,500 ms left gives (1500 + 999)
        // / 1000 = 2, and 1 ms gives 1. A time already passed gives 0 or less, which is clamped to
        // 0. HttpCookie treats max-age 0 as expired, so getCookies then drops the cookie.
        cookie.setMaxAge(expires < 0 ? -1 : Math.max(0, (expires - System.currentTimeMillis() + 999) / 1000));
        return cookie;
    }
}
