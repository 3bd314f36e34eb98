/*
 * Applies for leave from the leave tab of the employee home, with a given balance and comp-off. It
 * checks the request copies written under Root/Leave/HR and Root/Leave/Reporting, the LeaveList
 * entries and the notifications, or the refusal toast when the form is incomplete. applyLeavePage
 * builds the screen that every test starts from: employee 101 filed under reporting officer 001,
 * the tab at index 2 selected, and a two-day span from 10 to 11 June 2090. submit types a
 * description and presses the button. The home field keeps the activity so a test can check the
 * tab and fragment shown after a submission.
 */
package com.bravalia.homtom.employee;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Fragments.LeaveDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: leave by balance (NewLeaveFragment), page 2 of the employee's home. */
public class NewLeaveFragmentTest extends LeaveJobTest {

    private EmployeeActivity home;

    private View applyLeavePage(String balance, String compOff) {
        Map<String, Object> me = employee("Ravi", "SALES", "001");
        me.put("Balance Leave", balance);
        me.put("CompOff", compOff);
        people("101", me);
        home = launch(EmployeeActivity.class, null);
        ((TabLayout) home.findViewById(R.id.employee_tabs)).getTabAt(2).select();
        idle();
        View screen = viewOf(home, R.id.employee_content);
        // Months count from zero, as in DatePicker: 5 is June, which the stored dates 10/06/2090
        // and 11/06/2090 confirm.
        pickDate(screen.findViewById(R.id.select_startdate), 2090, 5, 10);
        pickDate(screen.findViewById(R.id.select_enddate), 2090, 5, 11);
        return screen;
    }

    private void submit(View screen, String description) {
        ((EditText) screen.findViewById(R.id.discription)).setText(description);
        screen.findViewById(R.id.leave_submit).performClick();
        idle();
    }

    @Test
    public void employeeAsksForLeaveFromBalance() {
        View screen = applyLeavePage("5", "0");
        // Seeding request 1 in both copies makes the new request take key 2, the next one after
        // it.
        ref("Root/Leave/Reporting/001/101/1").setValue(map("type", "Sick Leave", "status", "Approved"));
        ref("Root/Leave/HR/101/1").setValue(map("type", "Sick Leave", "status", "Approved"));
        assertEquals("Balance Leave 5", text(screen, R.id.l_balance));
        assertEquals("CompOFF  0", text(screen, R.id.comp_off));
        assertEquals("You may request for Balance leave(Casual/Sick Leave), Your remaining balance is 5.0.\n"
                + " You may also apply other leave", text(screen, R.id.tooltip_contenttv));

        screen.findViewById(R.id.bl).performClick();
        submit(screen, "Fever");

        // The HR copy and the reporting officer's copy are compared with their time field removed.
        Map<?, ?> request = (Map<?, ?>) valueAt("Root/Leave/HR/101/2");
        assertEquals(map("start", "10/06/2090", "end", "11/06/2090", "Discreption", "Fever",
                "type", "Balance Leave", "status", "Pending"), withoutTime(request));
        assertEquals(withoutTime(request), withoutTime(valueAt("Root/Leave/Reporting/001/101/2")));
        assertEquals(1, ((Map<?, ?>) valueAt("Root/notifications/id-Omkar")).size());
        assertEquals(1, ((Map<?, ?>) valueAt("Root/notifications/id-Hema")).size());
        // LeaveList gets an entry for employee 101 under both 001 and 004.
        assertEquals("Balance Leave", valueAt("Root/LeaveList/001/101/type"));
        assertEquals("Fever", valueAt("Root/LeaveList/004/101/description"));

        // Confirming the success dialog moves the home to tab 1 and shows LeaveDetail there.
        pressOnSweetDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(1, ((TabLayout) home.findViewById(R.id.employee_tabs)).getSelectedTabPosition());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.employee_content) instanceof LeaveDetail);
    }

    @Test
    public void shortBalanceOffersMaternityAndPaternityUnderTheirNames() {
        View screen = applyLeavePage("1", "0");
        // Two days against a balance of 1 leaves 1.0 day unpaid, which the tooltip states.
        assertTrue(text(screen, R.id.tooltip_contenttv).contains("but your 1.0 days will be unpaid."));

        // Ticking one kind unticks the others, which then change nothing.
        screen.findViewById(R.id.bl).performClick();
        screen.findViewById(R.id.ml).performClick();
        submit(screen, "Baby");
        // ml was ticked after bl, so the type sent is Maternity Leave, not Balance Leave.
        assertEquals("Maternity Leave", valueAt("Root/Leave/HR/101/1/type"));

        screen.findViewById(R.id.pl).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.pl)).isChecked());
        submit(screen, "Baby");
        // LeaveList/001/101 has no request key, so the second request's type replaces the first
        // one's there.
        assertEquals("Paternity Leave", valueAt("Root/Leave/HR/101/2/type"));
        assertEquals("Paternity Leave", valueAt("Root/LeaveList/001/101/type"));
    }

    @Test
    public void oneDayWithoutBalanceIsNotBalanceLeave() {
        View screen = applyLeavePage("0", "1");
        // Moving the end to 10 June makes the span one day.
        pickDate(screen.findViewById(R.id.select_enddate), 2090, 5, 10);
        screen.findViewById(R.id.bl).performClick();
        // With no balance, the cl box shows the single day as 1.0.
        assertEquals("1.0", ((CheckBox) screen.findViewById(R.id.cl)).getText().toString());
        submit(screen, "Errand");
        assertNotEquals("Balance Leave", valueAt("Root/Leave/HR/101/1/type"));
    }

    @Test
    public void untickedBalanceOrReversedDatesSendNothing() {
        View screen = applyLeavePage("5", "0");
        screen.findViewById(R.id.bl).performClick();
        // The second click unticks bl, which leaves no kind of leave ticked.
        screen.findViewById(R.id.bl).performClick();
        submit(screen, "Fever");
        assertEquals("Please fill detail first!", ShadowToast.getTextOfLatestToast());

        // A start re-picked after the end counts the days again: 1 to 11 June is 11 days, 6 unpaid.
        pickDate(screen.findViewById(R.id.select_startdate), 2090, 5, 1);
        screen.findViewById(R.id.bl).performClick();
        assertEquals("6.0", ((CheckBox) screen.findViewById(R.id.ul)).getText().toString());
        // A start after the end is not sent.
        pickDate(screen.findViewById(R.id.select_startdate), 2090, 5, 20);
        submit(screen, "Fever");
        assertEquals("Please fill detail first!", ShadowToast.getTextOfLatestToast());
        // Neither refused submission wrote anything under employee 101's HR requests.
        assertNull(valueAt("Root/Leave/HR/101"));
    }
}
