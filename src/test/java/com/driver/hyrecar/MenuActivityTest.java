/*
 * Drives the driver's main menu screen under Robolectric. Each test signs in by storing a token in
 * the "token" preferences, opens Menu_activity, then taps Toolbar items by title and checks which
 * fragment fills the frame layout and what title the Toolbar shows. tap only fires the item and
 * idles the main looper, so each tap is followed by an assertShows that does the checking.
 */
package com.driver.hyrecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fragment.Contact_Us;
import fragment.DriverProfile;
import fragment.dashboardfragment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void signedIn() {
        Await.server();
        // commit, not apply, writes the token before the activity is built, so the menu opens
        // signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
                .edit().putString("token", "tok-maria-3f9c2a").commit();
    }

    /** Taps the options-menu item with this title, as the Toolbar shows it. */
    private static void tap(Menu_activity menu, String title) {
        Menu items = ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < items.size(); i++) {
            // Every item whose title matches is fired; a title that matches nothing fires nothing,
            // and the following assertShows then fails.
            if (items.getItem(i).getTitle().toString().equals(title)) items.performIdentifierAction(items.getItem(i).getItemId(), 0);
        }
        // Idling runs the fragment transaction the item posted, so the frame already holds the new
        // fragment when assertShows looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShows(Menu_activity menu, Class<?> fragment, String title) {
        assertTrue(fragment.isInstance(menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout)));
        assertEquals(title, ((Toolbar) menu.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void opensOnFindACarAndItsMenuMovesBetweenSections() {
        Menu_activity menu = Robolectric.buildActivity(Menu_activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(menu, dashboardfragment.class, "Find a Car");
        // Creating the activity must also publish it in the static Menu_activity.context.
        assertEquals(menu, Menu_activity.context);

        tap(menu, "Profile");
        assertShows(menu, DriverProfile.class, "Profile");
        tap(menu, "Contact Us");
        assertShows(menu, Contact_Us.class, "Contact Us");
        tap(menu, "Find a Car");
        assertShows(menu, dashboardfragment.class, "Find a Car");
        tap(menu, "Support");
        // Support leaves the menu for another activity; Robolectric only records that start, and
        // this reads the recorded intent.
        assertEquals(SupportActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
