package com.dorletra.surryhillselccc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every phone has and Robolectric's device lacks: an ANDROID_ID, set before the app reads it
 * in Application.onCreate, a connected network, and an image decoder that finds no image in bytes
 * that are none.
 */
public class Phone implements TestEnvironmentLifecyclePlugin {

    public static final String ANDROID_ID = "5f3c9a1e7b2d4c60";

    @Override
    public void onSetupApplicationState() {
        // This hook runs before Application.onCreate reads the id, so setUp would be too late for
        // it.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /**
     * Robolectric resets shadow state between tests, so this is called again for each test.
     */
    public static void setUp() {
        setConnected(true);
        // With false, bytes that are no image decode to null, as they do on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    public static void setConnected(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no active network. Tests switch this to make the app's connectivity check
        // fail.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }
}
