/*
 * Holds the app's menu items in a singleton, loaded once from a bundled raw JSON resource, and
 * updates their notification counts from the server. fetchNotifications parses a nested string map
 * on OkHttp's thread and writes counts into the shared MenuItem objects. It then tells the
 * listener on the main thread. Callers of getMenuItems see these updated counts in the same list.
 */
package com.dorletra.kidzville.data.api;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.api.model.MenuItem;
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

public enum MenuService {
	/**
	 * The enum constant is the single instance; its constructor runs on first access, so the
	 * Application context must already be available.
	 */
	INSTANCE;

	private final OkHttpClient client = Application.getOkHttpClient();
	private final String menuNotificationsUrl = Application.decorateUrlWithAppId("https://app.childcare-portal.example/get-homescreen-vars.php");
	private ArrayList<MenuItem> menuItems;


	/**
	 * If the resource cannot be read, the error is printed and the list stays empty instead of
	 * construction failing.
	 */
	MenuService() {
		menuItems = new ArrayList<MenuItem>();
		try {
			loadMenuItems();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void loadMenuItems()
			throws IOException {

		InputStream is = Application.getContext().getResources().openRawResource(R.raw.menu);
		byte[] bytes;
		try {
			bytes = new byte[is.available()];
			while (is.read(bytes) != -1) ;
		} finally {
			is.close();
		}
		// The bytes are decoded as UTF-8 and parsed as a JSON array of MenuItem, which replaces
		// the empty list set in the constructor.
		String text = new String(bytes, "UTF-8");
		Type listType = new TypeToken<List<MenuItem>>() {}.getType();
		menuItems = new Gson().fromJson(text, listType);
	}


	public interface OnMenuNotificationsResponseListener {
		void onMenuNotificationsResponse();
	}


	/**
	 * The listener is called only when a response arrives; on a network failure it is never
	 * called.
	 */
	public void fetchNotifications(final OnMenuNotificationsResponseListener onMenuNotificationsResponseListener) {

		final Handler mainHandler = new Handler(Application.getContext().getMainLooper());
		Request request = new Request.Builder().url(menuNotificationsUrl).build();
		client.newCall(request).enqueue(new Callback() {

			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
			}

			// Parsing and updating the counts run on the network thread; only the listener call is
			// moved to the main thread. An error status or a body that is no counts object changes
			// no count.
			public void onResponse(Response response) throws IOException {
				// string() reads the whole body and closes it.
				String json = response.body().string();
				// Expected shape: top-level keys mapping to objects of string values, for example
				// {"notices":{"messages":"3"}}.
				Type mapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
				try {
					Map<String, Map<String, String>> map = new Gson().fromJson(json, mapType);
					if (response.isSuccessful() && map != null) {
						setMenuItemNotifications(map);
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


	private void setMenuItemNotifications(Map<String, Map<String, String>> map) {
		Map<String, String> notices = map.get("notices");
		for (MenuItem item : menuItems) {
			// Key example: an item text of "Daily Reports" becomes "dailyreports", so
			// {"notices":{"dailyreports":"4"}} sets that item's count to 4.
			String key = item.text.replace(" ", "").toLowerCase();
			// Reads a top-level "notices" object; items with no entry or no whole-number count,
			// and all items when there is no such object, keep their previous count.
			String notifications = notices == null ? null : notices.get(key);
			if(notifications != null) {
				try {
					item.notifications = Integer.parseInt(notifications, 10);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Returns the live list, not a copy, so counts set by later fetches show up in it.
	 */
	public ArrayList<MenuItem> getMenuItems() {
		return this.menuItems;
	}
}
