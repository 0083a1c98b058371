package com.norlera.data.api;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.norlera.Application;
import com.norlera.R;
import com.norlera.data.api.model.MenuItem;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single-instance enum holding the menu loaded from R.raw.menu plus the per-item notification
 * counts from the server.
 */
public enum MenuService {
    INSTANCE;

    private final OkHttpClient client = Application.getOkHttpClient();
    private final String menuNotificationsUrl;

    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * Runs once, the first time INSTANCE is used; if reading the resource fails the menu stays an
     * empty list.
     */
    MenuService() {
        // Build the menu notifications url
        menuNotificationsUrl = Application.decorateUrlWithAppId("https://app.portal.example/get-homescreen-vars.php");

        // Load menu items
        try {
            loadMenuItems();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public interface OnMenuNotificationsResponseListener {
        void onMenuNotificationsResponse();
    }

    /**
     * Load the menu JSON from the resource file
     */
    private void loadMenuItems() throws IOException {
        InputStream inputStream = Application.getContext().getResources().openRawResource(R.raw.menu);
        // Sizes the buffer from available(), which assumes a raw resource reports its full length
        // at once.
        byte[] bytes;
        try {
            bytes = new byte[inputStream.available()];
            // Keeps reading into the same buffer until end of stream; a short first read would
            // leave part of it unfilled.
            while (inputStream.read(bytes) != -1) {
            }
        } finally {
            inputStream.close();
        }
        String menuText = new String(bytes, "UTF-8");

        // Map the response to a list of Menu items
        Type menuListType = new TypeToken<List<MenuItem>>() {
        }.getType();

        // Gson builds MenuItem objects by reflection, so the MenuItem constructor does not run and
        // url keeps its JSON value.
        menuItems = new Gson().fromJson(menuText, menuListType);
    }

    /**
     * Get all notifications associated with the menu items
     *
     * @param onMenuNotificationsResponseListener response listener
     */
    public void fetchNotifications(final OnMenuNotificationsResponseListener onMenuNotificationsResponseListener) {
        final Handler mainHandler = new Handler(Application.getContext().getMainLooper());

        Request request = new Request.Builder()
                .url(menuNotificationsUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Parse out the response
                String responseBody = response.body().string();

                // Map the response to a nested map object
                Type notificationType = new TypeToken<Map<String, Map<String, String>>>() {
                }.getType();
                // Expects an object of objects, for example {"notices":{"news":"3"}}; an error
                // status, an empty body or a different shape changes no count.
                try {
                    Map<String, Map<String, String>> notifications = new Gson().fromJson(responseBody, notificationType);

                    // Assign notifications
                    if (response.isSuccessful() && notifications != null) {
                        setMenuItemNotifications(notifications);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }

                // Success
                mainHandler.post(new Runnable() {
                    public void run() {
                        onMenuNotificationsResponseListener.onMenuNotificationsResponse();
                    }
                });
            }
        });
    }

    /**
     * Set the number of notifications on each menu item
     *
     * @param notifications Map of the notification counts
     */
    private void setMenuItemNotifications(Map<String, Map<String, String>> notifications) {
        // Each item's text is made into a key by removing spaces and lowercasing: "School News"
        // becomes "schoolnews".
        Map<String, String> notices = notifications.get("notices");
        for (MenuItem item : menuItems) {
            String name = item.text.replace(" ", "").toLowerCase();
            // With no "notices" object every item keeps its previous count.
            String notificationsString = notices == null ? null : notices.get(name);

            // Items with no matching key, or with a value that is not a number, keep their
            // previous count.
            if (notificationsString != null) {
                try {
                    item.notifications = Integer.parseInt(notificationsString, 10);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an arraylist of menuItems
     *
     * @return Menu items
     */
    public ArrayList<MenuItem> getMenuItems() {
        // Returns the live list, so counts set by fetchNotifications are visible through it.
        return menuItems;
    }
}
