package com.dorletra.surryhillselccc.data.api;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.Constants;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.model.MenuItem;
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
 * Menu Service: Provides all functionality associated with the Menu
 */
public enum MenuService {

    /**
     * An enum singleton: the constructor runs once, on first access, and reads the bundled menu
     * then.
     */
    INSTANCE; // Inline Singleton

    private final OkHttpClient client;
    private final String menuNotificationsUrl = Application.decorateUrlWithAppId(Constants.HTTP_BASE_URL + Constants.HTTP_MENU_NOTIFICATIONS_PATH);
    /**
     * Stays empty if the bundled menu fails to load, since the exception is only printed.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    private MenuService() {
        this.client = Application.getOkHttpClient();
        try {
            loadMenuItems();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadMenuItems() throws IOException {
        InputStream is = Application.getContext().getResources().openRawResource(R.raw.menu);
        // Sizes the buffer from available(), which for a raw resource covers the whole file; the
        // loop keeps reading until end of stream.
        byte[] filebytes;
        try {
            filebytes = new byte[is.available()];
            while (is.read(filebytes) != -1) {}
        } finally {
            is.close();
        }
        String menuJson = new String(filebytes, "UTF-8");
        Type itemsListType = new TypeToken<List<MenuItem>>() {}.getType();
        menuItems = new Gson().fromJson(menuJson, itemsListType);
    }

    public void fetchNotifications(final OnMenuNotificationsResponseListener onMenuNotificationsResponseListener) {
        final Handler mainHandler = new Handler(Application.getContext().getMainLooper());
        final Request request = new Request.Builder()
                .url(menuNotificationsUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Runs on the OkHttp thread, so the menu items' notification counts change off the
                // main thread before the listener is told. A refused request or a body that is no
                // counts object changes no count.
                String json = response.body().string();
                // Necessary wrapper for type extraction, yearning for a better way
                Type notificationsType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                try {
                    Map<String, Map<String, String>> notifications = new Gson().fromJson(json, notificationsType);

                    if (response.isSuccessful() && notifications != null) {
                        setMenuItemNotifications(notifications);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMenuNotificationsResponseListener.onMenuNotificationsResponse();
                    }
                });
            }
        });
    }

    // Matches each menu item's text (spaces removed, lower-cased) against the "notices" counts
    private void setMenuItemNotifications(Map<String, Map<String, String>> notifications) {
        // Reads the "notices" object in the response; a key such as "Daily Report" becomes
        // "dailyreport". Items without a match, or whose count is not a decimal integer, keep
        // their earlier count; so do all items when there is no "notices" object.
        Map<String, String> notices = notifications.get("notices");
        for (MenuItem menuItem : menuItems) {
            String key = menuItem.text;
            key = key.replace(" ", "");
            key = key.toLowerCase();
            String notice = notices == null ? null : notices.get(key);
            if (notice != null) {
                try {
                    menuItem.notifications = Integer.parseInt(notice, 10);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<MenuItem> getMenuItems() {
        return menuItems;
    }

    /********
     * Listeners
     ********/
    public interface OnMenuNotificationsResponseListener {
        public void onMenuNotificationsResponse();
    }
}
