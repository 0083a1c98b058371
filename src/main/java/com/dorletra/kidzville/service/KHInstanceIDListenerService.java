/*
 * When the platform reports a refreshed instance ID token, this service starts
 * RegistrationIntentService to fetch the new token and send it to the server.
 */
package com.dorletra.kidzville.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class KHInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "KHInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
