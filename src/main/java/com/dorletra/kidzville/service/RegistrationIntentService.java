/*
 * Obtains a push token for the configured sender ID and hands it to PushTokenService. Whether the
 * server accepted it is recorded under the GCMTokenSentToServer key in the default shared
 * preferences. The service is started after login and on token refresh, and its work runs on the
 * IntentService worker thread.
 */
package com.dorletra.kidzville.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.api.PushTokenService;
import com.dorletra.kidzville.data.api.model.APIResponse;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    /**
     * This preference flag is set true after a successful server save and false after any failure
     * to get or send the token.
     */
    private static final String SENT_TOKEN_TO_SERVER = "GCMTokenSentToServer";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "INTENT STARTED");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // TAG is a compile-time constant string, so it is interned and every instance of this
        // service locks the same object.
        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                // getToken can block on the network; that is acceptable here because
                // onHandleIntent runs off the main thread.
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_default_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.i(TAG, "GCM Registration Token: " + token);

                sendRegistrationToServer(token);
            }
        } catch (Exception e) {
            // Any exception from fetching the token or starting the save ends up here and marks
            // the token as not sent.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    /**
     * Persist registration to the app's server and record whether it was saved.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The preference is written later, in the callback, so this method returns before the flag
        // is updated.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        PushTokenService pushTokenService = new PushTokenService();
        pushTokenService.save(token, new PushTokenService.OnSaveResponseListener() {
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
