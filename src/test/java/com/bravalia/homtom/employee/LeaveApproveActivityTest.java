/*
 * Tests LeaveApproveActivity, which opens with emp_code and design extras and shows the employee's
 * newest request under the reporting officer. Approving mails the employee and HR and marks the
 * request Approved in both the Reporting and HR trees. It also writes a Leave attendance type for
 * each day in the range, debits the matching balance, and posts one notification each to the
 * employee and to 001. Rejecting removes that employee's requests from both trees, and a kind with
 * no stored balance is approved without a debit. The second test runs an approval under a German
 * default locale.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravalia.homtom.employee.Activities.LeaveApproveActivity;

import org.junit.Test;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job: a reporting officer decides an employee's newest request, opened as a notification tap. */
public class LeaveApproveActivityTest extends LeaveJobs {

    /**
     * Opens the screen as a notification tap would, with the employee code and a SALES design
     * extra.
     */
    private static Activity open(String code) {
        return launch(LeaveApproveActivity.class, new Intent(context(), LeaveApproveActivity.class)
                .putExtra("emp_code", code).putExtra("design", "SALES"));
    }

    @Test
    public void newestRequestIsApprovedOrRejected() throws Exception {
        employee("001", "Admin", "MANAGEMENT", "001");
        employee("007", "Om", "SALES", "001");
        employee("101", "Sam", "SALES", "007");
        employee("102", "Ravi", "SALES", "007");
        // Request 1 is already Approved and must survive the later reject.
        request("007", "101", "1", "01/01/2026", "01/01/2026", "Approved");
        // Cancelled requests leave gaps: 101's 2 and 102's 1. The newest is the last key.
        request("007", "101", "3", "12/01/2026", "13/01/2026", "Pending");
        request("007", "102", "2", "15/01/2026", "15/01/2026", "Pending");
        signedIn("007", "1");

        Activity screen = open("101");
        // Request 3 is shown, having the last key among 101's requests.
        assertEquals("Sam has Requested for Sick Leave", text(screen.getWindow().getDecorView(), R.id.heading));
        assertEquals("fever 3", text(screen.getWindow().getDecorView(), R.id.descrp));
        // The description and start date are request 3's, confirming that the newest request was
        // loaded.
        assertEquals("12/01/2026", text(screen.getWindow().getDecorView(), R.id.start));
        View accept = screen.findViewById(R.id.request_approve);
        assertEquals(View.VISIBLE, accept.getVisibility());

        accept.performClick();
        idle();
        String approved = "Leave Approved! \uD83D\uDE0A | [101@staff.example] | [hr@company.example]";
        // The first outgoing mail goes to the employee's address and to HR's.
        assertEquals(approved, mailNo(1));
        assertEquals("Approved", valueAt("Root/Leave/Reporting/007/101/3/status"));
        assertEquals("Approved", valueAt("Root/Leave/HR/101/3/status"));
        // Both days of the 12/01 to 13/01 range get a Leave attendance row under yyyy-MM-dd keys.
        assertEquals("Leave", valueAt("Root/Attandence/2026-01-12/101/type"));
        assertEquals("Leave", valueAt("Root/Attandence/2026-01-13/101/type"));
        // The Sick Leave balance reads 8 after this two-day approval.
        assertEquals(8L, valueAt("Root/Employee/101/Leave/Sick Leave"));
        assertEquals(1, ((Map<?, ?>) valueAt("Root/notifications1/id101")).size());
        // There is one notification for the employee and one for 001, to whom 007 reports.
        assertEquals(1, ((Map<?, ?>) valueAt("Root/notifications1/id001")).size());

        // A kind with no balance under Employee/101/Leave is approved without a debit.
        request("007", "101", "4", "20/01/2026", "20/01/2026", "Pending");
        // The new request's type is changed to CompOFF, a kind with no balance key.
        ref("Root/Leave/Reporting/007/101/4/type").setValue("CompOFF");
        open("101").findViewById(R.id.request_approve).performClick();
        idle();
        assertEquals(approved, mailNo(2));
        assertEquals("Approved", valueAt("Root/Leave/HR/101/4/status"));
        // The balance map still holds only Sick Leave at 8.
        assertEquals(map("Sick Leave", 8L), valueAt("Root/Employee/101/Leave"));

        Activity other = open("102");
        other.findViewById(R.id.request_reject).performClick();
        idle();
        assertEquals("Leave Rejected!  \uD83D\uDE2E | [102@staff.example] | [hr@company.example]", mailNo(3));
        // Rejecting 102 removes his requests from both the Reporting and HR trees.
        assertNull(valueAt("Root/Leave/Reporting/007/102"));
        assertNull(valueAt("Root/Leave/HR/102"));
        // 101's approved request 1 is not touched by the reject of 102's request.
        assertEquals("Approved", valueAt("Root/Leave/HR/101/1/status"));
        assertPresenceHeld("007");
    }

    @Test
    public void multiDayLeaveIsWrittenOnANonEnglishDevice() throws Exception {
        Locale device = Locale.getDefault();
        // A German default locale checks that the day keys are still written as yyyy-MM-dd; the
        // finally block restores the device locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            employee("001", "Admin", "MANAGEMENT", "001");
            employee("007", "Om", "SALES", "001");
            employee("101", "Sam", "SALES", "007");
            request("007", "101", "1", "12/02/2026", "14/02/2026", "Pending");
            signedIn("007", "1");
            open("101").findViewById(R.id.request_approve).performClick();
            // The mail text is not checked here; only the attendance rows below are.
            mailNo(1);
            // Each of the three days, 12 to 14 February, gets type Leave.
            for (String day : new String[]{"2026-02-12", "2026-02-13", "2026-02-14"}) {
                assertEquals(day, "Leave", valueAt("Root/Attandence/" + day + "/101/type"));
            }
        } finally {
            Locale.setDefault(device);
        }
    }
}
