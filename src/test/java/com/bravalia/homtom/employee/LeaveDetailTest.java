/*
 * Tests the own-leave page of the employee home for code 101. The page shows the leave balances,
 * then one list row per request with its type, dates and status. A cancel control appears only on
 * Pending rows. Cancelling goes through a confirm dialog, then removes that request from both the
 * HR and Reporting trees and drops its row.
 */
package com.bravalia.homtom.employee;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: own leave (LeaveDetail), page 1 of the employee's home. */
public class LeaveDetailTest extends LeaveJobTest {

    @Test
    public void employeeSeesAndCancelsOwnLeave() {
        people("101", employee("Ravi", "SALES", "001"));
        Map<String, Object> approved = map("start", "01/02/2090", "end", "02/02/2090", "Discreption", "Trip",
                "type", "Sick Leave", "status", "Approved");
        Map<String, Object> pending = map("start", "10/03/2090", "end", "12/03/2090", "Discreption", "Wedding",
                "type", "Casual Leave", "status", "Pending");
        // The same two requests are written to both trees under keys 1 and 2.
        ref("Root/Leave/Reporting/001/101").setValue(map("1", approved, "2", pending));
        ref("Root/Leave/HR/101").setValue(map("1", approved, "2", pending));

        EmployeeActivity home = launch(EmployeeActivity.class, null);
        ((TabLayout) home.findViewById(R.id.employee_tabs)).getTabAt(1).select();
        idle();
        View screen = viewOf(home, R.id.employee_content);
        // Six balances and then the total, which is their sum: 3+2+4+1+0+0 = 10.
        assertEquals("3 2 4 1 0 0 10", text(screen, R.id.cs_leave) + " " + text(screen, R.id.sk_leave) + " "
                + text(screen, R.id.ern_leave) + " " + text(screen, R.id.mrrg_leave) + " " + text(screen, R.id.mt_leave)
                + " " + text(screen, R.id.pt_leave) + " " + text(screen, R.id.total_leave));

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.abc);
        View first = row(home, list, 0);
        assertEquals("Sick Leave 01/02/2090 02/02/2090 Approved", text(first, R.id.leave_type) + " "
                + text(first, R.id.datefrom) + " " + text(first, R.id.dateto) + " " + text(first, R.id.status));
        // An Approved request offers no cancel control.
        assertEquals(View.GONE, first.findViewById(R.id.l_cancel).getVisibility());
        // Approved rows use the success drawable as the background of the status icon.
        assertEquals(R.drawable.success, shadowOf(first.findViewById(R.id.imageView2).getBackground()).getCreatedFromResId());
        View second = row(home, list, 1);
        assertEquals("Pending", text(second, R.id.status));
        // The Pending request shows the cancel control.
        assertEquals(View.VISIBLE, second.findViewById(R.id.l_cancel).getVisibility());

        second.findViewById(R.id.l_cancel).performClick();
        idle();
        assertEquals("Are you sure?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        // Confirming the dialog carries out the cancel.
        pressOnSweetDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals("Your Leave deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertNull(valueAt("Root/Leave/HR/101/2"));
        assertNull(valueAt("Root/Leave/Reporting/001/101/2"));
        // Request 1 stays in the HR tree.
        assertNotNull(valueAt("Root/Leave/HR/101/1"));
        // The list drops to the one remaining request.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
