/* Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessagingService (not served here):
 * a plain Service with the message hook. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
