/*
 * Drives the attendance tiles on the employee home and on HR's home against today's record at
 * Root/Attandence/<today>/<code>. A tile's enabled state tells whether it can still be pressed,
 * and the visibility of its tick view tells what today's record says. One test marks the day
 * absent through the confirm dialog, then checks the stored record and that a fresh launch shows
 * the same result. The other seeds records whose type is enter, then exit, then Leave, and
 * relaunches HR's tiles after each change.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.view.View;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: today's tiles on both homes, and marking the day absent. */
public class AttandenceMarkTest extends AppTest {

    /**
     * Builds the yyyy-MM-dd key that today's records live under, using the same pattern the tests
     * write and read with.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    /**
     * A tile counts as live when it is enabled, that is, when it can still be pressed today.
     */
    private static boolean live(Activity home, int tile) {
        return home.findViewById(tile).isEnabled();
    }

    /**
     * A tick counts only when it is VISIBLE, so both INVISIBLE and GONE count as not ticked.
     */
    private static boolean ticked(Activity home, int tick) {
        return home.findViewById(tick).getVisibility() == View.VISIBLE;
    }

    /** HR's home with AttandenceMark opened from its menu. */
    private static MainActivity hrTiles() {
        // Passing a null intent lets Robolectric build a default launch intent for the screen.
        MainActivity home = launch(MainActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.action_mark_attendance);
        // Idling lets the database reads answer before the caller checks the tiles.
        idle();
        return home;
    }

    @Test
    public void absentFromEmployeeHome() {
        signedIn("101", "1");
        EmployeeActivity home = launch(EmployeeActivity.class, null);
        // Nothing marked yet today, by anyone: entry is live, exit is not.
        assertTrue(live(home, R.id.emp_present));
        assertFalse(live(home, R.id.leave));
        assertFalse(ticked(home, R.id.enter_s));

        home.findViewById(R.id.emp_absent).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog is a SweetAlert dialog, so its title and confirm button are found by that
        // library's view ids.
        assertEquals("Are you sure?", ((android.widget.TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();

        // After confirming absent, the record has EnterLocation "none", type "absent" and both
        // exit fields "default". Entertime is a clock time in the form HH:mm:ss, so the test
        // checks only that form.
        Map<?, ?> record = (Map<?, ?>) valueAt("Root/Attandence/" + today() + "/101");
        assertEquals("none", record.get("EnterLocation"));
        assertEquals("absent", record.get("type"));
        assertEquals("default", record.get("ExitLocation"));
        assertEquals("default", record.get("Exittime"));
        assertTrue(((String) record.get("Entertime")).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(ticked(home, R.id.absent_s));
        assertFalse(live(home, R.id.emp_present) || live(home, R.id.leave) || live(home, R.id.emp_absent) || live(home, R.id.onleav));

        // A fresh launch has no tile state left over, so the absent tick must come from the stored
        // record.
        home = launch(EmployeeActivity.class, null);
        assertTrue(ticked(home, R.id.absent_s));
        assertFalse(ticked(home, R.id.enter_s) || live(home, R.id.emp_present) || live(home, R.id.leave));
    }

    @Test
    public void tilesFollowTodaysRecordOnHrHome() {
        signedIn("004", "1");
        // Seeds the signed-in HR employee's own row before HR's home is opened.
        ref("Root/Employee/004").setValue(map("Department", "HR", "Name", "Hema",
                "Designation", "HR Manager", "Number", "9000000004", "Block", "NO"));
        String record = "Root/Attandence/" + today() + "/004";

        // With type "enter" only the exit tile stays live, and the entry tick shows.
        ref(record).setValue(map("EnterLocation", "Office", "Entertime", "09:30:00", "type", "enter",
                "ExitLocation", "default", "Exittime", "default", "plan", "none"));
        MainActivity home = hrTiles();
        assertEquals("Mark Your Attendance", home.getSupportActionBar().getTitle().toString());
        assertTrue(ticked(home, R.id.enter_s));
        assertFalse(live(home, R.id.emp_present) || live(home, R.id.emp_absent) || live(home, R.id.onleav));
        assertTrue(live(home, R.id.leave));

        // Each type change is followed by a new hrTiles() launch, so the tiles are read again from
        // the changed record.
        ref(record + "/type").setValue("exit");
        home = hrTiles();
        assertTrue(ticked(home, R.id.enter_s) && ticked(home, R.id.exit_s));
        assertFalse(live(home, R.id.emp_present) || live(home, R.id.leave) || live(home, R.id.emp_absent) || live(home, R.id.onleav));

        // Type "Leave" shows the leave tick and hides the entry tick, and every tile is off.
        ref(record + "/type").setValue("Leave");
        home = hrTiles();
        assertTrue(ticked(home, R.id.leave_s));
        assertFalse(ticked(home, R.id.enter_s));
        assertFalse(live(home, R.id.emp_present) || live(home, R.id.leave) || live(home, R.id.emp_absent) || live(home, R.id.onleav));
    }
}
