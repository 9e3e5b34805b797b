/*
 * Drives the Contact Us section of Menu_activity under Robolectric, reached before every test
 * through DriverProfileTest.openSection with a signed-in token. Each test clicks a view of the
 * section and checks what follows: the permission request and then the dial intent, the mail
 * chooser and the send intent it wraps, and a support request sent from Contact_Us_Form that must
 * then be a row of the request list the section starts. Views are looked up on the activity
 * itself, so they resolve against whichever fragment fills R.id.frame_layout at that moment.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.driver.hyrecar.Await;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.zendesk.sdk.requests.RequestActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contact Us: call, mail, a new support request and My tickets. */
@RunWith(RobolectricTestRunner.class)
public class Contact_UsTest {

    /**
     * The activity returned by openSection; setUp builds a fresh one for each test.
     */
    Menu_activity menu;

    @Before
    public void setUp() {
        // Runs before the token is stored and the activity is built, so it is in place when
        // Menu_activity first starts.
        Await.server();
        menu = DriverProfileTest.openSection("tok-james-8b1d4e", "Contact Us").get();
    }

    @Test
    public void theCallCarriesTheNumberOnceThePermissionIsGranted() {
        // The first click happens while CALL_PHONE is not granted, so only a permission request is
        // expected, read from the last request the activity's shadow recorded.
        menu.findViewById(R.id.tv_callus).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the queue of started activities so that getNextStartedActivity below returns the
        // intent of the second click.
        shadowOf(menu).clearNextStartedActivities();

        // With the permission granted on the application's shadow, the second click takes the
        // branch that starts the call itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu.findViewById(R.id.tv_callus).performClick();
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+12025550100", call.getDataString());
    }

    @Test
    public void theMailChooserOpens() {
        menu.findViewById(R.id.img_mail).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT, so the action and recipient are
        // checked on that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@carrental.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aRequestThatIsCreatedIsListedInMyTickets() {
        menu.findViewById(R.id.tv_createrequest).performClick();
        // Idling the main looper runs the fragment transaction the click posted, before the frame
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof Contact_Us_Form);

        ((EditText) menu.findViewById(R.id.edt_subject)).setText("Key box code");
        menu.findViewById(R.id.tv_send).performClick();
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());

        ((EditText) menu.findViewById(R.id.edt_message)).setText("The key box at pickup does not open.");
        menu.findViewById(R.id.tv_send).performClick();
        // Idle so the send's callbacks on the main looper run and the frame switches back to
        // Contact_Us.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your request has been sent", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof Contact_Us);

        menu.findViewById(R.id.tv_mytickets).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The list activity is built from the intent the section started, so it receives the same
        // extras.
        RequestActivity tickets = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tickets.findViewById(android.R.id.list);
        List<Object> rows = new ArrayList<>();
        // Every adapter item is collected so that contains can compare it with the subject and
        // message joined by a newline; rows.toString() becomes the failure message, listing what
        // was shown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i));
        assertTrue(rows.toString(), rows.contains("Key box code\nThe key box at pickup does not open."));
    }
}
