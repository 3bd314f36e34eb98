/*
 * Checks HR's view of employees' leave: the list of all employees opened from the menu, the search
 * box that filters it, and the employee card that lists the employee's requests from
 * Root/Leave/HR/<code>/<number>. It also checks that the card and both lists stop updating once
 * they are replaced or closed, by writing data afterwards and showing that counts held from before
 * do not change.
 */
package com.bravalia.homtom.employee;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.SearchableActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: employees' leave (EmpLeaveDetail), from HR's home. */
public class EmpLeaveDetailTest extends LeaveJobTest {

    @Test
    public void hrBrowsesEmployeesLeave() {
        people("004", employee("Hema", "HR", "001"));
        ref("Root/Employee/101").setValue(employee("Ravi", "SALES", "001"));
        ref("Root/Employee/102").setValue(employee("Sam", "SALES", "001"));
        // "Discreption" is the key the request's description is stored under.
        ref("Root/Leave/HR/101/1").setValue(map("start", "10/03/2090", "end", "12/03/2090", "Discreption", "Wedding",
                "type", "Casual Leave", "status", "Pending"));

        MainActivity main = launch(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_emp_leave_detail);
        idle();
        View screen = viewOf(main, R.id.main_content);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.all_emp);
        // Four rows, counting what the shared helpers seed.
        assertEquals(4, list.getAdapter().getItemCount());
        View ravi = row(main, list, 0);
        // The number view on a row carries the department and designation, not a phone number.
        assertEquals("Ravi ravi@example.com SALES Executive",
                text(ravi, R.id.l_name) + " " + text(ravi, R.id.l_email) + " " + text(ravi, R.id.l_num));

        ((SearchView) screen.findViewById(R.id.emp_search)).setQuery("ra", false);
        idle();
        list = (RecyclerView) screen.findViewById(R.id.all_emp);
        assertEquals(1, list.getAdapter().getItemCount());
        ravi = row(main, list, 0);
        assertEquals("Ravi", text(ravi, R.id.l_name));

        ravi.performClick();
        // Tapping a row opens the employee card, which shows the name, code, designation and mail.
        SearchableActivity card = (SearchableActivity) follow(main);
        assertEquals("Ravi 101 SALES Executive ravi@example.com", text(card.getWindow().getDecorView(), R.id.m_name)
                + " " + text(card.getWindow().getDecorView(), R.id.m_code) + " " + text(card.getWindow().getDecorView(), R.id.m_design)
                + " " + text(card.getWindow().getDecorView(), R.id.m_mail));
        View request = row(card, (RecyclerView) card.findViewById(R.id.l_list), 0);
        assertEquals("Casual Leave 10/03/2090 to 12/03/2090 Wedding", text(request, R.id.l_name) + " "
                + text(request, R.id.l_date) + " " + text(request, R.id.l_desc));
        // A pending request shows the pending drawable on its status view.
        assertEquals(R.drawable.pending, shadowOf(request.findViewById(R.id.sttt).getBackground()).getCreatedFromResId());
        // Approved while the card is open: the row's pending icon goes.
        ref("Root/Leave/HR/101/1/status").setValue("Approved");
        idle();
        // The card listens to the request, so approving it while the card is open removes the
        // status background.
        assertNull(row(card, (RecyclerView) card.findViewById(R.id.l_list), 0).findViewById(R.id.sttt).getBackground());

        // Clearing the search box shows the whole list again.
        ((SearchView) screen.findViewById(R.id.emp_search)).setQuery("", false);
        idle();
        // Clearing the query brings back all four rows.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.all_emp)).getAdapter().getItemCount());
    }

    @Test
    public void employeeCardStopsListeningOnceClosed() {
        ref("Root/Leave/HR/101/1").setValue(map("start", "10/03/2090", "end", "12/03/2090", "Discreption", "Wedding",
                "type", "Casual Leave", "status", "Approved"));
        // The card is opened directly, with the code passed in the "emp_code" extra.
        RecyclerView list = launch(SearchableActivity.class, new Intent(context(), SearchableActivity.class)
                .putExtra("emp_code", "101")).findViewById(R.id.l_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The card is closed before the second request is written, so the adapter the test holds
        // must still count one.
        launched.pause().stop().destroy();
        ref("Root/Leave/HR/101/2").setValue(map("start", "20/03/2090", "end", "20/03/2090", "Discreption", "Fever",
                "type", "Sick Leave", "status", "Pending"));
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void replacedAndClosedListsStopListening() {
        people("004", employee("Hema", "HR", "001"));
        MainActivity main = launch(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_emp_leave_detail);
        idle();
        View screen = viewOf(main, R.id.main_content);
        // The full-list adapter is kept so its count can be compared after the screen closes.
        RecyclerView.Adapter all = ((RecyclerView) screen.findViewById(R.id.all_emp)).getAdapter();
        int before = all.getItemCount();
        ((SearchView) screen.findViewById(R.id.emp_search)).setQuery("ra", false);
        idle();
        RecyclerView.Adapter search = ((RecyclerView) screen.findViewById(R.id.all_emp)).getAdapter();
        // Both adapters are held before the screen is destroyed.
        launched.pause().stop().destroy();
        ref("Root/Employee/101").setValue(employee("Ravi", "SALES", "001"));
        idle();
        // The new employee matches "ra", yet neither adapter changes: the full list keeps its old
        // count and the search result stays at 0.
        assertEquals(before + " 0", all.getItemCount() + " " + search.getItemCount());
    }
}
