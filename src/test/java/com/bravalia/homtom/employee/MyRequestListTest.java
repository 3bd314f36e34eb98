/*
 * Runs a reporting officer's request list for one employee from start to finish. It seeds three
 * employees and three pending requests, opens MyRequestList with the employee's department and
 * code as extras, then opens a row in LeaveActivity and approves or rejects it. It checks what
 * lands under both the Reporting and the HR copy of each request. The list is read again only when
 * the screen restarts, so each decision is followed by a pause, stop, restart and resume before
 * the rows are checked. A second test binds one row holder twice to check that a late answer for
 * the first position does not overwrite the second.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravalia.homtom.employee.Activities.LeaveActivity;
import com.bravalia.homtom.employee.Activities.MyRequestList;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: a reporting officer goes through one employee's requests (a notification tap) and decides one. */
public class MyRequestListTest extends LeaveJobs {

    @Test
    public void listsRequestsAndDecidesTheTappedOne() {
        employee("001", "Admin", "MANAGEMENT", "001");
        employee("007", "Om", "SALES", "004");
        employee("101", "Sam", "SALES", "007");
        request("007", "101", "1", "05/01/2026", "07/01/2026", "Pending");
        request("007", "101", "2", "12/01/2026", "12/01/2026", "Pending");
        request("007", "101", "3", "20/01/2026", "21/01/2026", "Pending");
        signedIn("007", "1");
        // Maps the signed-in Firebase user's uid to code 007 under Root/user_id, the same code the
        // requests are filed under in Root/Leave/Reporting/007.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("007@staff.example", "secret");
        ref("Root/user_id/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/emp_code").setValue("007");

        ActivityController<MyRequestList> screen = Robolectric.buildActivity(MyRequestList.class,
                new Intent(context(), MyRequestList.class).putExtra("design", "SALES").putExtra("emp_code", "101")).setup();
        Activity list = screen.get();
        idle();
        List<View> rows = rows(list, R.id.myrequest_list);
        // Index 1 is request 2 of the three seeded; its description is checked here and again on
        // the LeaveActivity screen.
        assertEquals(3, rows.size());
        assertEquals("Sick Leave|Pending|fever 2",
                text(rows.get(1), R.id.type1) + "|" + text(rows.get(1), R.id.status) + "|" + text(rows.get(1), R.id.discreption));

        rows.get(1).performClick();
        Activity leave = follow(list);
        assertEquals(LeaveActivity.class, leave.getClass());
        View root = leave.getWindow().getDecorView();
        assertEquals("Sam has requested for Sick Leave", text(root, R.id.heading));
        assertEquals("fever 2", text(root, R.id.descrp));
        assertEquals("12/01/2026 - 12/01/2026", text(root, R.id.start));
        leave.findViewById(R.id.request_approve).performClick();
        idle();
        assertEquals("Approved", valueAt("Root/Leave/Reporting/007/101/2/status"));
        assertEquals("Approved", valueAt("Root/Leave/HR/101/2/status"));
        // Approving writes only to request 2: no entry appears under key 0 in either copy.
        assertNull(valueAt("Root/Leave/HR/101/0"));
        assertNull(valueAt("Root/Leave/Reporting/007/101/0"));
        // Exactly one notification each is written, for the requester 101 and for employee 001.
        assertEquals(1, ((Map<?, ?>) valueAt("Root/notifications1/id101")).size());
        assertEquals(1, ((Map<?, ?>) valueAt("Root/notifications1/id001")).size());

        // Back on the list (read again on start): the decided request shows as approved, and reopens so.
        screen.pause().stop().restart().resume();
        rows = rows(list, R.id.myrequest_list);
        assertEquals("Approved", text(rows.get(1), R.id.status));
        rows.get(1).performClick();
        // Reopening the decided request still shows the approve button, now labelled as already
        // approved.
        View again = follow(list).findViewById(R.id.request_approve);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals("Request Approved!", ((TextView) again).getText().toString());

        // Row 0 is request 1; rejecting it deletes that request from both copies instead of
        // setting a status, while request 3 stays Pending.
        rows.get(0).performClick();
        Activity other = follow(list);
        other.findViewById(R.id.request_reject).performClick();
        idle();
        assertNull(valueAt("Root/Leave/Reporting/007/101/1"));
        assertNull(valueAt("Root/Leave/HR/101/1"));
        assertEquals("Pending", valueAt("Root/Leave/HR/101/3/status"));
        screen.pause().stop().restart().resume();
        // After the restart the list has two rows: request 1 is gone, and requests 2 and 3 remain.
        assertEquals(2, rows(list, R.id.myrequest_list).size());
    }

    /** A row reused for another request shows that request only, not a late answer for the one before. */
    @Test
    public void aReusedRowShowsItsOwnRequest() {
        employee("007", "Om", "SALES", "004");
        employee("101", "Sam", "SALES", "007");
        request("007", "101", "1", "05/01/2026", "07/01/2026", "Pending");
        request("007", "101", "2", "12/01/2026", "12/01/2026", "Approved");
        signedIn("007", "1");
        Activity screen = launch(MyRequestList.class, new Intent(context(), MyRequestList.class)
                .putExtra("design", "SALES").putExtra("emp_code", "101"));
        rows(screen, R.id.myrequest_list);
        RecyclerView list = screen.findViewById(R.id.myrequest_list);
        // A holder created directly from the adapter is bound to position 0 and then to position
        // 1, as RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Runs the queued work first, so the tasks left on the main looper afterwards come only
        // from the two binds.
        idle();
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the answer for request 1 alone
        // Both fields are still empty: the first answer belongs to position 0, and the row, now
        // bound to position 1, ignores it.
        assertEquals("|", text(row.itemView, R.id.status) + "|" + text(row.itemView, R.id.discreption));
        idle();
        // Once the remaining answer runs, the row shows request 2, the one at position 1.
        assertEquals("Approved|fever 2", text(row.itemView, R.id.status) + "|" + text(row.itemView, R.id.discreption));
    }
}
