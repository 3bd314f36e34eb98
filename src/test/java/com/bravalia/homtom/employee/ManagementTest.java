/*
 * Tests the day's attendance grid. Employees are seeded through DashboardTest.employee, attendance
 * under Root/Attandence/<date>/<code> and location history under Root/Location/<code>/<date hour>.
 * The screen is reached from the invisible entry's list dialog or launched directly. The date
 * picker in the custom action bar reloads the grid, and a row tap opens a detail dialog whose last
 * location and history rows start MapActivity. The search view filters by name, and that includes
 * employees absent on the picked day.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bravalia.homtom.employee.Activities.InvisibleActivity;
import com.bravalia.homtom.employee.Activities.ManagementActivity;
import com.bravalia.homtom.employee.Activities.MapActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.bravalia.homtom.employee.DashboardTest.employee;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: attendance by day (ManagementActivity, opened from the management entry). */
public class ManagementTest extends AppTest {

    /**
     * Measures the grid at 1080 by 4000 pixels and lays it out so its rows get bound, then returns
     * the i-th attached child; that is on-screen child order, which matches adapter order only
     * while the grid sits at its top.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        idle();
        return list.getChildAt(i);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call checks the next map
     * opening; the three extras are joined as address|name|time.
     */
    private static String mapOpened(Activity from) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), it.getComponent().getClassName());
        return it.getStringExtra("Add") + "|" + it.getStringExtra("Name") + "|" + it.getStringExtra("time");
    }

    @Test
    public void presentOnPickedDay() {
        employee("501", "Ravi", "NO");
        employee("003", "Sona", "NO");
        employee("101", "Amit", "NO");
        // Only Amit has a record for today, so the grid shows him before any date is picked.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ref("Root/Attandence/" + today + "/101").setValue(map("type", "00"));
        for (String code : new String[]{"501", "003"}) {
            ref("Root/Attandence/2024-03-05/" + code).setValue(map("type", "00", "EnterLocation", "MG Road, Pune",
                    "Entertime", "09:30:00", "ExitLocation", "FC Road, Pune", "Exittime", "18:05:00"));
        }
        ref("Root/Location/501/2024-03-05 10/cr_location").setValue("Camp, Pune");
        ref("Root/Location/501/2024-03-05 11/cr_location").setValue("Aundh, Pune");

        Activity entry = launch(InvisibleActivity.class, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertTrue(entry.isFinishing());
        ManagementActivity screen = (ManagementActivity) follow(entry);
        RecyclerView grid = screen.findViewById(R.id.attandence_list);
        assertEquals("Amit", text(row(grid, 0), R.id.s_name));

        screen.getSupportActionBar().getCustomView().findViewById(R.id.app_bar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based: 2024, 2, 5 is 5 March 2024, the date both records are
        // stored under.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        View ravi = row(grid, 0);
        assertEquals("Ravi|Sales 501|501@x.in", text(ravi, R.id.s_name) + "|" + text(ravi, R.id.s_design) + "|" + text(ravi, R.id.m_email));

        ravi.performClick();
        idle();
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.last_location).getRootView();
        assertEquals("Enter Location ::   MG Road, Pune|Enter Time ::   09:30:00|Exit Location ::   FC Road, Pune|Exit Time ::   18:05:00",
                text(detail, R.id.et_loc) + "|" + text(detail, R.id.r_name2) + "|" + text(detail, R.id.ex_loc1) + "|" + text(detail, R.id.fgf));
        // Of the two history keys, "2024-03-05 11" is the later, so Aundh is expected as the last
        // location.
        assertEquals("Last Location  ::   Aundh, Pune   at  2024-03-05 11", text(detail, R.id.last_location));
        detail.findViewById(R.id.last_location).performClick();
        assertEquals("Aundh, Pune|Ravi|2024-03-05 11", mapOpened(screen));

        detail.findViewById(R.id.show_history).performClick();
        idle();
        Dialog history = ShadowDialog.getLatestDialog();
        // The history list is expected in key order, so its first row is the "2024-03-05 10"
        // entry.
        View first = row(history.findViewById(R.id.history_list), 0);
        assertEquals("2024-03-05 10 Camp, Pune", text(first, R.id.item_time) + " " + text(first, R.id.item_location));
        first.performClick();
        assertEquals("Camp, Pune|Ravi|2024-03-05 10", mapOpened(screen));

        // 003 gets the history too; a code under 500 would not.
        row(grid, 1).performClick();
        idle();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.show_history).getVisibility());

        // Search by name: Amit was not present on the picked day.
        Toolbar bar = screen.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("Amit", false);
        idle();
        // Amit has no record on 5 March yet still appears in the search, and tapping him gives the
        // absent dialog and toast.
        assertEquals(1, grid.getAdapter().getItemCount());
        View amit = row(grid, 0);
        assertEquals("Amit", text(amit, R.id.s_name));
        amit.performClick();
        SweetAlertDialog absent = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Absent|Amit did not mark attendance", text(absent.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text)
                + "|" + text(absent.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        assertEquals("Employee Absent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchedPresentEmployeeOffScreenWithoutExitOrHistory() {
        // Thirty entered on the day and none has left: the grid binds only the rows in view.
        for (int code = 500; code < 530; code++) {
            employee("" + code, "Emp " + code, "NO");
            // Each record has an entry but no exit fields, and no code has Root/Location data.
            ref("Root/Attandence/2024-03-05/" + code).setValue(map("type", "enter",
                    "EnterLocation", "MG Road, Pune", "Entertime", "09:30:00"));
        }
        ManagementActivity screen = launch(ManagementActivity.class, null);
        pickDate(screen.getSupportActionBar().getCustomView().findViewById(R.id.app_bar_date), 2024, 2, 5);
        Toolbar bar = screen.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("Emp 529", false);
        // Searching for the last code leaves it as the grid's only row, so it can be tapped at
        // position 0.
        idle();
        row(screen.findViewById(R.id.attandence_list), 0).performClick();
        idle();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Enter Location ::   MG Road, Pune", text(detail, R.id.et_loc));
        // No location history: tapping the last location opens nothing.
        detail.findViewById(R.id.last_location).performClick();
        // Null means no activity was started by the tap.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
