/*
 * Covers My reservations in Menu_activity and the screens a reservation leads to:
 * Reservation_Detail with its status arrow, the extension fragment with coupons and a price
 * breakdown, the contract download, ViewTransaction with its cards and detail, and rating the
 * owner, checked afterwards in Cardetails. setUp stores the reservations token before each test,
 * and a few tests overwrite it with another token before their first activity is built. openDetail
 * opens the list the way a notification does, through the "menuFragment" extra, taps a row found
 * by car name and builds Reservation_Detail from the intent the tap started; extension and coupon
 * continue from that detail. The tall screen qualifier matters because row and the child-count
 * waits only see attached children of a RecyclerView.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.driver.hyrecar.Await.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.driver.hyrecar.Await;
import com.driver.hyrecar.Cardetails;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.driver.hyrecar.Reservation_Detail;
import com.driver.hyrecar.ViewTransaction;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * My reservations and what a reservation leads to: details, extension, contract, transactions and
 * rating. Seed: driver Alex Morgan (280) with rental 80 (Mazda 3, active, ends at 2 PM), rental 81
 * (Toyota Corolla, finished, no insurance document) of owner Grace Hall (180), and a pending
 * application for car 4, which has no photos; driver Lena Brooks (1900) with rental 1900 (Honda Civic,
 * active, no weekly price). Only these tests use them. A tall screen shows every row at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyReservationsTest {

    /**
     * Car names as shown in tv_carname, which row uses to find each reservation.
     */
    static final String ACTIVE = "Mazda 3 2018", FINISHED = "Toyota Corolla 2019", PENDING = "Ford Fusion Hybrid 2014";
    /**
     * Set by openDetail or by the test itself, and used afterwards for clicks and shadow lookups
     * on the activity.
     */
    Menu_activity menu;

    @Before
    public void setUp() {
        Await.server();
        // commit writes synchronously, so the token is stored before any activity of the test is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "tok-reservations-3c8e").commit();
    }

    View row(RecyclerView rv, String carname) {
        // Only attached children are searched, so the row must be laid out; the h2000dp qualifier
        // keeps every row on screen.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), R.id.tv_carname).equals(carname)) return rv.getChildAt(i);
        throw new AssertionError("no row " + carname);
    }

    /** My reservations as the push notification opens it, a tap on the car's row, and the Reservation_Detail it starts. */
    Reservation_Detail openDetail(String carname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Menu_activity.class).putExtra("menuFragment", "myreservations");
        menu = Robolectric.buildActivity(Menu_activity.class, intent).setup().get();
        RecyclerView rv = menu.findViewById(R.id.recyclerview);
        // Both conditions are needed: the adapter must exist and every one of its items must have
        // a view before row can find any car.
        Await.until("the reservations", () -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
        assertEquals("My Reservations", ((Toolbar) menu.findViewById(R.id.toolbar)).getTitle().toString());
        row(rv, carname).performClick();
        // Built from the intent the row tap started, so the detail receives the reservation's
        // extras.
        return Robolectric.buildActivity(Reservation_Detail.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** The status label and the drawables of the arrow's three segments. */
    static void assertStatus(Reservation_Detail rd, String label, int start, int middle, int end) {
        assertEquals(label, text(rd, R.id.tv_daysremaining));
        // Segment i of the arrow is paired with drawable i, from its start to its end.
        int[] segments = {R.id.layout_waitingonowner, R.id.layout_insurrance, R.id.layout_driving}, drawables = {start, middle, end};
        // getCreatedFromResId reports the resource a drawable was made from, so backgrounds are
        // compared by resource id.
        for (int i = 0; i < 3; i++) assertEquals(drawables[i], shadowOf(rd.findViewById(segments[i]).getBackground()).getCreatedFromResId());
    }

    static String plusDays(String date, int days) throws Exception {
        // The same 12-hour pattern with AM/PM as the dates on screen, parsed and formatted in the
        // same zone so the result reads like the screen's text: an end at 02:00 PM plus 2 days is
        // 02:00 PM two days later.
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(date));
        c.add(Calendar.DAY_OF_YEAR, days);
        return f.format(c.getTime());
    }

    /** Fails with "HH" in PastReservation_adapter: the 6:30 PM drop-off showed as "18:30 PM". */
    @Test
    public void theListComesFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Menu_activity.class);
        // Without the "menuFragment" extra, the list is reached through the options item titled
        // "My Reservations".
        menu = Robolectric.buildActivity(Menu_activity.class, intent).setup().get();
        Menu items = ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < items.size(); i++)
            if (items.getItem(i).getTitle().toString().equals("My Reservations")) menu.onOptionsItemSelected(items.getItem(i));
        // Idles so the fragment transaction of the selection runs before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = menu.findViewById(R.id.recyclerview);
        // Exactly 3 rows: the pending application, the active rental and the finished one, in that
        // order.
        Await.until("the reservations", () -> rv.getAdapter() != null && rv.getChildCount() == 3);

        assertEquals(PENDING, text(rv.getChildAt(0), R.id.tv_carname));
        assertEquals("You have applied for this offer", text(rv.getChildAt(0), R.id.tv_remainingdays));
        assertEquals("Want to Starts", text(rv.getChildAt(0), R.id.rental_txt));
        assertTrue(text(rv.getChildAt(1), R.id.tv_remainingdays).startsWith("Active"));
        View finished = rv.getChildAt(2);
        assertEquals(FINISHED, text(finished, R.id.tv_carname));
        assertEquals("Finished", text(finished, R.id.tv_remainingdays));
        assertEquals("Rental Started", text(finished, R.id.rental_txt));
        // Times use the 12-hour form, so a 2:30 PM start ends with "02:30 PM".
        assertTrue(text(finished, R.id.tv_rentalstarted).endsWith("02:30 PM"));
        assertTrue(text(finished, R.id.tv_rentalend).endsWith("06:30 PM"));
        assertEquals("Rent again", text(finished, R.id.tv_rentagain));
        finished.findViewById(R.id.tv_rentagain).performClick();
        // The rent again tap starts an activity whose "id" extra is 80.
        assertEquals(80, shadowOf(menu).getNextStartedActivity().getIntExtra("id", 0));
        // the active rental's car is not listed now, so its row offers similar cars near its zip
        assertEquals("Shows similar cars", text(rv.getChildAt(1), R.id.tv_rentagain));
        rv.getChildAt(1).findViewById(R.id.tv_rentagain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The active row's button stores zip 90071 in the "location" preferences and switches the
        // frame to the search fragment.
        assertEquals("90071", menu.getSharedPreferences("location", Context.MODE_PRIVATE).getString("location", ""));
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof dashboardfragment);
    }

    /** The second half: an application whose car has no photo opens its details too. */
    @Test
    public void aTapOpensTheDetailsByStatus() {
        Reservation_Detail rd = openDetail(FINISHED);
        assertEquals(FINISHED, text(rd, R.id.toolbar_carname));
        // A finished rental shows the middle segment green.
        assertStatus(rd, "Finished", R.drawable.big_arrow_start, R.drawable.big_arrow_middle_green, R.drawable.big_arrow_end);
        // The total is shown with two decimals.
        assertEquals("$ 304.00", text(rd, R.id.tv_totalprice));
        assertEquals(View.VISIBLE, rd.findViewById(R.id.doc_layout).getVisibility());
        // Without an insurance document the insurance row is hidden while the registration row
        // still shows.
        assertEquals(View.GONE, rd.findViewById(R.id.insurrancelayout).getVisibility());
        assertEquals(View.VISIBLE, rd.findViewById(R.id.registerationlayout).getVisibility());
        // A finished rental offers no extension.
        assertEquals(View.GONE, rd.findViewById(R.id.tv_extendrental).getVisibility());

        // an application without a rental, whose car has no photo
        rd = openDetail(PENDING);
        // A pending application shows all three segments grey.
        assertStatus(rd, "You have applied for this offer", R.drawable.big_arrow_start_grey, R.drawable.big_arrow_middle_grey, R.drawable.big_arrow_end_grey);
        assertEquals("$ 145.50", text(rd, R.id.tv_totalprice));
        assertEquals(View.GONE, rd.findViewById(R.id.doc_layout).getVisibility());
        // An application offers no rating.
        assertEquals(View.GONE, rd.findViewById(R.id.tv_rate).getVisibility());
    }

    /** The extension screen of a reservation's detail. */
    static View extension(Reservation_Detail rd) {
        rd.findViewById(R.id.tv_extendrental).performClick();
        // Idles so the click's transaction runs; the extension is read from content_frame of the
        // detail's framework fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return rd.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** A coupon applied in the extension's coupon dialog (opened unless still open), once its spinner has closed. */
    static void coupon(Reservation_Detail rd, View er, String code) {
        // The coupon dialog fragment has the empty tag; one still open, as after a failed apply,
        // is reused instead of opening another.
        if (rd.getFragmentManager().findFragmentByTag("") == null) er.findViewById(R.id.tv_couponcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View coupon = rd.getFragmentManager().findFragmentByTag("").getView();
        ((EditText) coupon.findViewById(R.id.edt_couponcode)).setText(code);
        coupon.findViewById(R.id.tv_applycoupon).performClick();
        // The latest dialog is the spinner of the apply, so its closing marks the end of the
        // request.
        Await.until("the coupon", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The new end date after plus fails with "HH" in ExtendRental: 2 PM came back as "02:00 AM". */
    @Test
    public void extendWithACoupon() throws Exception {
        Reservation_Detail rd = openDetail(ACTIVE);
        String end = text(rd, R.id.tv_rentalenddate);
        View er = extension(rd);
        assertEquals("Your current rental will end on " + end, text(er, R.id.tv_rentalenddate));
        // Three plus taps and one minus leave 2 days.
        for (int id : new int[]{R.id.plus, R.id.plus, R.id.plus, R.id.minus}) er.findViewById(id).performClick();
        assertEquals("2", text(er, R.id.tv_days));
        assertEquals(plusDays(end, 2), text(er, R.id.tv_dateto));
        // The total text stays empty at this point.
        assertEquals("", text(er, R.id.tv_total));

        // without a connection the coupon's spinner closes with a message, and its dialog stays open
        Await.offline(() -> coupon(rd, er, "NODEPOSIT"));
        assertEquals("Sorry,Something went wrong Please Try Again", ShadowToast.getTextOfLatestToast());
        // a coupon without a discount changes no total
        coupon(rd, er, "NODEPOSIT");
        er.findViewById(R.id.tv_breakdown).performClick();
        View b = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Without a discount the total is the price plus fees: 100 + 20 insurance + 10 transaction
        // fee = 130, and no coupon row shows.
        assertEquals("$ 130.0", text(b, R.id.tv_prbtotalprice));
        assertEquals(View.GONE, b.findViewById(R.id.couponlayout).getVisibility());
        // Tapped to leave the breakdown before the next coupon is applied.
        b.findViewById(R.id.tv_pricebr).performClick();

        coupon(rd, er, "SAVE10");
        er.findViewById(R.id.tv_breakdown).performClick();
        b = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(end, text(b, R.id.tv_prbdatefr));
        assertEquals(plusDays(end, 2), text(b, R.id.tv_prbdateto));
        assertEquals("$ 100.0", text(b, R.id.tv_prbprice1));
        assertEquals("$20.0", text(b, R.id.tv_issurancefee1));
        assertEquals("$ 10.0", text(b, R.id.tv_transfee1));
        assertEquals("10 $", text(b, R.id.tv_couponvalue));
        // The 10 coupon comes off the same 130: 130 − 10 = 120.
        assertEquals("$ 120.0", text(b, R.id.tv_prbtotalprice));
        b.findViewById(R.id.tv_pricebr).performClick();

        er.findViewById(R.id.tv_extendnow).performClick();
        // Both are awaited, since the success fragment can be in place before its end date is
        // filled.
        Await.until("the confirmation", () -> rd.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ExtendRentalSuccess
                && !text(rd.getFragmentManager().findFragmentById(R.id.content_frame).getView(), R.id.tv_enddate).isEmpty());
        View done = rd.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals(ACTIVE, text(done, R.id.tv_carname));
        assertEquals(plusDays(end, 2), text(done, R.id.tv_enddate));
    }

    /** 7 days of a car without a weekly price cost 7 daily prices, not $ 0 for the week. */
    @Test
    public void extendByAWeekWithoutAWeeklyPrice() {
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "tok-weekly-19").commit();
        // The token is switched before openDetail builds the activity, so the list is the other
        // account's.
        View er = extension(openDetail("Honda Civic 2017"));
        // Seven plus taps make 7 days.
        for (int i = 0; i < 7; i++) er.findViewById(R.id.plus).performClick();
        er.findViewById(R.id.tv_breakdown).performClick();
        View b = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 7 days at the daily price give 280, that is 40 a day; the total adds 98 in fees to reach
        // 378.
        assertEquals("$ 280.0", text(b, R.id.tv_prbprice1));
        assertEquals("$ 378.0", text(b, R.id.tv_prbtotalprice));
    }

    /**
     * Reservation_Detail writes the contract to the literal path /sdcard, the host's folder under
     * Robolectric, under a name without spaces or colons; a download cancelled in its dialog
     * releases its wake lock.
     */
    @Test
    public void theContractDownloadWritesTheFile() throws Exception {
        Reservation_Detail rd = openDetail(FINISHED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The /sdcard listing is taken before the download so the new file is found as the
        // difference.
        Set<String> before = new HashSet<>(Arrays.asList(new File("/sdcard").list()));
        rd.findViewById(R.id.tv_download).performClick();
        Await.until("the download", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
        Set<String> added = new HashSet<>(Arrays.asList(new File("/sdcard").list()));
        added.removeAll(before);
        // Exactly one new file must appear.
        assertEquals(1, added.size());
        File pdf = new File("/sdcard", added.iterator().next());
        try {
            // The name must have no space or colon and end in .pdf; the bytes are read as
            // ISO-8859-1, so each byte maps to one char, and must begin with the PDF signature
            // "%PDF".
            assertTrue(pdf.getName(), pdf.getName().matches("[^ :]+\\.pdf"));
            assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        } finally {
            // Deleted in finally so the host folder never keeps the file, even when an assertion
            // fails.
            pdf.delete();
        }

        // a second download, held before it starts, is cancelled in its dialog
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        rd.findViewById(R.id.tv_download).performClick();
        // A new latest wake lock shows the second download has taken its own lock.
        Await.until("the second download", () -> ShadowPowerManager.getLatestWakeLock() != first);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // After the cancel and the idle, that latest lock must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Binding the detail's rows again does not add them to its total again, and a rental billing
     * whose extension_id is null (read as 0) is listed.
     */
    @Test
    public void viewTransactionsCardsAndDetail() {
        Reservation_Detail rd = openDetail(FINISHED);
        // a screen left while it loads closes its dialog
        ActivityController<ViewTransaction> left = Robolectric.buildActivity(ViewTransaction.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        left.destroy();
        assertFalse(loading.isShowing());

        rd.findViewById(R.id.tv_viewtranscation).performClick();
        ViewTransaction vt = Robolectric.buildActivity(ViewTransaction.class, shadowOf(rd).getNextStartedActivity()).setup().get();
        RecyclerView cards = vt.findViewById(R.id.recyclerview);
        Await.until("the transactions", () -> cards.getAdapter() != null && cards.getChildCount() == cards.getAdapter().getItemCount());
        View card = row(cards, FINISHED);
        LinearLayout rows = card.findViewById(R.id.translinearlayout);
        // Three rows: rental cost, security deposit and its refund.
        assertEquals(3, rows.getChildCount());
        assertEquals("Rental Cost", text(rows.getChildAt(0), R.id.tv_rentalcost));
        assertEquals("-$ 304.00", text(rows.getChildAt(0), R.id.tv_rentalcostprice));
        assertEquals("Security Deposit", text(rows.getChildAt(1), R.id.tv_rentalcost));
        assertEquals("Security Deposit Refund", text(rows.getChildAt(2), R.id.tv_rentalcost));
        assertEquals("+ $ 200.00", text(rows.getChildAt(2), R.id.tv_rentalcostprice));
        // The total equals the rental cost alone: −304.00, so the deposit and its +200.00 refund
        // cancel out.
        assertEquals("$ -304.00", text(card, R.id.tv_totalprice));

        card.findViewById(R.id.tv_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = vt.getFragmentManager().findFragmentByTag("TAG").getView();
        RecyclerView items = detail.findViewById(R.id.recyclerview);
        Await.until("the billing rows", () -> items.getChildCount() == 3);
        assertEquals(FINISHED, text(detail, R.id.tv_carname));
        assertEquals("rented car for 4 days.", text(items.getChildAt(0), R.id.tv_costdescp));
        assertEquals("Security Deposit", text(items.getChildAt(1), R.id.tv_costdescp));
        assertEquals("Security Deposit Refund", text(items.getChildAt(2), R.id.tv_costdescp));
        // Transactiondetail.tv_totalprice is a static field, read directly.
        assertEquals("$ -304.00", Transactiondetail.tv_totalprice.getText().toString());
        // Rebinding every row must leave the total at −304.00.
        items.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$ -304.00", Transactiondetail.tv_totalprice.getText().toString());
    }

    /**
     * Seed: driver 1800's charges for car 5 (livery rental, overdue extension without a date,
     * additional payment) and a withdrawal without a car: every charge counts against the total, a
     * missing date leaves the row's date empty, each card's total starts from zero and a card without
     * a car shows no name (TranscationAdapter, Transaction_detailadap).
     */
    @Test
    public void chargesOfEveryKind() {
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "tok-transactions-18").commit();
        ViewTransaction vt = Robolectric.buildActivity(ViewTransaction.class).setup().get();
        RecyclerView cards = vt.findViewById(R.id.recyclerview);
        // Two cards: the charges for car 5 and the withdrawal without a car.
        Await.until("the transactions", () -> cards.getAdapter() != null && cards.getChildCount() == 2);
        View card = cards.getChildAt(0);
        LinearLayout rows = card.findViewById(R.id.translinearlayout);
        assertEquals(3, rows.getChildCount());
        assertEquals("-$ 100.00", text(rows.getChildAt(0), R.id.tv_rentalcostprice));
        assertEquals("", text(rows.getChildAt(1), R.id.tv_refunddate));
        // The first card sums its charges to −135.00; the second card starts from zero and shows
        // only its own −5.00.
        assertEquals("$ -135.00", text(card, R.id.tv_totalprice));
        assertEquals("$ -5.00", text(cards.getChildAt(1), R.id.tv_totalprice));

        card.findViewById(R.id.tv_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = vt.getFragmentManager().findFragmentByTag("TAG").getView().findViewById(R.id.recyclerview);
        Await.until("the billing rows", () -> items.getChildCount() == 3);
        // The detail's total matches its card, −135.00.
        assertEquals("$ -135.00", Transactiondetail.tv_totalprice.getText().toString());
        // a holder bound again to another row, as on a scroll
        RecyclerView.ViewHolder h = items.getChildViewHolder(items.getChildAt(0));
        // Rebinding the first holder to position 1 reuses it for the overdue extension, whose
        // missing date must leave tv_date empty.
        items.getAdapter().bindViewHolder(h, 1);
        assertEquals("", text(h.itemView, R.id.tv_date));
        h = cards.getChildViewHolder(card);
        // The card holder rebound to position 1, the withdrawal, must show no car name.
        cards.getAdapter().bindViewHolder(h, 1);
        assertEquals("", text(h.itemView, R.id.tv_carname));
    }

    @Test
    public void aRatingAppearsInTheOwnersRatings() {
        Reservation_Detail rd = openDetail(FINISHED);
        rd.findViewById(R.id.tv_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View rate = rd.getFragmentManager().findFragmentByTag("").getView();
        rate.findViewById(R.id.tv_submit).performClick();
        // A submit with no star is refused with a toast.
        assertEquals("Please rate the owner with at least one star", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.edt_comment)).setText("Clean car, easy pickup downtown.");
        rate.findViewById(R.id.tv_submit).performClick();
        Await.until("the rating", () -> "Thank you for your rating".equals(ShadowToast.getTextOfLatestToast()));

        Cardetails car = Robolectric.buildActivity(Cardetails.class,
                new Intent(RuntimeEnvironment.getApplication(), Cardetails.class).putExtra("id", 80)).setup().get();
        RecyclerView reviews = car.findViewById(R.id.recyclerview);
        Await.until("the owner's ratings", () -> reviews.getAdapter() != null && reviews.getChildCount() == 1);
        assertEquals("Clean car, easy pickup downtown.", text(reviews.getChildAt(0), R.id.user_comment));
        assertEquals("Alex Morgan", text(reviews.getChildAt(0), R.id.username));
        // A delta of 0 requires exactly 4 stars.
        assertEquals(4f, ((RatingBar) reviews.getChildAt(0).findViewById(R.id.ratingBar)).getRating(), 0f);
    }
}
