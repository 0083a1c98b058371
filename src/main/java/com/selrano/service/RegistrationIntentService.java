/*
 * Fetches the push-messaging registration token and sends it to the server from the IntentService
 * worker thread. onHandleIntent obtains the token for the sender ID held in resources, and
 * sendRegistrationToServer passes it to PushTokenService. The boolean preference
 * GCMTokenSentToServer records the outcome. It turns true only in the save callback on success,
 * and false on a server refusal or on any exception while fetching or sending.
 */
package com.selrano.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.selrano.R;
import com.selrano.data.api.PushTokenService;
import com.selrano.data.api.model.APIResponse;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String SENT_TOKEN_TO_SERVER = "GCMTokenSentToServer";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "INTENT STARTED");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // Locks on the TAG constant so that only one thread at a time fetches a token and
            // starts its save.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken may block on the network, which is acceptable here because
                // IntentService runs onHandleIntent off the main thread.
                String token = instanceID.getToken(getString(R.string.gcm_default_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.i(TAG, "GCM Registration Token: " + token);
                sendRegistrationToServer(token);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    private void sendRegistrationToServer(String token) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        PushTokenService tokenService = new PushTokenService();
        tokenService.save(token, new PushTokenService.OnSaveResponseListener() {
            @Override
            public void onSaveResponse(APIResponse response) {
                Log.d(TAG, String.valueOf(response.success));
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
