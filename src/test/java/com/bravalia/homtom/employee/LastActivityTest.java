/*
 * Tests the Activity Log tab of an employee's home for code 101. The log turns the data into one
 * card per day, up to today. It reads 101's attendance rows under Root/Attandence/<date>/101 and
 * holidays under Root/Holidays, and it also shows days that have no row of 101's own. The first
 * test builds its dates relative to today, so the Saturday, missed, holiday, leave and future
 * cases are exercised whatever the run date. The second test binds one view holder to three
 * positions in a row, to check that a late lookup result for an earlier day does not overwrite the
 * card.
 */
package com.bravalia.homtom.employee;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job: the attendance log, page "Activity Log" of the employee's home. */
public class LastActivityTest extends AppTest {


    /**
     * Writes an entry for code 999 on a date, so that day exists in the attendance tree without a
     * row for 101.
     */
    private static void other(String date) {
        ref("Root/Attandence/" + date + "/999").setValue(map("Entertime", "10:00:00", "EnterLocation", "Office",
                "Exittime", "default", "ExitLocation", "default", "type", "enter"));
    }

    /**
     * Writes 101's own row for a date; the first test shows that an exit left as default is
     * displayed as Not Marked.
     */
    private static void mine(String date, String enterTime, String enterLoc, String exitTime, String exitLoc, String type) {
        ref("Root/Attandence/" + date + "/101").setValue(map("Entertime", enterTime, "EnterLocation", enterLoc,
                "Exittime", exitTime, "ExitLocation", exitLoc, "type", type));
    }

    /** Employee 101's home on its last-activity page; the page's list. */
    private static RecyclerView lastActivityOf101() {
        signedIn("101", "1");
        EmployeeActivity home = launch(EmployeeActivity.class, null);
        ((TabLayout) home.findViewById(R.id.employee_tabs)).getTabAt(3).select();
        idle();
        return home.findViewById(R.id.last_acticity);
    }

    @Test
    public void logShowsEachDayUpToToday() {
        // yyyy-MM-dd matches the date keys under Root/Attandence and Root/Holidays.
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        String today = key.format(day.getTime());
        day.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrow = key.format(day.getTime());
        // Step back to today so the loop below starts from yesterday.
        day.add(Calendar.DAY_OF_YEAR, -1);
        // The past nine days hold a Saturday, a weekday to miss, and three more days.
        String saturday = null, missed = null;
        String[] others = new String[3];
        int n = 0;
        // Nine days always hold a Saturday and a weekday, leaving at least three more days to fill
        // others. For example, run on a Wednesday: Tuesday is missed, Monday and Sunday become
        // others[0] and others[1], Saturday is saturday, Friday is others[2], and the rest are
        // skipped.
        for (int i = 0; i < 9; i++) {
            day.add(Calendar.DAY_OF_YEAR, -1);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            String date = key.format(day.getTime());
            if (saturday == null && weekday == Calendar.SATURDAY) {
                saturday = date;
            } else if (missed == null && weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                missed = date;
            } else if (n < 3) {
                others[n++] = date;
            }
        }
        // The three leftover days may fall on a weekend; each gets its own kind of row below, so
        // its weekday does not change the result.
        String exited = others[0], leave = others[1], holiday = others[2];

        mine(today, "09:30:00", "Office", "default", "default", "enter");
        mine(exited, "09:10:00", "Office", "18:40:00", "Warehouse", "exit");
        mine(leave, "none", "none", "default", "default", "Leave");
        // Tomorrow's row must not show, since the log stops at today.
        mine(tomorrow, "09:00:00", "Office", "default", "default", "enter");
        for (String date : new String[]{saturday, missed, holiday}) {
            other(date);
        }
        ref("Root/Holidays/" + holiday).setValue("Diwali");

        RecyclerView list = lastActivityOf101();
        RecyclerView.Adapter adapter = list.getAdapter();
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh holder rather than taken from laid-out rows, so
            // days off the screen are checked too; idle after each bind lets any lookup started by
            // the bind finish.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            idle();
            View v = row.itemView;
            // Cards with a holiday view carry the date and a label on two lines; other rows show
            // enter and exit details.
            if (v.findViewById(R.id.holiday) != null) {
                String[] card = text(v, R.id.holiday).split("\n");
                shown.put(card[0], card[1]);
            } else {
                shown.put(text(v, R.id.date), text(v, R.id.r_num1) + " " + text(v, R.id.enter_time)
                        + " / " + text(v, R.id.leave_location) + " " + text(v, R.id.leave_time));
            }
        }

        // Today's exit is still default, so it shows Not Marked with an empty time, hence the
        // trailing space.
        assertEquals("Office 09:30:00 / Not Marked ", shown.get(today));
        assertEquals("Office 09:10:00 / Warehouse 18:40:00", shown.get(exited));
        assertEquals("On Leave", shown.get(leave));
        assertEquals("Diwali", shown.get(holiday));
        assertEquals("Saturday", shown.get(saturday));
        // A weekday with only another employee's row and no holiday is shown as Missed.
        assertEquals("Missed", shown.get(missed));
        assertFalse(shown.containsKey(tomorrow));
        // Six days in all: today, exited, leave, holiday, Saturday and missed.
        assertEquals(6, shown.size());
    }

    /** A day card reused for another day shows that day only, not a late answer for the one before. */
    @Test
    public void aReusedCardShowsItsOwnDay() {
        // 2024-03-05 is a holiday with no row of 101, 2024-03-06 is 101's leave, and 2024-03-07
        // has only another employee's row.
        other("2024-03-05");
        ref("Root/Holidays/2024-03-05").setValue("Holi");
        mine("2024-03-06", "none", "none", "default", "default", "Leave");
        other("2024-03-07");
        RecyclerView list = lastActivityOf101();
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder of view type 2 is built and bound to positions 0, 1 and 2 in turn, as
        // recycling would.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        // Position 0's lookup resolves only at this idle, after position 1 was bound, yet the card
        // must show position 1.
        idle();
        assertEquals("2024-03-06\nOn Leave", text(card.itemView, R.id.holiday));
        adapter.bindViewHolder(card, 2);
        // Binding blanks the card at once; its text arrives only after idle runs the lookup for
        // 2024-03-07.
        assertEquals("", text(card.itemView, R.id.holiday));
        idle();
        assertEquals("2024-03-07\nMissed", text(card.itemView, R.id.holiday));
    }
}
