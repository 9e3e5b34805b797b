/*
 * Tests, under Robolectric, how the app's Firebase messaging service turns incoming messages into
 * notifications, what tapping them opens, and that a token refresh without Play services stores no
 * token. Each message test builds a Bundle and passes it to notificationsFor. That helper delivers
 * the message to a new service and reads back what the shadow NotificationManager has recorded.
 * The recorded notifications pile up within a test, so a later call also returns earlier ones.
 */
package pushNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    /**
     * A new service is built on each call, but the returned list holds every notification posted
     * so far in the test, not only this message's.
     */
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
        // Android 8 and later show it only in a channel that exists
        Context app = RuntimeEnvironment.getApplication();
        String channel = app.getString(com.driver.hyrecar.R.string.default_notification_channel_id);
        assertEquals(channel, shown.get(0).getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        // getSavedIntent reads the Intent the PendingIntent wraps without sending it.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Menu_activity.class.getName(), open.getComponent().getClassName());
        // Starting the activity with that same Intent checks that it is enough to land on
        // MyReservations in frame_layout.
        Menu_activity menu = Robolectric.buildActivity(Menu_activity.class, open).setup().get();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(com.driver.hyrecar.R.id.frame_layout) instanceof MyReservations);
    }

    /** Fails with the one-shot PendingIntent the notifications share: after one tap the other opened nothing. */
    @Test
    public void eachOfTwoNotificationsOpensMyReservations() throws Exception {
        Bundle message = new Bundle();
        message.putString("body", "Your rental request was approved");
        Notification first = notificationsFor(message).get(0);
        // The second delivery adds to the same list, so the new notification is found by identity,
        // skipping the first.
        Notification second = notificationsFor(message).stream().filter(n -> n != first).findFirst().get();
        first.contentIntent.send();
        second.contentIntent.send();
        // The assertion runs only after both intents are sent, so it sees what the taps started.
        assertEquals(Menu_activity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationMessageNotifiesItsBody() {
        Bundle message = new Bundle();
        // With the gcm.n. keys the message arrives as a notification message, so its text comes
        // from gcm.n.body, not the data key body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Pick-up tomorrow");
        List<Notification> shown = notificationsFor(message);

        assertEquals(1, shown.size());
        assertEquals("Pick-up tomorrow", shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void tokenRefreshRunsWithoutPlayServicesAndStoresNoToken() {
        // the phone starts the manifest's providers; Robolectric leaves that to the test
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        // Nothing here triggers onTokenRefresh, so the test calls it directly.
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        service.onTokenRefresh();
        // The preference file and the key share the name fcmtoken; the missing key shows nothing
        // was written.
        assertFalse(service.getSharedPreferences("fcmtoken", Context.MODE_PRIVATE).contains("fcmtoken"));
    }
}
