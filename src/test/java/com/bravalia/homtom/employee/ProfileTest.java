/*
 * Fills in the first-login profile form and checks what is saved under Root/Employee, the
 * department's designation index and the stored photo, and which screen opens next. openForm seeds
 * an employee with Profile_status "0", signs in, and follows LaunchActivity to the form.
 * fillAndSave picks a designation, both dates, the text fields and a photo, presses update, and
 * returns the next started intent. The photo needs two activity results in a row, first the
 * gallery's and then the crop screen's, which pickPhoto plays back in that order.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Activities.EmployeeProfileActivity;
import com.bravalia.homtom.employee.Activities.LaunchActivity;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the profile form of a first login (native graphics: the form shows the cropped photo). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /** The form as the start opens it for a signed-in employee whose profile is not filled. */
    private static EmployeeProfileActivity openForm(String code, String department) {
        // Profile_status starts at "0", and the tests check that it turns "1" only after a
        // complete save.
        ref("Root/Employee/" + code).setValue(map("Name", "Sam", "Email", code + "@company.example",
                "Password", "secret1234", "Profile_status", "0", "Department", department,
                "Number", "5550100", "Image", "default"));
        FirebaseAuth.getInstance().signInWithEmailAndPassword(code + "@company.example", "secret1234");
        signedIn(code, "0");
        return (EmployeeProfileActivity) follow(launch(LaunchActivity.class, null));
    }

    private static TextInputLayout field(Activity screen, int id) {
        return (TextInputLayout) screen.findViewById(id);
    }

    private static void type(Activity screen, int id, String text) {
        field(screen, id).getEditText().setText(text);
    }

    /** Picks today in the date dialog that the button opens. */
    private static void pickDate(Activity screen, int button) {
        screen.findViewById(button).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The host plays the gallery's answer (a picture file) and then the crop screen's. */
    private static void pickPhoto(Activity screen) throws Exception {
        File picture = new File(screen.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 PNG is written so the crop screen has an image to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.s_pic).performClick();
        ShadowActivity host = shadowOf(screen);
        Intent gallery = host.getNextStartedActivityForResult().intent;
        // Answers the gallery request with the file's URI; the form then starts the crop screen,
        // whose request is read next.
        host.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = host.getNextStartedActivityForResult().intent;
        // CropImageActivity is only created, and its result code and intent are handed back to the
        // form as the crop's answer.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        host.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    private static Intent fillAndSave(EmployeeProfileActivity screen, String designation) throws Exception {
        Spinner designations = (Spinner) screen.findViewById(R.id.em_design);
        // Every item equal to the designation is selected; when nothing matches, the selection
        // stays as it was.
        for (int i = 0; i < designations.getCount(); i++) {
            if (designations.getItemAtPosition(i).equals(designation)) {
                designations.setSelection(i);
            }
        }
        // Both dates are picked as today, so DOJ and DOB come out equal.
        pickDate(screen, R.id.dj);
        pickDate(screen, R.id.db);
        type(screen, R.id.emp_pan, "ABCDE1234F");
        type(screen, R.id.emp_adhar, "123412341234");
        type(screen, R.id.emp_emrgency, "5550100999");
        type(screen, R.id.emp_location, "Pune");
        pickPhoto(screen);
        screen.findViewById(R.id.update_button).performClick();
        idle();
        // The intent that the form starts after saving shows which screen follows.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void filledProfileIsSavedAndOpensHome() throws Exception {
        EmployeeProfileActivity screen = openForm("101", "SALES");
        Spinner designations = (Spinner) screen.findViewById(R.id.em_design);
        // SALES has three designations, with Sales Manager at index 2.
        assertEquals(3, designations.getCount());
        assertEquals("Sales Manager", designations.getItemAtPosition(2));

        // A missing PAN: its error shows and nothing is saved.
        designations.setSelection(1);
        idle();
        pickDate(screen, R.id.dj);
        screen.findViewById(R.id.update_button).performClick();
        idle();
        // The error message starts with a space, and the comparison keeps it.
        assertEquals(" PAN Number must be 10 Char!", field(screen, R.id.emp_pan).getError().toString());
        assertEquals("0", valueAt("Root/Employee/101/Profile_status"));

        Intent next = fillAndSave(screen, "Sales Manager");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        File stored = new File(screen.getFilesDir(), "storage/DOCS/101/" + uid + ".jpg");
        // The photo is stored under storage/DOCS/<code>/<uid>.jpg in the files directory, and its
        // file URI is saved as Image.
        assertTrue(stored.length() > 0);
        assertEquals(Uri.fromFile(stored).toString(), valueAt("Root/Employee/101/Image"));
        assertEquals("Sales Manager", valueAt("Root/Employee/101/Designation"));
        assertEquals("ABCDE1234F", valueAt("Root/Employee/101/PAN"));
        assertEquals("123412341234", valueAt("Root/Employee/101/ADHAR"));
        assertEquals("5550100999", valueAt("Root/Employee/101/Emergency"));
        assertEquals("Pune", valueAt("Root/Employee/101/Location"));
        assertTrue(((String) valueAt("Root/Employee/101/DOJ")).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals(valueAt("Root/Employee/101/DOJ"), valueAt("Root/Employee/101/DOB"));
        assertEquals("1", valueAt("Root/Employee/101/Profile_status"));
        // The designation index under Root/Department records the employee code with the value
        // "default".
        assertEquals("default", valueAt("Root/Department/SALES/Sales Manager/101"));
        assertEquals(EmployeeActivity.class.getName(), next.getComponent().getClassName());

        // A new form for HR employee 004: an HR profile opens MainActivity with the name as an
        // extra, instead of EmployeeActivity.
        Intent hrNext = fillAndSave(openForm("004", "HR"), "HR Manager");
        assertEquals(MainActivity.class.getName(), hrNext.getComponent().getClassName());
        assertEquals("Sam", hrNext.getStringExtra("name"));
        assertEquals("default", valueAt("Root/Department/HR/HR Manager/004"));
    }

    @Test
    public void departmentWithoutDesignationsAsksForOne() {
        // No designation list for this department, so the spinner never reports an item.
        EmployeeProfileActivity screen = openForm("105", "LEGAL");
        screen.findViewById(R.id.update_button).performClick();
        idle();
        // Only the toast appears, and Profile_status stays "0", so the profile is not marked as
        // saved.
        assertTrue(ShadowToast.showedToast("Please Select your Designation."));
        assertEquals("0", valueAt("Root/Employee/105/Profile_status"));
    }
}
