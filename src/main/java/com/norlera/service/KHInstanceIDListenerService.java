package com.norlera.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Runs registration again whenever the Instance ID token changes.
 */
public class KHInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "KHInstanceIDListenerService";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The new token then reaches the server.
        startService(intent);
    }
}
