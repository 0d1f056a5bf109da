/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is served only in
 * versions built on AndroidX, which this app does not use). A message is delivered as the host
 * does it: the service is started with the MESSAGING_EVENT intent whose extras are the data.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
