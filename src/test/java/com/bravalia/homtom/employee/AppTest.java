package com.bravalia.homtom.employee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

/** What every job test shares: a fresh database and sign-in service, and the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Mail of the app's mail tasks lands here (the process's default mail session points at it). */
    protected SmtpListener mail;

    /** The screen that was launched last, for tests that stop, restart and close it. */
    protected static ActivityController<? extends Activity> launched;

    @Before
    public void freshHost() throws Exception {
        mail = SmtpListener.get();
        mail.clear();
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.bravalia.homtom.employee.com.squareup.picasso");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    protected static Object valueAt(String path) {
        return FirebaseDatabase.valueAt(path);
    }

    /** A map from alternating keys and values. */
    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Signs the employee in as SignInActivity leaves it: the "ProfileStatus" preferences and, unless
     * a test has signed in already, a Firebase user.
     */
    protected static void signedIn(String empCode, String profile) {
        context().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).edit()
                .putString("empcode", empCode).putString("profile", profile).commit();
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(empCode + "@signed.in", "secret1234");
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        launched = controller;
        idle();
        return controller.get();
    }

    /**
     * Stops the screen launched last, brings it back within 20 s, then closes it after a stop: the
     * presence at Root/Status/<code> reads 1 while it is back and 3 once it is closed.
     */
    protected static void assertPresenceHeld(String code) {
        launched.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        launched.restart().resume();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(1L, valueAt("Root/Status/" + code));
        launched.pause().stop().destroy();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(3L, valueAt("Root/Status/" + code));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the button that opens a date picker, sets the date (month from 0) and presses OK. */
    protected static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the screen that the given one started last, as the host would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
