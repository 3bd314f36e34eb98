/*
 * Drives the request list from an employee's home menu, checks what each row shows, and checks how
 * the list behaves when a row is recycled and when the screen closes. The first test seeds a
 * manager, two employees with their requests and LeaveList entries, opens the list through the
 * menu, and compares each row's seven fields. The second test opens the list directly and rebinds
 * one holder across positions before queued work runs. It then checks that a LeaveList entry
 * written after closing leaves the item count unchanged.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Activities.RequestListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: the read-only list of requests addressed to me, from an employee's home menu. */
public class RequestListTest extends LeaveJobs {

    @Test
    public void listsRequestersWithTheirLatestRequest() {
        employee("007", "Om", "SALES", "004");
        employee("101", "Sam", "SALES", "007");
        employee("102", "Ravi", "SALES", "007");
        // Sam has two requests to 007, ids 1 and 3, and his row must show id 3 with its dates and
        // Pending status.
        request("007", "101", "1", "01/01/2026", "01/01/2026", "Approved");
        request("007", "101", "3", "12/01/2026", "13/01/2026", "Pending"); // 2 was cancelled
        request("007", "102", "1", "15/01/2026", "16/01/2026", "Approved");
        // The leave type comes from this LeaveList entry, not the request. Sam's time 2000 is
        // later than Ravi's 1000, and Ravi's row comes first, so rows run in ascending time.
        ref("Root/LeaveList/007/101").setValue(map("type", "Sick Leave", "seen", false, "time", 2000L));
        ref("Root/LeaveList/007/102").setValue(map("type", "Casual Leave", "seen", true, "time", 1000L));
        signedIn("007", "1");

        Activity home = launch(EmployeeActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_request_list);
        Activity list = follow(home);
        assertEquals(RequestListActivity.class, list.getClass());
        // Opening the list leaves the signed-in user's status at 1.
        assertEquals(1L, valueAt("Root/Status/007"));

        List<View> rows = rows(list, R.id.request_list);
        assertEquals(2, rows.size());
        View ravi = rows.get(0), sam = rows.get(1);
        assertEquals("Ravi|SALES staff|90000102|Casual Leave|Approved|15/01/2026|16/01/2026", row(ravi));
        assertEquals("Sam|SALES staff|90000101|Sick Leave|Pending|12/01/2026|13/01/2026", row(sam));
    }

    private static String row(View row) {
        return text(row, R.id.emp_location) + "|" + text(row, R.id.des) + "|" + text(row, R.id.emp_number)
                + "|" + text(row, R.id.leave_type) + "|" + text(row, R.id.status)
                + "|" + text(row, R.id.datefrom) + "|" + text(row, R.id.dateto);
    }

    @Test
    public void lateAnswerSkipsARecycledRowAndClosingStopsListening() {
        employee("101", "Sam", "SALES", "007");
        employee("102", "Ravi", "SALES", "007");
        request("007", "101", "3", "12/01/2026", "13/01/2026", "Pending");
        request("007", "102", "1", "15/01/2026", "16/01/2026", "Approved");
        ref("Root/LeaveList/007/101").setValue(map("type", "Sick Leave", "seen", false, "time", 2000L));
        ref("Root/LeaveList/007/102").setValue(map("type", "Casual Leave", "seen", true, "time", 1000L));
        signedIn("007", "1");
        RecyclerView list = launch(RequestListActivity.class, null).findViewById(R.id.request_list);
        // Position 1 is Sam's row, given the time order of the LeaveList entries.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // Sam's row is recycled for Ravi and back for Sam before Ravi's reads answer.
        list.getAdapter().bindViewHolder(holder, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs queued main-thread tasks one at a time and checks after each. If an answer for the
        // brief Ravi binding lands in between and overwrites the row, the test fails at once.
        while (!looper.isIdle()) {
            looper.runOneTask();
            assertEquals("Sam|SALES staff|Sick Leave|Pending|12/01/2026", text(holder.itemView, R.id.emp_location) + "|"
                    + text(holder.itemView, R.id.des) + "|" + text(holder.itemView, R.id.leave_type) + "|"
                    + text(holder.itemView, R.id.status) + "|" + text(holder.itemView, R.id.datefrom));
        }

        assertPresenceHeld("007"); // closes the screen
        // This entry is written after closing and has a later time. The count staying at 2 shows
        // the list no longer reacts to LeaveList changes.
        ref("Root/LeaveList/007/103").setValue(map("type", "Sick Leave", "seen", false, "time", 3000L));
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
