/*
 * Tests the HR leave inbox for HR code 004. Each test seeds employees and LeaveList entries under
 * 004, signs in as 004, and opens the inbox, either from the home menu or directly. The first test
 * checks row order, row contents, the seen marker, and the LeaveApprove intent that a row tap
 * starts. The second test checks two things: a tap on a sender with no Employee node starts
 * nothing, and after a stop and restart the first adapter stops hearing changes while the shown
 * list still grows.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravalia.homtom.employee.Activities.EmpLeaveRequestActivity;
import com.bravalia.homtom.employee.Activities.LeaveApprove;
import com.bravalia.homtom.employee.Activities.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: the requests inbox, opened from HR's home menu. */
public class EmpLeaveRequestTest extends LeaveJobs {

    @Test
    public void inboxListsRequestsAndOpensApproval() {
        employee("004", "Hema", "HR", "001");
        employee("101", "Sam", "SALES", "004");
        employee("102", "Ravi", "SALES", "004");
        ref("Root/LeaveList/004/101").setValue(map("type", "Sick Leave", "seen", false, "time", 2000L));
        ref("Root/LeaveList/004/102").setValue(map("type", "Casual Leave", "seen", true, "time", 1000L));
        signedIn("004", "1");

        Activity home = launch(MainActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_leave_requests);
        Activity inbox = follow(home);
        assertEquals(EmpLeaveRequestActivity.class, inbox.getClass());

        List<View> rows = rows(inbox, R.id.request);
        assertEquals(2, rows.size());
        // Ravi's row comes first even though his key 102 sorts after 101; his entry has the
        // earlier time, 1000 against Sam's 2000.
        View ravi = rows.get(0), sam = rows.get(1);
        assertEquals("Ravi", text(ravi, R.id.l_name));
        assertEquals("Casual Leave", text(ravi, R.id.end));
        // Ravi's entry has seen true, so the unseen marker is hidden; Sam's has seen false and
        // shows it.
        assertEquals(View.GONE, ravi.findViewById(R.id.l_seen).getVisibility());
        assertEquals("Sam", text(sam, R.id.l_name));
        assertEquals("Sick Leave", text(sam, R.id.end));
        assertEquals("101", text(sam, R.id.ccd));
        assertEquals(View.VISIBLE, sam.findViewById(R.id.l_seen).getVisibility());

        sam.performClick();
        idle();
        // The tap writes seen back to true on Sam's LeaveList entry as well as opening the next
        // screen.
        assertEquals(true, valueAt("Root/LeaveList/004/101/seen"));
        Intent approve = started(inbox);
        assertEquals(LeaveApprove.class.getName(), approve.getComponent().getClassName());
        assertEquals("101", approve.getStringExtra("emp_code"));
        assertEquals("Sam", approve.getStringExtra("name"));
        assertEquals("101@staff.example", approve.getStringExtra("email"));
    }

    @Test
    public void unknownSenderOpensNothingAndAStoppedInboxStopsListening() {
        employee("004", "Hema", "HR", "001");
        employee("101", "Sam", "SALES", "004");
        ref("Root/LeaveList/004/101").setValue(map("type", "Sick Leave", "seen", false, "time", 2000L));
        ref("Root/LeaveList/004/109").setValue(map("type", "Sick Leave", "seen", false, "time", 1000L));
        signedIn("004", "1");
        // Row 0 is sender 109 (time 1000), ahead of 101 (time 2000).
        Activity inbox = launch(EmpLeaveRequestActivity.class, null);
        // 109 has no Employee node.
        rows(inbox, R.id.request).get(0).performClick();
        idle();
        // No intent is started for a sender whose Employee node is absent.
        assertNull(started(inbox));

        // Keep the adapter attached before the stop, so the test can later see whether it still
        // hears database changes.
        RecyclerView.Adapter<?> before = ((RecyclerView) inbox.findViewById(R.id.request)).getAdapter();
        launched.pause().stop();
        launched.restart().resume();
        idle();
        ref("Root/LeaveList/004/102").setValue(map("type", "Sick Leave", "seen", false, "time", 3000L));
        idle();
        // The old adapter must stay at two items while the shown list reaches three, one row per
        // entry, so the stopped inbox no longer listens and the restarted one listens once;
        // joining both counts into one string puts them in a single failure message.
        assertEquals(2 + " " + 3, before.getItemCount() + " " + rows(inbox, R.id.request).size());
    }
}
