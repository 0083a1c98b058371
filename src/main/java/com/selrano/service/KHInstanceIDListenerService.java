/*
 * When the push instance ID token is refreshed, starts RegistrationIntentService so the new token
 * is fetched and sent to the server.
 */
package com.selrano.service;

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
