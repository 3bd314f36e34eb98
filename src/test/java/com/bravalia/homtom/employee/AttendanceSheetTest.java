/*
 * Seeds two employees and three days of attendance, signs in as HR and opens the attendance-sheet
 * screen from the menu. It then writes .xls files into the external Download folder and reads them
 * back with jxl. The day sheet lists every record of one date. The range sheet lists one
 * employee's records between two picked dates, and a file of the same name is overwritten on each
 * run. The test also covers a storage permission that is granted only after the request, a
 * non-numeric employee code, a date with no records, and a picker that reopens on the day picked
 * last.
 */
package com.bravalia.homtom.employee;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;

import com.bravalia.homtom.employee.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job: attendance sheets, from HR's menu to the AttendanceSheet fragment. */
public class AttendanceSheetTest extends AppTest {

    /**
     * An employee row with the fields the sheets read; only the name differs between employees.
     */
    private static Map<String, Object> employee(String name) {
        return map("Name", name, "Designation", "Engineer", "Number", "98765", "Block", "NO",
                "Department", "HR");
    }

    /**
     * One day's record with fixed locations, so the rows of a sheet differ only in their times.
     */
    private static Map<String, Object> day(String enter, String exit) {
        return map("EnterLocation", "Pune", "Entertime", enter, "ExitLocation", "Mumbai",
                "Exittime", exit, "type", "Office");
    }

    /** The sheet's rows, each with its cells joined by commas. */
    private static List<String> rows(File xls) throws Exception {
        // Opens the written file with jxl and reads only the first sheet.
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < sheet.getColumns(); c++) {
                // jxl's getCell takes the column first and the row second. The first cell gets no
                // leading comma.
                row.append(c == 0 ? "" : ",").append(sheet.getCell(c, r).getContents());
            }
            rows.add(row.toString());
        }
        book.close();
        return rows;
    }

    @Test
    public void dailyAndRangeSheets() throws Exception {
        ref("Root/Employee/004").setValue(employee("Hema"));
        ref("Root/Employee/101").setValue(employee("Amit"));
        ref("Root/Attandence/2024-03-05/101").setValue(day("09:45:10", "17:20:05"));
        // This record has only Entertime and type, so the day sheet fills the missing fields with
        // "data not found" and shows N/A for hours.
        ref("Root/Attandence/2024-03-05/004").setValue(map("Entertime", "10:00:00", "type", "Office"));
        ref("Root/Attandence/2024-03-06/101").setValue(day("10:50:00", "12:10:00"));
        ref("Root/Attandence/2024-03-07/101").setValue(day("09:00:00", "18:00:00"));
        // Storage permission is granted before the screen opens, so the first writes go straight
        // through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn("004", "1");

        MainActivity home = launch(MainActivity.class, null);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_attendance_sheet));
        idle();
        // Every sheet is expected in the Download folder of external storage.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");

        // Picker months count from 0, so month 2 with day 5 gives 2024-03-05 in the date field.
        pickDate(home.findViewById(R.id.date1), 2024, 2, 5);
        assertEquals("2024-03-05", ((EditText) home.findViewById(R.id.date_input)).getText().toString());
        // The range's dates (no record on its start day) leave the day sheet's date alone.
        ((EditText) home.findViewById(R.id.p_emp)).setText("101");
        // The range runs from 4 to 6 March for employee 101; 4 March has no record for 101.
        pickDate(home.findViewById(R.id.bt_st), 2024, 2, 4);
        pickDate(home.findViewById(R.id.bt_end), 2024, 2, 6);
        // The day sheet is named after its date. Working hours seem to ignore seconds: 09:45:10 to
        // 17:20:05 shows 7:35, which is 17:20 minus 9:45, not 7:34:55.
        home.findViewById(R.id.download).performClick();
        idle();
        // Keys as the database orders them: "101" (an integer) before "004".
        assertEquals(Arrays.asList(
                "DATE,EMPCODE,NAME,ENTER LOCATION,ENTER TIME,EXIT LOCATION,EXIT TIME,TYPE,WORKING HRS",
                "2024-03-05,101,Amit,Pune,09:45:10,Mumbai,17:20:05,Office,7:35",
                "2024-03-05,004,Hema,data not found,10:00:00,data not found,data not found,Office,N/A"),
                rows(new File(download, "2024-03-05.xls")));
        assertEquals("File downloaded successfully!", ShadowToast.getTextOfLatestToast());
        // Besides the toast, a notification with this title is posted.
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Attendance sheet!", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString("android.title"));

        // The range sheet is named after the employee code. Its rows are 5 and 6 March, and 10:50
        // to 12:10 gives 1:20.
        home.findViewById(R.id.particular).performClick();
        idle();
        assertEquals(Arrays.asList(
                "DATE,ENTER TIME,ENTER LOCATION,EXIT TIME,EXIT LOCATION,WORKING HRS",
                "2024-03-05,09:45:10,Pune,17:20:05,Mumbai,7:35",
                "2024-03-06,10:50:00,Pune,12:10:00,Mumbai,1:20"), rows(new File(download, "101.xls")));

        // No record on the end day; without permission the range sheet is written once it is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The new range runs from 6 to 8 March while permission is denied, so the click only asks
        // for it.
        pickDate(home.findViewById(R.id.bt_st), 2024, 2, 6);
        pickDate(home.findViewById(R.id.bt_end), 2024, 2, 8);
        home.findViewById(R.id.particular).performClick();
        idle();
        // Robolectric does not answer a permission request by itself, so the test grants the
        // permission and hands the result to the screen, as the host would after the user allows
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // 101.xls is overwritten with 6 and 7 March. 09:00 to 18:00 shows 9:0, so minutes are not
        // padded.
        assertEquals(Arrays.asList(
                "DATE,ENTER TIME,ENTER LOCATION,EXIT TIME,EXIT LOCATION,WORKING HRS",
                "2024-03-06,10:50:00,Pune,12:10:00,Mumbai,1:20",
                "2024-03-07,09:00:00,Pune,18:00:00,Mumbai,9:0"), rows(new File(download, "101.xls")));
        ((EditText) home.findViewById(R.id.p_emp)).setText("1.1");
        home.findViewById(R.id.particular).performClick();
        idle();

        // No records exist for 9 March, so the download is refused with a toast and no file is
        // written.
        pickDate(home.findViewById(R.id.date1), 2024, 2, 9);
        home.findViewById(R.id.download).performClick();
        idle();
        assertEquals("Enter valid date", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(download, "2024-03-09.xls").exists());
        // A picker reopens on the day picked last.
        home.findViewById(R.id.date1).performClick();
        idle();
        DatePicker reopened = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Month 2 is March, matching the day picked last.
        assertEquals("2024 2 9", reopened.getYear() + " " + reopened.getMonth() + " " + reopened.getDayOfMonth());
    }
}
