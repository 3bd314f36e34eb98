/*
 * Drives an HR employee's own leave request end to end. An earlier approved request is seeded in
 * both leave copies, and the leave screen is opened from the main menu. The type spinner switches
 * between the time fields and the date fields, and an empty submit is refused. A filled submit is
 * then checked in the HR and Reporting copies, in the reporting officer's notification and in both
 * LeaveList entries. Confirming the closing dialog returns the app to the profile.
 */
package com.bravalia.homtom.employee;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Fragments.ShowProfile;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: leave by type (LeaveFragment), from HR's home. */
public class LeaveFragmentTest extends LeaveJobTest {

    @Test
    public void hrAsksForLeaveByType() {
        // The signed-in employee is HR itself (004), with 001 as reporting officer, so the request
        // lands in the HR copy under 004 and in 001's Reporting branch.
        people("004", employee("Hema", "HR", "001"));
        Map<String, Object> earlier = map("start", "01/02/2090", "end", "01/02/2090", "Discreption", "Trip",
                "type", "Sick Leave", "status", "Approved");
        // Key 1 is taken by this approved request, so the new request is expected under key 2 in
        // both copies.
        ref("Root/Leave/Reporting/001/004/1").setValue(earlier);
        ref("Root/Leave/HR/004/1").setValue(earlier);

        MainActivity main = launch(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_request_leave);
        idle();
        View screen = viewOf(main, R.id.main_content);
        // The seeded balances add up to 10 (3 + 2 + 4 + 1 + 0 + 0), the figure expected in the
        // remaining-leave field.
        assertEquals("10", text(screen, R.id.r_leave));

        Spinner type = (Spinner) screen.findViewById(R.id.leave_cat);
        // Position 7 is expected to hide the start date and show the time fields; position 1
        // brings both date fields back and hides the time fields.
        type.setSelection(7);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.start_date_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.time_layout).getVisibility());
        type.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.start_date_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.end_date_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.time_layout).getVisibility());

        screen.findViewById(R.id.leave_submit).performClick();
        idle();
        assertEquals("Please fill detail first!", ShadowToast.getTextOfLatestToast());

        // Date picker months are zero-based, so month 2 is March: days 10 and 12 are stored as
        // 10/03/2090 and 12/03/2090.
        pickDate(screen.findViewById(R.id.start_date), 2090, 2, 10);
        pickDate(screen.findViewById(R.id.end_date), 2090, 2, 12);
        ((EditText) screen.findViewById(R.id.discription)).setText("Family function");
        screen.findViewById(R.id.leave_submit).performClick();
        idle();

        Map<?, ?> request = (Map<?, ?>) valueAt("Root/Leave/HR/004/2");
        assertEquals("10/03/2090", request.get("start"));
        assertEquals("12/03/2090", request.get("end"));
        assertEquals("Family function", request.get("Discreption"));
        assertEquals("Casual Leave", request.get("type"));
        assertEquals("Pending", request.get("status"));
        assertTrue(request.get("time") instanceof Long);
        assertEquals(withoutTime(request), withoutTime(valueAt("Root/Leave/Reporting/001/004/2")));

        // The officer's notification node holds one pushed entry under a generated key, so the
        // test takes its only value.
        Map<?, ?> toOfficer = (Map<?, ?>) ((Map<?, ?>) valueAt("Root/notifications/id-Omkar")).values().iterator().next();
        assertEquals(map("from", FirebaseAuth.getInstance().getCurrentUser().getUid(), "type", "Casual Leave", "emp_id", "004", "deviceID", "token-Omkar"), toOfficer);
        assertEquals(1, ((Map<?, ?>) valueAt("Root/notifications/id-Hema")).size());
        Map<?, ?> listed = (Map<?, ?>) valueAt("Root/LeaveList/001/004");
        assertEquals("Family function", listed.get("description"));
        assertEquals("Casual Leave", listed.get("type"));
        assertEquals(false, listed.get("seen"));
        assertEquals(listed.get("type"), ((Map<?, ?>) valueAt("Root/LeaveList/004/004")).get("type"));

        // Confirming the success dialog puts the profile in the main container and leaves the
        // activity running.
        pressOnSweetDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ShowProfile);
        assertFalse(main.isFinishing());
    }
}
