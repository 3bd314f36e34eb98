/*
 * Shows a manager's team in ReportingActivity, reached from MainActivity's menu, with
 * Root/Reporting/<code> giving each member's direct reports. Tapping a row opens a bottom sheet:
 * its c0 item opens the member's profile, and its c2 item, shown only for members with reports of
 * their own, swaps the list to that member's team. laidOut gives the RecyclerView a fixed size so
 * rowText can read every row as a child view. The second test keeps each adapter the list has held
 * and checks that only the one shown hears of new team members.
 */
package com.bravalia.homtom.employee;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.ReportingActivity;
import com.bravalia.homtom.employee.Activities.UserActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: my team (ReportingActivity, from the home's menu) and its sheet. */
public class ReportingTest extends AppTest {

    private static void member(String code, String name, String location) {
        ref("Root/Employee/" + code).setValue(map("Name", name, "Designation", "Lead", "Department", "SALES",
                "Number", "98" + code, "Image", "default", "Location", location, "Block", "NO", "Email", code + "@x.in"));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        idle();
        // Measuring and laying out at 1080 by 4000 leaves room for every row in these tests, so
        // getChildAt reaches all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        idle();
        return list;
    }

    private static String rowText(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row reads as its name, code and end field, the last in the form "Lead (Pune)",
            // followed by a semicolon.
            sb.append(text(row, R.id.l_name)).append(' ').append(text(row, R.id.ccd)).append(' ').append(text(row, R.id.end)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void teamAndItsSheet() {
        member("002", "Geeta", "Mumbai");
        member("101", "Ravi", "Pune");
        member("102", "Lata", "Nashik");
        member("103", "Amit", "Pune");
        member("104", "Sam", "Goa");
        // Employee 002 leads 101 and 102, and 101 leads 103; 104 is in nobody's team.
        ref("Root/Reporting/002").setValue(map("101", "1", "102", "1"));
        ref("Root/Reporting/101").setValue(map("103", "1"));
        signedIn("002", "1");

        MainActivity home = launch(MainActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_reporting);
        ReportingActivity team = (ReportingActivity) follow(home);
        RecyclerView list = laidOut(team.findViewById(R.id.teamList));
        // Only direct reports are listed: 103, who is under 101, is not.
        assertEquals("Ravi 101 Lead (Pune);Lata 102 Lead (Nashik);", rowText(list));

        View sheet = team.findViewById(R.id.bottom_sheet);
        list.getChildAt(1).performClick();
        idle();
        // Lata has no team of her own, so the sheet hides c2.
        assertEquals(View.VISIBLE + " " + View.GONE, sheet.findViewById(R.id.c0).getVisibility() + " " + sheet.findViewById(R.id.c2).getVisibility());

        list.getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.c2).getVisibility());
        sheet.findViewById(R.id.c0).performClick();
        Intent profile = shadowOf(team).getNextStartedActivity();
        // c0 opens UserActivity with the member's code as the empcode extra.
        assertEquals(UserActivity.class.getName() + " 101", profile.getComponent().getClassName() + " " + profile.getStringExtra("empcode"));

        sheet.findViewById(R.id.c2).performClick();
        assertEquals("Amit 103 Lead (Pune);", rowText(laidOut(list)));
        // Showing Ravi's team also sets the title.
        assertEquals("Ravi Team", team.getSupportActionBar().getTitle());
        // Back from a profile, the team shown stays.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(team);
        assertEquals("Amit 103 Lead (Pune);", rowText(laidOut(list)));

        // Employee 002's name search: the first letter is made upper case.
        Toolbar bar = team.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("ra", false);
        assertEquals("Ravi 101 Lead (Pune);", rowText(laidOut(list)));
        assertPresenceHeld("002");
    }

    @Test
    public void replacedAndClosedListsStopListening() {
        member("002", "Geeta", "Mumbai");
        member("101", "Ravi", "Pune");
        member("103", "Amit", "Pune");
        ref("Root/Reporting/002").setValue(map("101", "1"));
        ref("Root/Reporting/101").setValue(map("103", "1"));
        signedIn("002", "1");
        ReportingActivity team = launch(ReportingActivity.class, null);
        RecyclerView list = laidOut(team.findViewById(R.id.teamList));
        // Each adapter the list holds in turn is kept: 002's team, Ravi's team, and the searches
        // for r and ra.
        RecyclerView.Adapter<?> mine = list.getAdapter();
        list.getChildAt(0).performClick();
        idle();
        team.findViewById(R.id.bottom_sheet).findViewById(R.id.c2).performClick();
        RecyclerView.Adapter<?> ravis = laidOut(list).getAdapter();
        SearchView search = (SearchView) ((Toolbar) team.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("r", false);
        RecyclerView.Adapter<?> r = laidOut(list).getAdapter();
        search.setQuery("ra", false);
        RecyclerView.Adapter<?> ra = laidOut(list).getAdapter();

        // A new member of my team named Rahul: only the search shown now hears of it.
        member("104", "Rahul", "Goa");
        ref("Root/Reporting/002/104").setValue("1");
        idle();
        // Rahul matches both r and ra, yet only the adapter shown grows to 2, while 002's team and
        // the r search stay at 1.
        assertEquals(1 + " " + 1 + " " + 2, mine.getItemCount() + " " + r.getItemCount() + " " + ra.getItemCount());

        launched.pause().stop().destroy();
        member("105", "Rana", "Goa");
        ref("Root/Reporting/101/105").setValue("1");
        idle();
        // Once the screen is destroyed, adding Rana to Ravi's team updates neither Ravi's adapter
        // nor the one shown last.
        assertEquals(1 + " " + 2, ravis.getItemCount() + " " + ra.getItemCount());
    }
}
