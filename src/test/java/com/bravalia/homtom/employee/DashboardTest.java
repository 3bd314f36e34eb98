/*
 * Checks HR's dashboard, the first screen of MainActivity: the signed-in employee's header, the
 * counts of present, on-leave, absent and left employees, the list screens behind each card, and
 * the counts for a picked date. Employees are seeded under Root/Employee and attendance under
 * Root/Attandence/<date>/<code>. In these tests, type "00" or "01" counts as present and "Leave"
 * as on leave. An employee with no record who is not blocked counts as absent, and Block "YES"
 * counts as left. Lists are laid out by hand so that their rows bind, and one helper binds a
 * single holder to two positions to check that late database answers do not reach reused rows.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravalia.homtom.employee.Activities.EmpActivity;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.UserActivity;
import com.bravalia.homtom.employee.Fragments.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: HR's dashboard (MainActivity's first screen), its counts and the lists behind them. */
public class DashboardTest extends AppTest {

    /**
     * The number is "98" plus the code, so employee 103 dials 98103, and the designation and email
     * are also built from the code.
     */
    static void employee(String code, String name, String block) {
        ref("Root/Employee/" + code).setValue(map("Name", name, "Designation", "Sales " + code,
                "Number", "98" + code, "Image", "default", "Block", block, "Email", code + "@x.in"));
    }

    /** Lays the list out so that it binds its rows, then lets their reads answer. */
    static RecyclerView rows(Activity activity, int id) {
        // Without a measure and layout pass the RecyclerView creates no child rows. 1080 by 4000
        // is tall enough for every seeded row to be bound.
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Each bound row reads its employee from the database; idling lets those reads answer
        // before the texts are checked.
        idle();
        return list;
    }


    /**
     * Clicks a dashboard card and opens, through the host helper, the screen that the click
     * started.
     */
    private Activity openCard(View dashboard, Activity home, int card) {
        dashboard.findViewById(card).performClick();
        return follow(home);
    }

