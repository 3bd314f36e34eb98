/*
 * Tests the screen that mails an employee's stored locations as a spreadsheet. The tests cover a
 * successful send, with the attached sheet read back cell by cell, a send that fails on the worker
 * thread, and codes that give no dialog or no data. Each test seeds Root/Location, grants storage
 * permission, signs in 006 and drives the code field and download button. The AsyncTask executor
 * override decides which thread runs the mail task's background work, and mail.await waits for the
 * sent message.
 */
package com.bravalia.homtom.employee;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.bravalia.homtom.employee.Activities.LocationDownload;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: the location report by mail, from the management entry to LocationDownload. */
public class LocationDownloadTest extends AppTest {

    @Test
    public void locationsAreMailedAsASheet() throws Exception {
        // Each key joins a date and a time with no separator; the sheet is expected to split
        // "2024-03-0509:15:00" into the date 2024-03-05 and the time 09:15:00.
        ref("Root/Location/101/2024-03-0509:15:00").setValue(map("cr_location", "Pune"));
        ref("Root/Location/101/2024-03-0511:30:00").setValue(map("cr_location", "Mumbai"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn("006", "1");

        Activity screen = RemoveEmployeeTest.management(2);
        assertEquals(LocationDownload.class, screen.getClass());
        EditText code = screen.findViewById(R.id.emp_code);
        // With the code field still empty, a click must show no toast.
        screen.findViewById(R.id.dwnld).performClick();
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // The mail task runs on the clicking thread, so its onPostExecute is queued when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        code.setText("101");
        screen.findViewById(R.id.dwnld).performClick();
        idle();
        List<String> mails = mail.await(1);
        idle();
        assertEquals(1, mails.size());
        assertEquals("Please check mail", ShadowToast.getTextOfLatestToast());
        // After a send the code field is cleared and the sheet is no longer left in Download.
        assertEquals("", code.getText().toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/101.xls").exists());

        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(mails.get(0).getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals("Location  101", message.getSubject());
        Multipart parts = (Multipart) message.getContent();
        assertEquals("101.xls", parts.getBodyPart(1).getFileName());
        Workbook book = Workbook.getWorkbook(parts.getBodyPart(1).getInputStream());
        Sheet sheet = book.getSheet(0);
        // One header row plus one row per stored location gives 1 + 2 = 3; jxl's getCell takes the
        // column first, then the row.
        assertEquals(3, sheet.getRows());
        assertEquals("Date", sheet.getCell(0, 0).getContents());
        assertEquals("2024-03-05", sheet.getCell(0, 1).getContents());
        assertEquals("09:15:00", sheet.getCell(1, 1).getContents());
        assertEquals("Pune", sheet.getCell(2, 1).getContents());
        assertEquals("11:30:00", sheet.getCell(1, 2).getContents());
        assertEquals("Mumbai", sheet.getCell(2, 2).getContents());
        book.close();
    }

    /** A send that fails (the sheet is gone from Download when the mail task's worker attaches it) is shown as failed. */
    @Test
    public void aFailedSendIsShownAsFailed() throws Exception {
        ref("Root/Location/101/2024-03-0509:15:00").setValue(map("cr_location", "Pune"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn("006", "1");
        Activity screen = RemoveEmployeeTest.management(2);
        EditText code = screen.findViewById(R.id.emp_code);
        File sheet = new File(Environment.getExternalStorageDirectory(), "Download/101.xls");
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The worker deletes the sheet just before the task runs, so attaching it fails on that
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> worker.execute(() -> {
            sheet.delete();
            task.run();
        }));
        code.setText("101");
        screen.findViewById(R.id.dwnld).performClick();
        idle();
        // An empty job queued behind the task is awaited, so the worker has finished before the
        // main looper is drained to deliver the result.
        worker.submit(() -> { }).get();
        worker.shutdown();
        idle();
        assertEquals("Mail not sent, please try again", ShadowToast.getTextOfLatestToast());
        // A failed send keeps the code in the field so it can be tried again.
        assertEquals("101", code.getText().toString());
    }

    @Test
    public void codeWithoutLocationsSaysSoAndFreesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn("006", "1");
        Activity screen = launch(LocationDownload.class, new Intent(context(), LocationDownload.class));
        ((EditText) screen.findViewById(R.id.emp_code)).setText("1.9");
        // With 1.9 no dialog is expected at all; with 109, which has no stored locations, a dialog
        // is expected to appear and be hidden again, with a toast giving the reason.
        screen.findViewById(R.id.dwnld).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) screen.findViewById(R.id.emp_code)).setText("109");
        screen.findViewById(R.id.dwnld).performClick();
        idle();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().getWindow().getDecorView().getVisibility());
        assertEquals("No location data for this employee", ShadowToast.getTextOfLatestToast());
    }
}
