/*
 * Walks a booking from a car's offer page through BookNowStep1 and the fragments it swaps into
 * content_frame: renter details, price summary, coupon, card, rental agreement and success page,
 * then the menu's reservations. offer stores a token and opens Cardetails; book then presses Book
 * and Next on step 1. Which fragment Next shows depends on the driver behind the token: step 2 for
 * the driver without a background check, step 3 for a checked one. After each click, the next step
 * is reached either by idling the main looper or by Await.until on the fragment in content_frame.
 */
package com.driver.hyrecar.booknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.driver.hyrecar.Await;
import com.driver.hyrecar.Cardetails;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;

import fragment.AgreementDialog;
import fragment.BookNowStep2;
import fragment.BookNowStep3;
import fragment.booking_success;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Booking a car from its offer page: steps 1-3, coupon, card token, agreement, success. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void setUp() {
        Await.server();
    }

    /** The offer page of the car for the signed-in driver, once loaded. */
    static Cardetails offer(String token, int carId) {
        // The offer page reads the driver's token from the "token" preferences, so the token is
        // written before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        Cardetails offer = Robolectric.buildActivity(Cardetails.class, new Intent().putExtra("id", carId)).setup().get();
        // The car name is filled only once the offer has loaded, so a non-empty name ends the
        // wait.
        Await.until("the offer", () -> text(offer.findViewById(R.id.tv_carname)).length() > 0);
        return offer;
    }

    /** Book on the offer page, then Next on step 1 with its default dates: the step it opens. */
    static BookNowStep1 book(String token, int carId) {
        Cardetails offer = offer(token, carId);
        offer.findViewById(R.id.book_now).performClick();
        // Robolectric only records the intent Book starts; building step 1 from that intent hands
        // it the car id and the other extras the offer set.
        BookNowStep1 step1 = Robolectric.buildActivity(BookNowStep1.class, shadowOf(offer).getNextStartedActivity()).setup().get();
        // Next relies on the driver's profile, which fills data_typespecifylist once it arrives.
        Await.until("the profile", () -> step1.data_typespecifylist.size() > 0);
        step1.findViewById(R.id.tv_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return step1;
    }

    static Fragment step(BookNowStep1 step1) {
        return step1.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void type(Fragment f, int id, String value) {
        ((EditText) f.getView().findViewById(id)).setText(value);
    }

    /**
     * Expiry 12/2030 and CVC 123 are fixed, so only the number decides whether the card is
     * accepted.
     */
    static void card(Fragment step3, String number) {
        type(step3, R.id.edt_cardnumber, number);
        type(step3, R.id.edt_expmonth, "12");
        type(step3, R.id.edt_expyear, "2030");
        type(step3, R.id.edt_cvc, "123");
        step3.getView().findViewById(R.id.tv_continue).performClick();
    }

    @Test
    public void aDriverWithoutBackgroundCheckBooksWithCouponAndCard() {
        String token = "tok-booking-new-7a41";
        BookNowStep1 step1 = book(token, 3);
        Fragment step2 = step(step1);
        assertTrue(step2 instanceof BookNowStep2);
        step2.getView().findViewById(R.id.tv_step2).performClick();
        // Submitting the empty form names the first empty field.
        assertEquals("Please fill in First name", ShadowToast.getTextOfLatestToast());

        int[] ids = {R.id.edt_firstname, R.id.edt_lastname, R.id.edt_licensenumber, R.id.edt_licensestate, R.id.edt_licenseexpiry,
                R.id.edt_dob, R.id.edt_phone, R.id.edt_hno, R.id.edt_street, R.id.edt_city, R.id.edt_state, R.id.edt_zip, R.id.edt_ssn};
        String[] values = {"Alex", "Morgan", "D9032714", "CA", "11/02/2030", "11/02/1993", "(213) 555-0124", "310", "Main St #4",
                "Los Angeles", "CA", "90013", "123-45-6789"};
        // ids and values are paired by index, so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) type(step2, ids[i], values[i]);
        step2.getView().findViewById(R.id.tv_step2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 2 days of the Camry at $ 52.00, insurance $ 10 a day, fee 10 %, deposit $ 200
        View summary = step(step1).getView();
        assertEquals("2 days", text(summary.findViewById(R.id.tv_days)));
        assertEquals("Rental price: $ 104.00", text(summary.findViewById(R.id.tv_rentalprice)));
        // The total adds up with the fee taken on the rental price alone: 104.00 + 2 × 10.00
        // insurance + 10.40 fee + 200.00 deposit = 334.40.
        assertEquals("Total: $ 334.40", text(summary.findViewById(R.id.tv_total)));

        summary.findViewById(R.id.tv_addcoupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(step(step1), R.id.edt_couponcode, "SAVE10");
        step(step1).getView().findViewById(R.id.tv_applycoupon).performClick();
        // After the coupon, step 3 is shown again with arguments; requiring arguments keeps a step
        // 3 without a coupon from ending the wait.
        Await.until("the coupon", () -> step(step1) instanceof BookNowStep3 && step(step1).getArguments() != null);
        Fragment step3 = step(step1);
        // SAVE10 takes 10.00 off, so 334.40 becomes 324.40.
        assertEquals("Total: $ 324.40", text(step3.getView().findViewById(R.id.tv_total)));

        card(step3, "4242 4242 4242 4242");
        Await.until("the card token", () -> step(step1) instanceof AgreementDialog);
        SharedPreferences cardinfo = step1.getSharedPreferences("cardinfo", Context.MODE_PRIVATE);
        // The token, last four digits and brand of the card are stored in the "cardinfo"
        // preferences.
        assertTrue(cardinfo.getString("token", "").startsWith("tok_"));
        assertEquals("4242", cardinfo.getString("last4", null));
        assertEquals("Visa", cardinfo.getString("brand", null));
        // each value whole in its parameter: the "#" of the street cut the query before they were encoded
        Uri contract = Uri.parse(shadowOf((WebView) step(step1).getView().findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("310,Main St #4,Los Angeles CA", contract.getQueryParameter("address"));
        // The contract's sum is the discounted total 324.40, written as 324.4.
        assertEquals("324.4", contract.getQueryParameter("sum"));
        assertEquals("Alex", contract.getQueryParameter("driver_first_n"));
        assertEquals("D9032714", contract.getQueryParameter("license_number"));
        // The pickup date is sent exactly as step 1's from-date field shows it.
        assertEquals(step1.edt_datefrom.getText().toString(), contract.getQueryParameter("pickup_date"));

        View agreement = step(step1).getView();
        agreement.findViewById(R.id.bt_agree).performClick();
        // Pressing Agree without ticking the checkbox only shows a toast and stays on the
        // agreement.
        assertEquals("Please Agree with rental Contract", ShadowToast.getTextOfLatestToast());
        ((CheckBox) agreement.findViewById(R.id.check_accept)).setChecked(true);
        agreement.findViewById(R.id.bt_agree).performClick();
        Await.until("the booking", () -> step(step1) instanceof booking_success);
        step(step1).getView().findViewById(R.id.tv_backtoreservation).performClick();
        // Back to reservations must finish step 1 and start the menu, whose recorded intent is
        // built next.
        assertTrue(step1.isFinishing());
        Menu_activity menu = Robolectric.buildActivity(Menu_activity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
        RecyclerView reservations = menu.findViewById(R.id.recyclerview);
        // This driver has only this booking, so exactly one reservation row is expected.
        Await.until("the reservations", () -> reservations.getAdapter() != null && reservations.getChildCount() == 1);
        assertEquals("Toyota Camry 2017", text(reservations.getChildAt(0).findViewById(R.id.tv_carname)));

        Cardetails again = offer(token, 3);
        // For the same driver, the offer page's button now says the car has been applied for.
        Await.until("the application", () -> text(again.findViewById(R.id.book_now)).equals("You have applied for this car"));
    }

    /** A driver with background check and card on file, two days across the spring-forward change. */
    @Test
    public void step1CountsDaysAcrossDaylightSavingAndLogsNoCardData() {
        TimeZone zone = TimeZone.getDefault();
        // In this zone the two dates set below span the spring-forward change, so their midnights
        // are 47 hours apart. Dividing the elapsed time by 24 hours and dropping the remainder
        // would give 1 day, not the 2 expected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            Cardetails offer = offer("tok-maria-3f9c2a", 5);
            offer.findViewById(R.id.book_now).performClick();
            BookNowStep1 step1 = Robolectric.buildActivity(BookNowStep1.class, shadowOf(offer).getNextStartedActivity()).setup().get();
            Await.until("the profile", () -> step1.data_typespecifylist.size() > 0);
            step1.edt_datefrom.setText("03/13/2027");
            step1.edt_dateto.setText("03/15/2027");
            step1.findViewById(R.id.tv_step).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A driver with a background check skips step 2.
            assertTrue(step(step1) instanceof BookNowStep3);
            assertEquals(2, step1.getSharedPreferences("rentvalues", Context.MODE_PRIVATE).getInt("rentallength", 0));
            // The first entry under the "credentials" log tag must be only "Visa,credit", so no
            // card number or token reaches the log.
            assertEquals("Visa,credit", ShadowLog.getLogsForTag("credentials").get(0).msg);
        } finally {
            // The default zone is shared by every later test in the JVM, so it is restored even
            // when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aWrongCouponCodeIsRefused() {
        BookNowStep1 step1 = book("tok-booking-checked-7a42", 5);
        assertTrue(step(step1) instanceof BookNowStep3);
        step(step1).getView().findViewById(R.id.tv_addcoupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(step(step1), R.id.edt_couponcode, "NOSUCHCODE");
        step(step1).getView().findViewById(R.id.tv_applycoupon).performClick();
        // A refused code leaves the coupon fragment in place, with the server's message in a
        // toast.
        Await.until("the coupon answer", () -> "Coupon code is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step(step1) instanceof fragment.Addcoupon);

        // without a connection the spinner closes with a message
        Await.offline(() -> {
            // Await.offline runs this block without a connection, so the click must still end in a
            // toast.
            step(step1).getView().findViewById(R.id.tv_applycoupon).performClick();
            Await.until("the failure", () -> "Sorry,Something went wrong Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The progress dialog opened for the request must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(step(step1) instanceof fragment.Addcoupon);
    }

    @Test
    public void aCardWithAnInvalidNumberIsRefused() {
        BookNowStep1 step1 = book("tok-booking-checked-7a42", 5);
        Fragment step3 = step(step1);
        // This number differs from the accepted one only in its last digit, so its check digit no
        // longer fits.
        card(step3, "4242 4242 4242 4241");
        Await.until("the card answer", () -> "Your card number is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        // Identity check: the same step 3 instance stays, and no agreement is opened.
        assertTrue(step(step1) == step3);
        // No card token is stored for a refused card.
        assertEquals(null, step1.getSharedPreferences("cardinfo", Context.MODE_PRIVATE).getString("token", null));
    }
}
