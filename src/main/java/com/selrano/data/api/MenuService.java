package com.selrano.data.api;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.selrano.Application;
import com.selrano.R;
import com.selrano.data.api.model.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
*
* Menu service is an enum forcing a singleton for use in the application
*
* This allows us to store the state of the menu items and the notification
* counts without losing them between activitys that need to use the menu
*
 */
public enum MenuService {

    /**
     * The single instance loads the menu from raw resources once, on first access, and keeps
     * notification counts for the life of the process.
     */
    INSTANCE;


    public interface OnMenuNotificationsResponseListener {
        void onMenuNotificationsResponse();
    }

    private final OkHttpClient client = Application.getOkHttpClient();

    private final String menuNotificationsUrl = Application.decorateUrlWithAppId("https://app.portal.example/get-homescreen-vars.php");

    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * A read failure is only printed, leaving the menu list empty.
     */
    private MenuService () {

        try {
            loadMenuItems();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void loadMenuItems () throws IOException {

        // Load the menu JSON from raw resources
        final InputStream is = Application.getContext().getResources().openRawResource(R.raw.menu);
        // Sizes the buffer from available(), which a raw resource reports as its full length; the
        // loop then reads each chunk after the last until the buffer is full.
        final byte[] bytes;
        try {
            bytes = new byte[is.available()];
            int offset = 0, count;
            while ((count = is.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += count;
            }
        } finally {
            is.close();
        }

        final String menuText = new String(bytes, "UTF-8");

        // Create a type of the list of menu items
        Type listType = new TypeToken<List<MenuItem>>() { }.getType();

        // Use Google GSON to convert from JSON to our MenuItem object list
        menuItems = new Gson().fromJson(menuText, listType);
    }


    /**
     * Reads the body and updates counts on the worker thread; only the listener call is posted to
     * the main thread.
     */
    public void fetchNotifications (final OnMenuNotificationsResponseListener onMenuNotificationsResponseListener) {

        final Handler mainHandler = new Handler(Application.getContext().getMainLooper());
        final Request request = new Request.Builder().url(menuNotificationsUrl).build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {

                String responseBody = response.body().string();

                // Create a type of the nested notifications map
                Type jsonType = new TypeToken<Map<String, Map<String, String>>>() { }.getType();

                // Use Google GSON to convert from JSON to the notifications map; an error status
                // or a body that is no such map changes no count
                try {
                    final Map<String, Map<String, String>> jsonData = new Gson().fromJson(responseBody, jsonType);

                    if (response.isSuccessful() && jsonData != null) {
                        setMenuItemNotifications(jsonData);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }

                // Call the callback on the main UI thread
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMenuNotificationsResponseListener.onMenuNotificationsResponse();
                    }
                });
            }
        });
    }


    /**
     * Labels are matched to keys under "notices" by dropping spaces and lowercasing, so "Daily
     * Diary" looks up "dailydiary". Items with no matching key or no whole-number count keep
     * their previous count, as do all items when there is no "notices" object.
     */
    private void setMenuItemNotifications (final Map<String, Map<String, String>> jsonData) {

        final Map<String, String> notices = jsonData.get("notices");
        for (MenuItem menuItem : menuItems) {
            String match = menuItem.text.replace(" ", "").toLowerCase();
            String value = notices == null ? null : notices.get(match);
            if (value != null) {
                try {
                    menuItem.notifications = Integer.parseInt(value, 10);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the live list, so changes made by the caller affect the singleton.
     */
    public ArrayList<MenuItem> getMenuItems () {
        return menuItems;
    }

}
