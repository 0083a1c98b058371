/*
 * Gets this install's push-notification token and sends it to the server through PushTokenService.
 * The outcome is recorded as a boolean under GCMTokenSentToServer in the default
 * SharedPreferences. onHandleIntent runs on the IntentService worker thread, so the blocking token
 * fetch stays off the main thread. Success or failure is written by the save listener, and any
 * exception during the fetch or send stores false. LoginActivity and KHInstanceIDListenerService
 * both start this service.
 */
package com.dorletra.surryhillselccc.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.PushTokenService;
import com.dorletra.surryhillselccc.data.api.model.APIResponse;

/**
 * Allows for receiving the Google Play Services push notifications token and sending it to KH server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Preference key read as "did the server accept the current token". Both outcomes overwrite
     * it.
     */
    private static final String SENT_TOKEN_TO_SERVER = "GCMTokenSentToServer";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "INTENT STARTED");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // TAG is a compile-time constant string, so every instance locks the same interned
            // object. Token fetches and sends in this process therefore run one at a time.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                // The scope and the sender id from resources decide which token Google Play
                // Services returns. getToken blocks and may throw, which the catch below handles.
                String token = instanceID.getToken(getString(R.string.gcm_default_sender_id),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Log.i(TAG, "GCM Registration Token received");
                sendRegistrationToServer(token);
            }
        } catch (Exception e) {

            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    private void sendRegistrationToServer(String token) {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        PushTokenService pushTokenService = new PushTokenService();
        pushTokenService.save(token, new PushTokenService.OnSaveResponseListener() {
            @Override
            public void onSaveResponse(APIResponse response) {

                Log.d(TAG, String.valueOf(response.success));

                // Only a response with success set true marks the token as sent. Any other answer
                // stores false and logs the server's message.
                if (response.success) {
                    sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
                } else {
                    sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();

                    Log.d(TAG, "Token not saved on server: " + response.message);
                }
            }
        });
    }
}
