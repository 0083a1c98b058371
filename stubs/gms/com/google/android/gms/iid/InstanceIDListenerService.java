/*
 * Stand-in for Google Play services' InstanceIDListenerService, which no registry here serves.
 * Started with the action com.google.android.gms.iid.InstanceID, it tells its subclass that the
 * token was refreshed, as Play services does after an install or a token change.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This ignores the intent, where Play services checks its action first.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
