/*
 * Tests the forgotten-password dialog on the sign-in screen. Typing an employee code fills in that
 * employee's mail address, and sending stores a six-digit OTP under Root/OTP and mails it. A
 * correct code opens the new-password step, and a long enough matching password is written to the
 * Employee node and to FirebaseAuth. AsyncTask work runs on one single-thread executor, so a test
 * can wait for the mail task before draining the main looper. The other tests cover a code with no
 * employee and a stored address that cannot be mailed.
 */
package com.bravalia.homtom.employee;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.bravalia.homtom.employee.Activities.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bravalia.homtom.employee.SignInTest.*;

/** Job: a forgotten password, reset with a one-time code sent by mail. */
public class ForgotPasswordTest extends AppTest {

    /** The mail task's background thread, which the test can wait for (then onPostExecute is posted). */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void mailWorker() {
        bindDevice();
        // Route every AsyncTask to the one worker thread so mailSent can wait on it.
        ShadowPausedAsyncTask.overrideExecutor(worker);
    }

    @After
    public void stopWorker() {
        // shutdownNow interrupts a task still running, so one test's mail thread does not outlive
        // the test.
        worker.shutdownNow();
    }

    private void mailSent() throws Exception {
        // An empty job queued on the single thread finishes only after the mail task ahead of it;
        // idle then runs the posted onPostExecute.
        worker.submit(() -> { }).get();
        idle();
    }


    /**
     * Clicks a view under the given root and drains the main looper, so its handlers have run
     * before the next assertion.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Opens the forgotten-password dialog from the sign-in screen; its content view. */
    private static View forgotDialog(SignInActivity screen) {
        screen.findViewById(R.id.forget_pass).performClick();
        idle();
        // The newest dialog is the forgot-password one just shown; its decor view holds the
        // layouts the test looks up by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void mailedCodeLetsThePasswordChange() throws Exception {
        employee("101", "secret1234", "1", DEVICE);
        // Sign in with the old password and sign out again, so the screen starts with nobody
        // signed in and the later sign-in checks compare the old and new passwords.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("101@company.example", "secret1234");
        FirebaseAuth.getInstance().signOut();
        SignInActivity screen = openSignIn();
        View dialog = forgotDialog(screen);

        ((TextView) dialog.findViewById(R.id.forget_empcode)).setText("101");
        idle();
        // Typing the code fills the mail field from the stored address.
        assertEquals("101@company.example", text(dialog, R.id.forget_mail));

        click(dialog, R.id.send_otp);
        // send_otp starts the mail task; wait for it before reading the stored OTP.
        mailSent();
        String otp = (String) valueAt("Root/OTP/101/yourOTP");
        // Six digits with no leading zero, so any value from 100000 to 999999.
        assertTrue(otp.matches("[1-9][0-9]{5}"));
        List<String> mails = mail.await(1);
        assertEquals(1, mails.size());
        assertTrue(mails.get(0).contains("Subject: One time verification code"));
        assertTrue(mails.get(0).contains("To: 101@company.example"));
        assertTrue(mails.get(0).contains("Use " + otp + " as your verification OTP."));
        // After a successful send, step one hides and the code-entry step shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout2).getVisibility());

        ((TextView) dialog.findViewById(R.id.pinView)).setText("000000");
        click(dialog, R.id.otp_verify);
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the new-password step hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout3).getVisibility());
        ((TextView) dialog.findViewById(R.id.pinView)).setText(otp);
        click(dialog, R.id.otp_verify);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout3).getVisibility());

        ((TextInputLayout) dialog.findViewById(R.id.newP)).getEditText().setText("newpass8");
        ((TextInputLayout) dialog.findViewById(R.id.reEnter)).getEditText().setText("newpass8");
        click(dialog, R.id.changeP);
        // newpass8 is exactly eight characters and is refused, because the rule needs more than
        // eight; the stored password stays unchanged.
        assertEquals("Password must be more than 8 char!", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1234", valueAt("Root/Employee/101/Password"));
        ((TextInputLayout) dialog.findViewById(R.id.newP)).getEditText().setText("newsecret99");
        ((TextInputLayout) dialog.findViewById(R.id.reEnter)).getEditText().setText("newsecret99");
        click(dialog, R.id.changeP);
        // newsecret99 has eleven characters, so it is accepted and stored.
        assertEquals("newsecret99", valueAt("Root/Employee/101/Password"));
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Your Password has been successfully changed.", text(success.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        // The Firebase account changes too: the old password now fails and the new one succeeds.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("101@company.example", "secret1234").isSuccessful());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("101@company.example", "newsecret99").isSuccessful());
        FirebaseAuth.getInstance().signOut();

        // The sign-in screen checks against the stored password, so the old one is now rejected.
        signIn(screen, "101", "secret1234");
        assertEquals("Wrong Password!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeGetsNoMail() {
        // Run AsyncTasks inline on the calling thread, so this test needs no wait.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        View dialog = forgotDialog(openSignIn());
        ((TextView) dialog.findViewById(R.id.forget_empcode)).setText("1.3");
        idle();
        // After a code like 1.3 the field stays enabled for another try.
        assertTrue(dialog.findViewById(R.id.forget_empcode).isEnabled());
        ((TextView) dialog.findViewById(R.id.forget_empcode)).setText("999");
        idle();
        click(dialog, R.id.send_otp);
        // 999 has no Employee node, so no OTP is stored and step one stays visible.
        assertNull(valueAt("Root/OTP/999"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout1).getVisibility());
    }

    /** A code that cannot be mailed (a slip in the stored address) is reported, and the code entry does not open. */
    @Test
    public void anUnsentCodeIsReported() throws Exception {
        employee("101", "secret1234", "1", DEVICE);
        // The stored address has a space where a dot belongs, so sending fails.
        ref("Root/Employee/101/Email").setValue("101@company example");
        View dialog = forgotDialog(openSignIn());
        ((TextView) dialog.findViewById(R.id.forget_empcode)).setText("101");
        idle();

        click(dialog, R.id.send_otp);
        mailSent();
        assertEquals("Mail not sent, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout2).getVisibility());
        // After the failure the progress bar goes back to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.pg1).getVisibility());
    }
}
