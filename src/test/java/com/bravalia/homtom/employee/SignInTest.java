/*
 * Drives sign-in from the launch screen and checks that an account is bound to one device id.
 * Before each test, bindDevice grants phone-state and location permissions and sets the telephony
 * device id. Employee records carry a password, a profile status and, optionally, a bound id. The
 * first test signs in on an unbound account, confirms the warning, and checks the stored id,
 * token, sign-in record and profile status. The second test covers input checks, unknown codes, a
 * wrong password, a different device, and a bound account with an unfilled profile.
 */
package com.bravalia.homtom.employee;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bravalia.homtom.employee.Activities.EmployeeProfileActivity;
import com.bravalia.homtom.employee.Activities.LaunchActivity;
import com.bravalia.homtom.employee.Activities.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: sign in, bound to one device. */
public class SignInTest extends AppTest {

    /**
     * Device id reported by the telephony shadow; the first sign-in must write exactly this value
     * to the record.
     */
    static final String DEVICE = "356938035643809";

    @Before
    public void device() {
        bindDevice();
    }

    /** The host's part: phone state and location allowed, and this device's id. */
    static void bindDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId(DEVICE);
    }

    static void employee(String code, String password, String profile, String imei) {
        ref("Root/Employee/" + code).setValue(map("Name", "Sam", "Email", code + "@company.example",
                "Password", password, "Profile_status", profile, "Department", "SALES", "Number", "5550100"));
        // With null no IMEI field is written, which is how an account not yet bound to a device is
        // seeded.
        if (imei != null) {
            ref("Root/Employee/" + code + "/IMEI").setValue(imei);
        }
    }

    /** The sign-in screen as the start opens it when nobody is signed in. */
    static SignInActivity openSignIn() {
        return (SignInActivity) follow(launch(LaunchActivity.class, null));
    }

    static void signIn(Activity screen, String code, String password) {
        ((TextInputLayout) screen.findViewById(R.id.emp_code)).getEditText().setText(code);
        ((TextInputLayout) screen.findViewById(R.id.password)).getEditText().setText(password);
        // Both fields are refilled on every call, so one screen serves every attempt in a test.
        screen.findViewById(R.id.signin_button).performClick();
        idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstSignInBindsDeviceAndOpensHome() {
        employee("101", "secret1234", "1", null);
        SignInActivity screen = openSignIn();
        signIn(screen, "101", "secret1234");

        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Warning!", text(warning, cn.pedant.SweetAlert.R.id.title_text));
        // Nothing is bound until the warning is confirmed.
        assertNull(valueAt("Root/Employee/101/IMEI"));
        warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();

        assertEquals(DEVICE, valueAt("Root/Employee/101/IMEI"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The same token is written under the auth uid and on the employee record.
        assertEquals(token, valueAt("Root/user_id/" + uid + "/DeviceID"));
        assertEquals(token, valueAt("Root/Employee/101/TokenID"));
        assertNotNull(valueAt("Root/SignOut/101/SignIn"));
        assertEquals("1", context().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("profile", null));
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The screen finishes and hands over to LaunchActivity with the code as empCode, not
        // straight to a home.
        assertEquals("101", next.getStringExtra("empCode"));
    }

    @Test
    public void checksAndRefusals() {
        employee("101", "secret1234", "1", "000000000000000");
        employee("102", "secret5678", "0", DEVICE);
        SignInActivity screen = openSignIn();

        signIn(screen, "", "");
        assertTrue(ShadowToast.showedToast("Please enter Employee Code!"));
        assertTrue(ShadowToast.showedToast("Please enter Password"));
        // Five and eight characters are both refused, so a password needs at least nine.
        for (String tooShort : new String[]{"short", "secret12"}) {
            // Clears earlier toasts so the latest toast belongs to this attempt.
            ShadowToast.reset();
            signIn(screen, "101", tooShort);
            assertEquals("Password must be greater than 8char!", ShadowToast.getTextOfLatestToast());
        }
        // Neither code exists under Root/Employee, and both get the same toast.
        for (String unknown : new String[]{"999", "1.1"}) {
            signIn(screen, unknown, "secret1234");
            assertEquals("Employee code does not Exist", ShadowToast.getTextOfLatestToast());
        }
        signIn(screen, "101", "secret9999");
        assertEquals("Wrong Password!", ShadowToast.getTextOfLatestToast());

        signIn(screen, "101", "secret1234");
        // 101 is bound to another id, so the dialog shows, no user stays signed in and no screen
        // starts.
        assertEquals("Different Device detected", text(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.title_text));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A device already bound with an unfilled profile goes on to the profile form.
        signIn(screen, "102", "secret5678");
        assertEquals(EmployeeProfileActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Profile status 0 is stored under the same key the first test checks.
        assertEquals("0", context().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("profile", null));
    }
}
