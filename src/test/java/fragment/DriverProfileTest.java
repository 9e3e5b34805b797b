/*
 * Tests the Profile section of Menu_activity and the EditProfile screen it starts, and provides
 * openSection, which Contact_UsTest also uses to reach a section by its menu title. openSection
 * stores a token in the "token" preferences before building the activity, so the activity starts
 * signed in as that account, then selects the matching toolbar item. The profile test checks the
 * fields shown for one account; the edit test goes from a save refused for an empty phone to an
 * accepted save, then pauses and resumes the menu activity to see the new values fetched again
 * while counting network dispatcher threads.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static com.driver.hyrecar.Await.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.driver.hyrecar.Await;
import com.driver.hyrecar.EditProfile;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.LongSupplier;

/** Profile: shown from /me, and edited through EditProfile. */
@RunWith(RobolectricTestRunner.class)
public class DriverProfileTest {

    @Before
    public void setUp() {
        // Runs before each test and before openSection builds any activity.
        Await.server();
    }

    /** Menu_activity signed in with the token, on the section of the options menu with that title. */
    static ActivityController<Menu_activity> openSection(String token, String title) {
        // commit writes synchronously, so the token is stored before Menu_activity reads it during
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        ActivityController<Menu_activity> controller = Robolectric.buildActivity(Menu_activity.class).setup();
        // Idles so the toolbar's options menu is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu();
        MenuItem item = null;
        for (int i = 0; i < menu.size(); i++) {
            // Titles are compared exactly with the shown text, so the argument must match the menu
            // wording.
            if (title.equals(menu.getItem(i).getTitle().toString())) item = menu.getItem(i);
        }
        // The activity must report the item as handled; the idle after it runs the resulting
        // fragment transaction.
        assertTrue(controller.get().onOptionsItemSelected(item));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void profileIsShownFromMe() {
        Menu_activity menu = openSection("tok-james-8b1d4e", "Profile").get();
        // The profile is awaited on the name; the other fields are checked right after without
        // waiting.
        Await.until("the profile", () -> text(menu, R.id.tv_name).equals("James Carter"));
        assertEquals("james.carter@mail.example", text(menu, R.id.tv_email));
        assertEquals("(512) 555-0133", text(menu, R.id.tv_phoneno));
        assertEquals("1995-09-30", text(menu, R.id.tv_dobvalue));
        // The address line joins street, house number, city and state as "street # number
        // ,city,state".
        assertEquals("Rainey St # 88 ,Austin,TX", text(menu, R.id.tv_addressvalue));
        assertEquals("78701", text(menu, R.id.tv_zipcodevalue));
        assertEquals("TX30571246", text(menu, R.id.tv_licensenumbervalue));
        assertEquals("2027-09-30", text(menu, R.id.tv_expdatevalue));
        assertEquals("TX", text(menu, R.id.tv_statevalue));
    }

    @Test
    public void anEditOnceSavedShowsAndAnEmptyRequiredFieldIsRefused() {
        ActivityController<Menu_activity> controller = openSection("tok-edit-profile-5d21", "Profile");
        Menu_activity menu = controller.get();
        Await.until("the profile", () -> text(menu, R.id.tv_name).equals("Dana Brooks"));

        menu.findViewById(R.id.edit_profile).performClick();
        // The edit tap starts EditProfile; the test builds that activity itself from the recorded
        // intent so it gets the same extras.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), intent.getComponent().getClassName());
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        assertEquals("Dana", ((EditText) edit.findViewById(R.id.edt_firstname)).getText().toString());
        assertEquals("Elm St", ((EditText) edit.findViewById(R.id.edt_street)).getText().toString());

        ((EditText) edit.findViewById(R.id.edt_phoneno)).setText("");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        // A refused save leaves EditProfile open.
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.edt_phoneno)).setText("(303) 555-0177");
        ((EditText) edit.findViewById(R.id.edt_street)).setText("Oak Ave");
        ((EditText) edit.findViewById(R.id.edt_houseno)).setText("7");
        edit.findViewById(R.id.tv_save).performClick();
        // A successful save finishes EditProfile; the toast is read once it is finishing.
        Await.until("the save", edit::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

        // the fetch on resume starts no request threads of its own
        LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        long before = dispatchers.getAsLong();
        controller.pause().resume();
        Await.until("the saved profile", () -> text(menu, R.id.tv_phoneno).equals("(303) 555-0177"));
        // The new street and house number give "Oak Ave # 7", with city and state unchanged.
        assertEquals("Oak Ave # 7 ,Denver,CO", text(menu, R.id.tv_addressvalue));
        assertEquals(before, dispatchers.getAsLong());
    }
}
