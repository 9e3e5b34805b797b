/*
 * On each token refresh, reads the current messaging token and keeps it both in a static field and
 * in private "fcmtoken" preferences. It then logs the token and hands it to
 * sendRegistrationToServer.
 */
package pushNotifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Holds an empty string until the first refresh in this process. The preferences copy survives
     * restarts, but this field does not.
     */
    public static String refreshedToken="";
    @Override
    public void onTokenRefresh() {
        //Getting registration token
          refreshedToken = FirebaseInstanceId.getInstance().getToken();


        //Storing token in preferences
        SharedPreferences fcmpref=getSharedPreferences("fcmtoken", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=fcmpref.edit();
        edit.putString("fcmtoken", refreshedToken);
        edit.commit();

        Log.e("firebasetoken", "Refreshed token: " + refreshedToken);


         sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
    }

}
