/*
 * Checks the help center screen. Categories are the groups of an ExpandableListView and sections
 * are its child rows. Each section row holds a RecyclerView of article titles that stays hidden
 * until the row is tapped. setUp waits until the list has an adapter; the helpers then find groups
 * by name and on-screen child rows by position.
 */
package com.driver.hyrecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help center from the Zendesk stand-in's data (stubs/resources/zendesk/helpcenter.json). */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    SupportActivity support;
    ExpandableListView list;

    @Before
    public void setUp() {
        support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        list = support.findViewById(R.id.expandableListView);
        // The adapter is set only once the help-center data has arrived, so a non-null adapter
        // marks the screen ready for every test.
        Await.until("the help center", () -> list.getExpandableListAdapter() != null);
    }

    int group(String category) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups are looked up by name because the order of the categories is not pinned; an
        // unknown name fails the test and names the category.
        for (int g = 0; g < adapter.getGroupCount(); g++) if (adapter.getGroup(g).equals(category)) return g;
        throw new AssertionError("no group " + category);
    }

    /** The row on screen of a child of an expanded group. */
    View child(int group, int child) {
        // Idling first lets the list lay out the rows of a group that was just expanded.
        shadowOf(Looper.getMainLooper()).idle();
        // Example: with the wanted group at index 1 and group 0 collapsed, flat position 0 is
        // group 0, 1 is group 1 and its child 0 is 2. Subtracting the first visible position turns
        // that into an index among the rows laid out now, so the child must be on screen.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static List<String> texts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each child of the RecyclerView is taken to be a TextView holding one article title.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void categoriesSectionsAndArticlesComeFromTheHelpCenter() {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<Object> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) groups.add(adapter.getGroup(g));
        // Compared as sets, since only which categories appear is fixed, not their order.
        assertEquals(new HashSet<>(Arrays.asList("Getting started", "Bookings and payments", "During your rental")), new HashSet<>(groups));

        int bookings = group("Bookings and payments");
        list.expandGroup(bookings);
        View row = child(bookings, 0);
        assertEquals("Booking a car", ((TextView) row.findViewById(R.id.expandedListItem)).getText().toString());
        assertEquals("Payments and deposits", ((TextView) child(bookings, 1).findViewById(R.id.expandedListItem)).getText().toString());
        RecyclerView articles = row.findViewById(R.id.recyclerview);
        // Articles start hidden inside the section row.
        assertEquals(View.GONE, articles.getVisibility());

        // a tap on a section shows its articles
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(bookings, 0));
        // The flat position passed here must match the row, as the list's click listener receives
        // it.
        list.performItemClick(row, flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, articles.getVisibility());
        assertEquals(Arrays.asList("How do I book a car?", "What is the minimum rental period?", "Can I extend my rental?"), texts(articles));
    }

    @Test
    public void oneGroupIsOpenAtATime() {
        int first = group("Getting started"), second = group("During your rental");
        list.expandGroup(first);
        list.expandGroup(second);
        // Expanding a second group must collapse the one already open.
        assertFalse(list.isGroupExpanded(first));
        assertTrue(list.isGroupExpanded(second));
    }
}
