/*
 * Tests LeaveApprove, the HR screen listing one employee's requests. Approving a row mails the
 * decision and marks the request Approved in the Reporting and HR trees. It also writes a Leave
 * attendance row for each day from start to end, debits the matching balance, and notifies both
 * the employee and HR. Rejecting deletes the request from both trees and drops its row. Further
 * tests cover a mail that cannot be sent, a recycled row under a French locale, and a restart that
 * must not add a second listener.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravalia.homtom.employee.Activities.EmpLeaveRequestActivity;
import com.bravalia.homtom.employee.Activities.LeaveApprove;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job: HR approves and rejects an employee's requests (LeaveApprove, opened from the inbox). */
public class LeaveApproveTest extends LeaveJobs {

    @Test
    public void approveAndRejectRequests() throws Exception {
        employee("004", "Hema", "HR", "001");
        employee("101", "Sam", "SALES", "004");
        employee("102", "Ravi", "SALES", "007");
        // Request 1 spans three days, 05 to 07 January; request 2 is a single day.
        request("004", "101", "1", "05/01/2026", "07/01/2026", "Pending");
        request("004", "101", "2", "20/01/2026", "20/01/2026", "Pending");
        // Ravi's request sits under 007, the officer he reports to.
        request("007", "102", "1", "05/01/2026", "05/01/2026", "Pending");
        // A single LeaveList entry gives the inbox one row, Sam's.
        ref("Root/LeaveList/004/101").setValue(map("type", "Sick Leave", "seen", false, "time", 1L));
        signedIn("004", "1");

        Activity inbox = launch(EmpLeaveRequestActivity.class, null);
        rows(inbox, R.id.request).get(0).performClick();
        idle();
        Activity approve = follow(inbox);
        assertEquals(LeaveApprove.class, approve.getClass());
        List<View> rows = rows(approve, R.id.leave_list);
        assertEquals(2, rows.size());
        // Rows follow request keys, so request 1 comes first.
        assertEquals("fever 1", text(rows.get(0), R.id.descreption));
        assertEquals("From : 05/01/2026", text(rows.get(0), R.id.from));

        rows.get(0).findViewById(R.id.approve).performClick();
        idle();
        assertEquals("Leave Approved! \uD83D\uDE0A | [101@staff.example] | [hr@company.example]", mailNo(1));
        assertEquals("Approved", valueAt("Root/Leave/Reporting/004/101/1/status"));
        assertEquals("Approved", valueAt("Root/Leave/HR/101/1/status"));
        // Each day of the range, ends included, gets type Leave.
        for (String day : new String[]{"2026-01-05", "2026-01-06", "2026-01-07"}) {
            assertEquals("Leave", valueAt("Root/Attandence/" + day + "/101/type"));
        }
        // The day after the range has no attendance at all.
        assertNull(valueAt("Root/Attandence/2026-01-08"));
        // Sick Leave is debited by the three days and ends at 7.
        assertEquals(7L, valueAt("Root/Employee/101/Leave/Sick Leave"));
        Map<?, ?> toSam = (Map<?, ?>) valueAt("Root/notifications1/id101");
        Map<?, ?> toHr = (Map<?, ?>) valueAt("Root/notifications1/id004");
        assertEquals(1, toSam.size());
        assertEquals(1, toHr.size());
        // Sam's notification carries his device token, his id as sender, type Approve and HR's
        // code 004 as emp_id.
        assertEquals(map("deviceID", "token101", "from", "id101", "type", "Approve", "emp_id", "004"),
                toSam.values().iterator().next());

        rows = rows(approve, R.id.leave_list);
        // The rows are re-read, and the approved row's approve button is now hidden.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.approve).getVisibility());
        rows.get(1).findViewById(R.id.reject).performClick();
        idle();
        assertEquals("Leave Rejected!  \uD83D\uDE2E | [101@staff.example] | [hr@company.example]", mailNo(2));
        assertNull(valueAt("Root/Leave/Reporting/004/101/2"));
        assertNull(valueAt("Root/Leave/HR/101/2"));
        // Only request 1's row remains after the reject.
        assertEquals(1, rows(approve, R.id.leave_list).size());

        // A kind with no balance under Employee/101/Leave (as NewLeaveFragment stores them) is approved without a debit.
        request("004", "101", "3", "22/01/2026", "22/01/2026", "Pending");
        ref("Root/Leave/HR/101/3/type").setValue("Balance Leave/CompOFF");
        // After request 2's removal, request 3 is the second row.
        rows(approve, R.id.leave_list).get(1).findViewById(R.id.approve).performClick();
        idle();
        assertEquals("Leave Approved! \uD83D\uDE0A | [101@staff.example] | [hr@company.example]", mailNo(3));
        assertEquals("Approved", valueAt("Root/Leave/HR/101/3/status"));
        // The balance stays at Sick Leave 7, with no new key added.
        assertEquals(map("Sick Leave", 7L), valueAt("Root/Employee/101/Leave"));

        // Ravi reports to 007, not to HR's 004: HR may only reject.
        Activity other = launch(LeaveApprove.class, new Intent(context(), LeaveApprove.class)
                .putExtra("emp_code", "102").putExtra("name", "Ravi").putExtra("email", "102@staff.example"));
        View row = rows(other, R.id.leave_list).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.approve).getVisibility());
        // The reject control stays visible even where approve is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.reject).getVisibility());
        assertPresenceHeld("004");
    }

    /** A decision mail that cannot go (a slip in the stored address) ends its task without a crash. */
    @Test
    public void anUnsentMailDoesNotCrash() throws Exception {
        employee("004", "Hema", "HR", "001");
        employee("101", "Sam", "SALES", "004");
        request("004", "101", "1", "05/01/2026", "05/01/2026", "Pending");
        signedIn("004", "1");
        // Collects any RuntimeException a task throws on the worker thread, where it would not
        // otherwise reach the test.
        List<Throwable> crashes = new ArrayList<>();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Every AsyncTask runs on the one worker thread inside a catch, so a crash in the mail
        // task is recorded.
        ShadowPausedAsyncTask.overrideExecutor(task -> worker.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                crashes.add(e);
            }
        }));
        Activity approve = launch(LeaveApprove.class, new Intent(context(), LeaveApprove.class)
                .putExtra("emp_code", "101").putExtra("name", "Sam").putExtra("email", "101@staff example"));
        rows(approve, R.id.leave_list).get(0).findViewById(R.id.approve).performClick();
        idle();
        // Wait for the mail task by queuing an empty job behind it, then drain the main looper for
        // its posted results.
        worker.submit(() -> { }).get();
        worker.shutdown();
        idle();
        // No crash is recorded, and the Approved status is written whatever happens to the mail.
        assertEquals("[]", crashes.toString());
        assertEquals("Approved", valueAt("Root/Leave/HR/101/1/status"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowOfAnApprovalOnAFrenchDevice() throws Exception {
        employee("004", "Hema", "HR", "001");
        employee("101", "Sam", "SALES", "004");
        request("004", "101", "1", "05/01/2026", "05/01/2026", "Approved");
        request("004", "101", "2", "10/01/2026", "12/01/2026", "Pending");
        signedIn("004", "1");
        Locale before = Locale.getDefault();
        // A French default locale is set here and restored in the finally block.
        Locale.setDefault(Locale.FRANCE);
        try {
            Activity approve = launch(LeaveApprove.class, new Intent(context(), LeaveApprove.class)
                    .putExtra("emp_code", "101").putExtra("name", "Sam").putExtra("email", "101@staff.example"));
            // Lists the rows before a holder is built by hand.
            rows(approve, R.id.leave_list);
            // The row that showed the approved request is recycled for the pending one.
            RecyclerView list = approve.findViewById(R.id.leave_list);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            // One holder of view type 0 is bound first to the approved request, then to the
            // pending one, as recycling would.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 1);
            // Both the ll container and the approve button must be visible again for the pending
            // request, not left hidden from the approved one.
            assertEquals(View.VISIBLE + " " + View.VISIBLE, row.itemView.findViewById(R.id.ll).getVisibility() + " "
                    + row.itemView.findViewById(R.id.approve).getVisibility());

            row.itemView.findViewById(R.id.approve).performClick();
            idle();
            mailNo(1);
            assertEquals("Approved", valueAt("Root/Leave/HR/101/2/status"));
            // Each of 10 to 12 January gets type Leave despite the French locale.
            for (String day : new String[]{"2026-01-10", "2026-01-11", "2026-01-12"}) {
                assertEquals("Leave", valueAt("Root/Attandence/" + day + "/101/type"));
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void restartedScreenListensOnce() {
        employee("004", "Hema", "HR", "001");
        employee("101", "Sam", "SALES", "004");
        request("004", "101", "1", "05/01/2026", "05/01/2026", "Pending");
        signedIn("004", "1");
        Activity approve = launch(LeaveApprove.class, new Intent(context(), LeaveApprove.class)
                .putExtra("emp_code", "101").putExtra("name", "Sam").putExtra("email", "101@staff.example"));
        // Keep the adapter from before the stop, to see whether it still hears new requests.
        RecyclerView.Adapter<?> before = ((RecyclerView) approve.findViewById(R.id.leave_list)).getAdapter();
        launched.pause().stop();
        launched.restart().resume();
        idle();
        request("004", "101", "2", "20/01/2026", "20/01/2026", "Pending");
        idle();
        // The old adapter stays at 1 while the screen shows 2 rows, each request once.
        assertEquals(1 + " " + 2, before.getItemCount() + " " + rows(approve, R.id.leave_list).size());
    }
}
