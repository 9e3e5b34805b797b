package pushNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.driver.hyrecar.Menu_activity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import fragment.MyReservations;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private List<Notification> notificationsFor(Bundle message) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageNotifiesItsBodyAndOpensMyReservations() {
        Bundle message = new Bundle();
        message.putString("body", "Your rental request was approved");
        List<Notification> shown = notificationsFor(message);

        assertEquals(1, shown.size());
        assertEquals("Your rental request was approved", shadowOf(shown.get(0)).getContentText());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Menu_activity.class.getName(), open.getComponent().getClassName());
        Menu_activity menu = Robolectric.buildActivity(Menu_activity.class, open).setup().get();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(com.driver.hyrecar.R.id.frame_layout) instanceof MyReservations);
    }

    @Test
    public void notificationMessageNotifiesTheFixedText() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Pick-up tomorrow");
        List<Notification> shown = notificationsFor(message);

        assertEquals(1, shown.size());
        assertEquals("Hyrecar_notification", shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void tokenRefreshRunsWithoutPlayServicesAndStoresNoToken() {
        // the phone starts the manifest's providers; Robolectric leaves that to the test
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        service.onTokenRefresh();
        assertFalse(service.getSharedPreferences("fcmtoken", Context.MODE_PRIVATE).contains("fcmtoken"));
    }
}