    @Test
    public void countsAndTheirLists() {
        employee("004", "Hema", "NO");
        employee("101", "Ravi", "NO");
        employee("102", "Lata", "NO");
        employee("103", "Amit", "NO");
        employee("104", "Gone", "YES");
        employee("105", "Mona", "NO");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today's counts are present 1 (101), on leave 2 (102, 105), absent 2 (004 and 103, who
        // have no record today) and left 1 (blocked 104).
        ref("Root/Attandence/" + today + "/101").setValue(map("type", "00", "plan", "Visit Pune"));
        ref("Root/Attandence/" + today + "/102").setValue(map("type", "Leave"));
        ref("Root/Attandence/" + today + "/105").setValue(map("type", "Leave"));
        // This record is on another day, so it does not make 103 present today.
        ref("Root/Attandence/2024-03-05/103").setValue(map("type", "01"));
        signedIn("004", "1");

        MainActivity home = launch(MainActivity.class, null);
        View dash = home.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        assertEquals("Hema|Sales 004|98004", text(dash, R.id.ep_name) + "|" + text(dash, R.id.ep_des) + "|" + text(dash, R.id.ep_num));
        // The absent and left labels carry two spaces before "Employees'", unlike the other two.
        assertEquals("1 Employees'|2 Employees'|2  Employees'|1  Employees'", text(dash, R.id.p_emp) + "|"
                + text(dash, R.id.leave_emp) + "|" + text(dash, R.id.ab_emp) + "|" + text(dash, R.id.left_emp));

        // On leave: two rows while only one is present (this crashed), names but no plan.
        Activity leave = openCard(dash, home, R.id.p_employee1);
        // Row 1 is the second employee on leave. The plan field is hidden on the leave list.
        RecyclerView list = rows(leave, R.id.request_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Mona", text(list.getChildAt(1), R.id.s_name));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.m_email).getVisibility());

        Activity present = openCard(dash, home, R.id.p_employee);
        View row = rows(present, R.id.request_list).getChildAt(0);
        // Present rows show the day's plan in the email view and the record's type after "Status :
        // ".
        assertEquals("Ravi|Visit Pune|Status : 00", text(row, R.id.s_name) + "|" + text(row, R.id.m_email) + "|" + text(row, R.id.on_leave));
        row.performClick();
        Intent user = shadowOf(present).getNextStartedActivity();
        // Tapping a present row opens UserActivity with the row's code in the "empcode" extra.
        assertEquals(UserActivity.class.getName() + " 101", user.getComponent().getClassName() + " " + user.getStringExtra("empcode"));

        Activity absent = openCard(dash, home, R.id.leave_list);
        // The absent card opens EmpActivity, and tapping a row there asks to call the employee.
        assertEquals(EmpActivity.class, absent.getClass());
        row = rows(absent, R.id.request_list).getChildAt(0);
        assertEquals("Amit", text(row, R.id.s_name));
        row.performClick();
        idle();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to call Amit??", text(ask.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent dial = shadowOf(absent).getNextStartedActivity();
        // Confirming dials "tel: " followed by the number, with a space after the colon.
        assertEquals(Intent.ACTION_DIAL + " tel: 98103", dial.getAction() + " " + dial.getData());

        Activity left = openCard(dash, home, R.id.left_employee1);
        // The left list shows the blocked employee.
        assertEquals("Gone", text(rows(left, R.id.request_list).getChildAt(0), R.id.s_name));

        // A picked date: 103 was present then, everyone else who is not blocked was absent.
        dash.findViewById(R.id.date_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picked date is 2024-03-05, so the counts become present 1 (103), on leave 0, absent
        // 4 (004, 101, 102, 105) and left 1 (104).
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-03-05 1 Employees'|0 Employees'|4  Employees'|1  Employees'", text(dash, R.id.sh) + " "
                + text(dash, R.id.p_emp) + "|" + text(dash, R.id.leave_emp) + "|" + text(dash, R.id.ab_emp) + "|" + text(dash, R.id.left_emp));
    }

    /** A row bound to one position and at once to another, after the first position's answer alone. */
    private static RecyclerView.ViewHolder rebound(RecyclerView list, int first, int then) {
        // A holder is created outside the list's own layout, so the test alone decides which
        // positions it is bound to.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        idle();
        list.getAdapter().bindViewHolder(row, first);
        // Both binds happen before any main-looper task runs, so the first position's read is
        // still pending when the second bind starts.
        list.getAdapter().bindViewHolder(row, then);
        // Running exactly one queued task lets only the first position's answer through. The row
        // must stay empty, because that answer belongs to a position the row no longer shows.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return row;
    }

    /** Reused rows show their own employee: no late answer for the one before, no red left over. */
    @Test
    public void reusedRowsShowTheirOwnEmployee() {
        for (String code : new String[]{"004", "101", "102", "103", "104"}) {
            employee(code, "E" + code, "NO");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ref("Root/Attandence/" + today + "/101").setValue(map("type", "00", "plan", "Visit Pune"));
        ref("Root/Attandence/" + today + "/102").setValue(map("type", "00", "plan", "Visit Agra"));
        signedIn("004", "1");
        MainActivity home = launch(MainActivity.class, null);
        View dash = home.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        // 103 stays in the day's absent list, but its row now has to show the block.
        ref("Root/Employee/103/Block").setValue("YES"); // blocked after the day's lists were made

        View row = rebound(rows(openCard(dash, home, R.id.p_employee), R.id.request_list), 0, 1).itemView;
        assertEquals("", text(row, R.id.s_name));
        idle();
        // Once every answer has run, the rebound row shows position 1 (102) with its plan.
        assertEquals("E102|Visit Agra", text(row, R.id.s_name) + "|" + text(row, R.id.m_email));

        RecyclerView absent = rows(openCard(dash, home, R.id.leave_list), R.id.request_list);
        // The dashboard's static absent list holds codes, so positions are looked up by code
        // instead of being assumed.
        List<String> codes = Dashboard.absent_list;
        RecyclerView.ViewHolder holder = rebound(absent, codes.indexOf("004"), codes.indexOf("103"));
        row = holder.itemView;
        assertEquals("", text(row, R.id.s_name));
        idle();
        assertEquals("E103", text(row, R.id.s_name));
        // A blocked employee's row is red. Rebinding the same holder to 104, who is not blocked,
        // clears the background to null.
        assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
        absent.getAdapter().bindViewHolder(holder, codes.indexOf("104"));
        idle();
        assertEquals("E104", text(row, R.id.s_name));
        assertNull(row.getBackground());
    }

    @Test
    public void pickedDayStaysAfterReturningFromAList() {
        employee("004", "Hema", "NO");
        employee("103", "Amit", "NO");
        ref("Root/Attandence/2024-03-05/103").setValue(map("type", "01"));
        signedIn("004", "1");
        // The host is built directly so the test can drive its lifecycle when the user comes back
        // from a list.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        View dash = host.get().getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        pickDate(dash.findViewById(R.id.date_select), 2024, 2, 5);
        openCard(dash, host.get(), R.id.p_employee);
        // Pausing, stopping, restarting and resuming stands for returning from the list screen
        // just opened.
        host.pause().stop().restart().resume();
        idle();
        // For 2024-03-05 the counts stay at present 1 (103) and absent 1 (004), so the picked day
        // was not reset to today.
        assertEquals("2024-03-05 1 Employees'|1  Employees'", text(dash, R.id.sh) + " "
                + text(dash, R.id.p_emp) + "|" + text(dash, R.id.ab_emp));
    }
}
