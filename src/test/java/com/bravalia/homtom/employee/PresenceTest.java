/*
 * Opens the attendance screen from the home's present button and follows the value at
 * Root/Status/101. The value is 1 while the screen is shown and becomes 2 only once 20 seconds
 * have passed after a stop. assertPresenceHeld then checks the return to the front.
 */
package com.bravalia.homtom.employee;

import android.Manifest;
import android.content.Intent;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Activities.MarkAttandenceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: a screen's presence (Models.Ocean) at Root/Status/<code>, on the entry screen. */
public class PresenceTest extends AppTest {

    @Test
    public void openingAndClosingPublishesOneTwoThree() {
        signedIn("101", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EmployeeActivity home = launch(EmployeeActivity.class, null);
        home.findViewById(R.id.emp_present).performClick();
        Intent tile = shadowOf(home).getNextStartedActivity();

        launch(MarkAttandenceActivity.class, tile);
        assertEquals(1L, valueAt("Root/Status/101"));

        launched.pause().stop();
        // At 19 s the value is still 1; one more second reaches the 20 s mark and the value
        // becomes 2.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(1L, valueAt("Root/Status/101"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2L, valueAt("Root/Status/101"));

        launched.restart().resume();
        // Back in front within 20 s of a stop, and closed after one: the stop's write is dropped.
        assertPresenceHeld("101");
    }
}
