/*
 * Exercises the search screen, the dashboardfragment that Menu_activity places in
 * R.id.frame_layout on start: choosing a place, picking dates, paging with load more, the advance
 * filter and its reset, the dialog for a state without service, and the map with its path into
 * Cardetails. Each test builds a fresh activity after Await.server(), then drives the UI with
 * clicks and simulated activity results, reading back views, the "location" and
 * "advancefiltervalues" preferences, and the fragment's data list and RecyclerView. Asynchronous
 * results are awaited through Await.until conditions on shown text or fragment state. The helpers
 * text, choosePlace and shown go through the fragment's current view, which matters because a
 * reset replaces that view.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.driver.hyrecar.Await;
import com.driver.hyrecar.Cardetails;
import com.driver.hyrecar.Menu_activity;
import com.driver.hyrecar.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import getter_setter.Carlist_getset;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The search screen inside Menu_activity, behind its "Apps Under Construction" dialog. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Kept so resumeShowsOneNotice can pause and resume the same activity.
     */
    ActivityController<Menu_activity> controller;
    Menu_activity menu;
    dashboardfragment search;

    @Before
    public void setUp() {
        Await.server();
        controller = Robolectric.buildActivity(Menu_activity.class).setup();
        menu = controller.get();
        // The fragment in the frame right after setup is cast to dashboardfragment; any other
        // first fragment fails here with a ClassCastException.
        search = (dashboardfragment) menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    String text(int id) {
        // Looks through search.getView() on every call, so after the fragment rebuilds its view
        // the lookup reaches the new one.
        return ((TextView) search.getView().findViewById(id)).getText().toString();
    }

    /** A touch on the location row, and the place handed back as Google's autocomplete screen does. */
    void choosePlace(String name, String address) {
        // A single ACTION_DOWN at (0, 0) on the location row is enough to start the place picker,
        // which is taken right after as the next activity started for result.
        search.getView().findViewById(R.id.locationlayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        // The result is delivered for the same intent that was asked for, so the activity receives
        // it under the matching request code; the extras use the keys "place_name" and
        // "place_address".
        shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("place_name", name).putExtra("place_address", address));
    }

    /** The shown fragment of that type, or null. */
    <T extends Fragment> T shown(Class<T> type) {
        // getFragments can hold fragments without a view, so only those with a view count as
        // shown; the first match in the manager's order is returned.
        for (Fragment f : menu.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    @Test
    public void placeThenDatesListNearestFirstAndLoadMoreAppends() {
        choosePlace("Fresno", "Fresno, CA, USA");
        // The chosen address is stored under "location" in the "location" preferences as well as
        // shown in et_location.
        assertEquals("Fresno, CA, USA", menu.getSharedPreferences("location", Context.MODE_PRIVATE).getString("location", null));
        assertEquals("Fresno, CA, USA", text(R.id.et_location));
        Await.until("the place's cars", () -> text(R.id.tv_carfound).equals("30 cars found near by"));
        // Load more stays hidden before dates are set; it becomes visible only after the dated
        // search, which is what the wait below looks for.
        assertEquals(View.GONE, search.getView().findViewById(R.id.tv_loadmore).getVisibility());

        search.getView().findViewById(R.id.edt_date).performClick();
        // The picker is a framework fragment, not a support one, so it is found in
        // getFragmentManager under the tag "Datepickerdialog".
        Await.until("the date picker", () -> menu.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) menu.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Calendar months are zero-based, hence the +1 in the expected text: if next holds month
        // index 5, a start on the 15th must show an end of "6/17/" and the year, two days after
        // the start.
        picker.onDayOfMonthSelected(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 15);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals((next.get(Calendar.MONTH) + 1) + "/17/" + next.get(Calendar.YEAR), text(R.id.edt_dateto));
        Await.until("the dated search", () -> search.getView().findViewById(R.id.tv_loadmore).getVisibility() == View.VISIBLE);
        assertEquals("30 cars found near by", text(R.id.tv_carfound));
        // Each neighbouring pair is compared, so the whole list must be in ascending distance.
        for (int i = 1; i < search.data.size(); i++)
            assertTrue(search.data.get(i - 1).getDistanceinmiles() <= search.data.get(i).getDistanceinmiles());

        search.getView().findViewById(R.id.tv_loadmore).performClick();
        // Load more appends one car to the first 30, so both the count text and the adapter must
        // reach 31.
        Await.until("the next page", () -> text(R.id.tv_carfound).equals("31 cars found near by"));
        assertEquals(31, search.rv.getAdapter().getItemCount());

        // a later end date: the emptied list scrolls while the search runs, which sends the days
        // between the dates and starts again at the first page
        search.getView().findViewById(R.id.edt_dateto).performClick();
        // Runs the picker's pending show at once so the tag lookup on the next line finds the new
        // dialog.
        menu.getFragmentManager().executePendingTransactions();
        picker = (DatePickerDialog) menu.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 20);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // 5000 pixels is enough to reach the end of the list.
        search.rv.scrollBy(0, 5000);
        Await.until("the new dates' search", () -> text(R.id.tv_carfound).endsWith("found near by"));
        assertEquals("30 cars found near by", text(R.id.tv_carfound));
        // The last log entry under the tag "url= " is the URL of the latest search; with a start
        // on the 15th and an end on the 20th it must send days=5 (20 − 15) and both dates at
        // midnight.
        String url = ShadowLog.getLogsForTag("url= ").get(ShadowLog.getLogsForTag("url= ").size() - 1).msg;
        assertTrue(url, url.contains("&days=5&") && url.contains("-20+00:00:00&start_date=") && url.contains("-15+00:00:00&"));
    }

    /** A resume shows the notice, not over the one still open; location allowed needs no Play services. */
    @Test
    public void resumeShowsOneNotice() {
        // Granted before the pause and resume, so the resume path has no permission request to
        // make.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        // Counts the dialogs still showing with the notice's title; exactly 1 means the resume did
        // not stack a second copy over the one shown at setup.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && "Apps Under Construction".equals(String.valueOf(shadowOf(d).getTitle()))).count());
    }

    @Test
    public void filterAppliedThenReset() {
        search.getView().findViewById(R.id.tv_advancefilter).performClick();
        Await.until("the filter", () -> shown(AdvanceFilter.class) != null);
        AdvanceFilter filter = shown(AdvanceFilter.class);
        // The filter opens on its starting daily maximum of 70.
        assertEquals("70", ((EditText) filter.getView().findViewById(R.id.edt_dailyto)).getText().toString());
        ((EditText) filter.getView().findViewById(R.id.edt_dailyto)).setText("40");
        filter.getView().findViewById(R.id.tv_apply).performClick();

        // getAll returns every stored key: 12 entries, with daily_to holding the typed "40" and
        // distance still at "100".
        Map<String, ?> saved = menu.getSharedPreferences("advancefiltervalues", Context.MODE_PRIVATE).getAll();
        assertEquals("40", saved.get("daily_to"));
        assertEquals("100", saved.get("distance"));
        assertEquals(12, saved.size());
        Await.until("the filtered search", () -> text(R.id.tv_carfound).endsWith("cars found near by"));
        assertTrue(!search.data.isEmpty());
        // Prices in data are in cents: a typed limit of 40 dollars × 100 = 4000, and the map
        // window below divides by 100 to show dollars.
        for (Carlist_getset car : search.data) assertTrue(car.getP2pPriceDaily() <= 4000);

        search.getView().findViewById(R.id.tv_advancefilter).performClick();
        Await.until("the filter again", () -> shown(AdvanceFilter.class) != null);
        filter = shown(AdvanceFilter.class);
        assertEquals("40", ((EditText) filter.getView().findViewById(R.id.edt_dailyto)).getText().toString());
        // The current view is captured so the wait below can tell when Reset has rebuilt the
        // search fragment's view.
        View before = search.getView();
        filter.getView().findViewById(R.id.tv_reset).performClick();
        Await.until("the search started over", () -> search.getView() != before);
        assertTrue(menu.getSharedPreferences("advancefiltervalues", Context.MODE_PRIVATE).getAll().isEmpty());
        // After Reset the count text is empty and data is cleared until a place is chosen again.
        assertEquals("", text(R.id.tv_carfound));
        assertTrue(search.data.isEmpty());

        // the filter and the next search are back on the starting values ($ 20-70 a day)
        search.getView().findViewById(R.id.tv_advancefilter).performClick();
        Await.until("the filter after Reset", () -> shown(AdvanceFilter.class) != null);
        assertEquals("70", ((EditText) shown(AdvanceFilter.class).getView().findViewById(R.id.edt_dailyto)).getText().toString());
        // Dismissed first so the touch in choosePlace reaches the search screen's location row.
        shown(AdvanceFilter.class).dismiss();
        choosePlace("Los Angeles", "Los Angeles, CA, USA");
        Await.until("the search after Reset", () -> text(R.id.tv_carfound).endsWith("cars found near by"));
        // At least one car above 4000 cents, that is above $40 a day, shows the 40 limit no longer
        // applies.
        assertTrue(search.data.stream().anyMatch(car -> car.getP2pPriceDaily() > 4000));
    }

    @Test
    public void stateNotServedShowsItsDialog() {
        choosePlace("Miami", "Miami, FL, USA");
        Await.until("the state's answer", () -> shown(statealertdialog.class) != null);
        assertEquals("No cars found near by", text(R.id.tv_carfound));
        statealertdialog dialog = shown(statealertdialog.class);
        // The title line holds the full state name, here Florida for an address ending in ", FL,
        // USA".
        assertEquals("Florida", ((TextView) dialog.getView().findViewById(R.id.tv_oops)).getText().toString());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_errormessage)).getText().toString()
                .startsWith("Because of Florida taxi legislation"));
        dialog.getView().findViewById(R.id.tv_searchotherloc).performClick();
        // isAdded turns false once the dialog fragment has been removed after the
        // search-other-location tap.
        Await.until("the dialog closed", () -> !dialog.isAdded());

        choosePlace("Washington", "Washington, DC, USA");
        Await.until("Washington DC's dialog", () -> shown(statealertdialog.class) != null);
        // A DC address gets its own name, "Washington DC", in the same dialog.
        assertEquals("Washington DC", ((TextView) shown(statealertdialog.class).getView().findViewById(R.id.tv_oops)).getText().toString());
    }

    @Test
    public void mapRowsThenInfoWindowThenCardetails() {
        choosePlace("Austin", "Austin, TX, USA");
        Await.until("the place's cars", () -> text(R.id.tv_carfound).endsWith("cars found near by"));
        search.getView().findViewById(R.id.fab).performClick();
        Await.until("the map", () -> menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CarOnMaps);
        CarOnMaps map = (CarOnMaps) menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // The map fragment's view is used as a ViewGroup whose first child holds one view per
        // marker and whose second child holds the info window.
        ViewGroup mapView = (ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.map).getView();
        ViewGroup rows = (ViewGroup) mapView.getChildAt(0), window = (ViewGroup) mapView.getChildAt(1);
        // One marker view per car in the search data means every marker has been placed.
        Await.until("the markers", () -> rows.getChildCount() == search.data.size());

        Carlist_getset first = search.data.get(0);
        rows.getChildAt(0).performClick();
        View info = window.getChildAt(0);
        assertEquals(first.getMark() + " " + first.getYear() + " " + first.getModel(),
                ((TextView) info.findViewById(R.id.tv_carname)).getText().toString());
        // The window shows the cents price divided by 100 with integer division: 4599 shows as "$
        // 45".
        assertEquals("$ " + first.getP2pPriceDaily() / 100, ((TextView) info.findViewById(R.id.tv_rentdaily)).getText().toString());
        // once the car's photo has loaded, the window is made again (with the photo, now cached);
        // Picasso hands its loads over in timed batches, so the clock moves on
        Await.until("the window with the photo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A different view at index 0 means the window was made again.
            return window.getChildAt(0) != info;
        });
        window.getChildAt(0).performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(Cardetails.class.getName(), details.getComponent().getClassName());
        // The extra "id" must carry the first car's id; 0 is only the default when the extra is
        // missing.
        assertEquals((int) first.getId(), details.getIntExtra("id", 0));
    }
}
