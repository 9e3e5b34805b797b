// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, which the served firebase-iid
// (19.0.0 and later) no longer holds: the service whose onTokenRefresh runs when the app's
// Firebase token changes. It binds to nothing.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
