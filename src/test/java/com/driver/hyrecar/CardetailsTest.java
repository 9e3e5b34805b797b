/*
 * Runs the car details screen under Robolectric against the RentalServer that setUp starts before
 * each test. It checks what the screen shows once loaded and which screen each button opens. open
 * builds the screen for an offer id and runs the main looper until the details and reviews have
 * arrived. startNext checks the class of the next launched screen and builds it from that Intent.
 * Tests that need a signed-in driver first write a token into the token preferences, and each case
 * relies on an offer id the server answers for.
 */
package com.driver.hyrecar;

import static org.junit.Assert.assertEquals;
import static com.driver.hyrecar.Await.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.driver.hyrecar.booknow.BookNowStep1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A car's details, and the owner's other cars and the message to the owner that it opens. */
@RunWith(RobolectricTestRunner.class)
public class CardetailsTest {

    @Before
    public void setUp() {
        // Started before every test, so each screen's requests get an answer.
        Await.server();
    }

    /** The details of an offer, as a row of the search opens them, once the offer has loaded. */
    static Cardetails open(int id) {
        // The id goes in as an Integer extra.
        Cardetails car = Robolectric.buildActivity(Cardetails.class,
                new Intent(RuntimeEnvironment.getApplication(), Cardetails.class).putExtra("id", Integer.valueOf(id))).setup().get();
        // Both conditions: a non-empty car name shows the offer loaded, and a non-null feedbacks
        // field shows the reviews request has answered as well.
        Await.until("the offer", () -> text(car, R.id.tv_carname).length() > 0 && car.feedbacks != null);
        return car;
    }

    <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the next launched Intent from the shadow, so each call consumes one launch.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the new screen sends its own requests.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void detailsFilledFromTheOffer() {
        Cardetails car = open(1);
        assertEquals("Toyota Prius 2016", text(car, R.id.toolbar_carname));
        assertEquals("Daniel Kim", text(car, R.id.owner));
        // The screen shows two decimals over the offer's int, e.g. the daily 4500 that the book
        // test sees as an extra shows here as $ 45.00.
        assertEquals("$ 45.00", text(car, R.id.tv_rentdaily));
        assertEquals("$ 280.00", text(car, R.id.tv_rentweekly));
        assertEquals("$ 990.00", text(car, R.id.tv_rentmonthly));
        assertEquals("120 S Los Angeles St, Los Angeles, CA 90012", text(car, R.id.carpickup_details));
        assertEquals("200mi/day - 1000mi/week - 3500mi/month", text(car, R.id.car_mileage));
        assertEquals(View.VISIBLE, car.findViewById(R.id.img_gps).getVisibility());
        assertEquals(View.VISIBLE, car.findViewById(R.id.img_longterm).getVisibility());
        assertEquals(View.GONE, car.findViewById(R.id.img_allwhell).getVisibility());
        assertEquals(2, ((ViewPager) car.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("INSTANT BOOKING", text(car, R.id.book_now));
        RecyclerView reviews = car.findViewById(R.id.recyclerview);
        // Waits until every adapter item has a child view, so the username checked below belongs
        // to a bound row.
        Await.until("the reviews", () -> reviews.getAdapter() != null && reviews.getChildCount() == reviews.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, reviews.getVisibility());
        assertEquals(2, reviews.getAdapter().getItemCount());
        assertEquals("Maria Gonzalez", text(car, R.id.username));
    }

    @Test
    public void bookOpensBookNowStep1WithItsExtras() {
        Cardetails car = open(1);
        car.findViewById(R.id.book_now).performClick();
        Intent step1 = shadowOf(car).getNextStartedActivity();
        assertEquals(BookNowStep1.class.getName(), step1.getComponent().getClassName());
        assertEquals("1", step1.getStringExtra("id"));
        assertEquals("https://img.rentals.example/cars/1-1-small.png", step1.getStringExtra("carimage"));
        assertEquals("https://img.rentals.example/users/101.png", step1.getStringExtra("ownerimage"));
        assertEquals("Toyota Prius 2016", step1.getStringExtra("carname"));
        assertEquals("Daniel Kim", step1.getStringExtra("ownername"));
        assertEquals("4500", step1.getStringExtra("perday"));
        assertEquals("28000", step1.getStringExtra("perweek"));
        assertEquals("99000", step1.getStringExtra("permonth"));
        assertEquals(1, step1.getIntExtra("role", 0));
        // The instant-booking flag is written to the "details" preferences, not to the Intent.
        assertTrue(car.getSharedPreferences("details", Context.MODE_PRIVATE).getBoolean("is_instantbook", false));
    }

    @Test
    public void anOfferAppliedForSaysSo() {
        // With this token the server answers offer 4 as already applied for by this driver.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "tok-maria-3f9c2a").commit();
        Cardetails car = open(4);
        assertEquals("You have applied for this car", text(car, R.id.book_now));
        car.findViewById(R.id.book_now).performClick();
        assertEquals("You have applied for this car", ShadowToast.getTextOfLatestToast());
        // No screen opens; the button only repeats the notice.
        assertNull(shadowOf(car).getNextStartedActivity());
    }

    @Test
    public void moreCarsFromTheOwner() {
        Cardetails car = open(501);
        // Offer 501's owner has no reviews, so the screen hides the reviews heading and the list.
        Await.until("the owner's reviews", () -> car.findViewById(R.id.reviews_text).getVisibility() == View.GONE);
        assertEquals(View.GONE, car.findViewById(R.id.recyclerview).getVisibility());

        car.findViewById(R.id.more_car).performClick();
        MorecarsOwner more = startNext(car, MorecarsOwner.class);
        RecyclerView rv = more.findViewById(R.id.recyclerview);
        Await.until("the owner's cars", () -> rv.getAdapter() != null && rv.getChildCount() > 0);
        // 31 is 531 - 501 + 1, the same id range checked at the end.
        assertEquals(31, rv.getAdapter().getItemCount()); // all of the owner's cars, not a page of them
        assertEquals("Toyota 2015 Corolla", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_carname)).getText().toString());
        // Rows of the owner's list hide their distance field.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.tv_distance).getVisibility());
        rv.getChildAt(0).performClick();
        Intent details = shadowOf(more).getNextStartedActivity();
        assertEquals(Cardetails.class.getName(), details.getComponent().getClassName());
        int id = details.getIntExtra("id", 0);
        // A range rather than one id, since only the first row's title is fixed above.
        assertTrue(id >= 501 && id <= 531);
    }

    @Test
    public void contactTheOwnerRefusesAnEmptyMessage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "tok-maria-3f9c2a").commit();
        // an offer that failed to load opens no message
        Cardetails gone = Robolectric.buildActivity(Cardetails.class, new Intent().putExtra("id", 9999)).setup().get();
        // Waits for the loading dialog to close, since no details ever appear for an offer the
        // server does not know.
        Await.until("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
        gone.findViewById(R.id.contact_onwer).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());

        Cardetails car = open(501);
        car.findViewById(R.id.contact_onwer).performClick();
        Contact_onwer contact = startNext(car, Contact_onwer.class);
        contact.findViewById(R.id.tv_send).performClick();
        assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());
        // The screen stays open after refusing the empty message.
        assertTrue(!contact.isFinishing());

        ((EditText) contact.findViewById(R.id.edt_message)).setText("Is the car free next weekend?");
        contact.findViewById(R.id.tv_send).performClick();
        // isFinishing turns true once the send succeeds and the screen closes itself.
        Await.until("the message sent", contact::isFinishing);
        assertEquals("Your message has been sent to the owner", ShadowToast.getTextOfLatestToast());
    }
}
