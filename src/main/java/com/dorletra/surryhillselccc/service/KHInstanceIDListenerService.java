package com.dorletra.surryhillselccc.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
* Used to receive the Push Notifications token after app install or refresh of an existing one.
 * It is handled by Google Play Services and sends it to the RegistrationIntentService.
*/
public class KHInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "KHInstanceIDListenerService";
    @Override
    public void onTokenRefresh() {

        // Every token refresh triggers a fresh registration and upload through
        // RegistrationIntentService.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
