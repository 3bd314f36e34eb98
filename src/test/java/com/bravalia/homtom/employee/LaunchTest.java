/*
 * Tests where LaunchActivity sends a user. Nobody signed in goes to SignInActivity, an unfilled
 * profile goes to EmployeeProfileActivity, and otherwise the department decides: HR goes to
 * MainActivity and SALES goes to EmployeeActivity. Each case launches a fresh LaunchActivity and
 * requires it to be finishing.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Activities.EmployeeProfileActivity;
import com.bravalia.homtom.employee.Activities.LaunchActivity;
import com.bravalia.homtom.employee.Activities.MainActivity;
import com.bravalia.homtom.employee.Activities.SignInActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the start. LaunchActivity sends each user to the right screen and finishes. */
public class LaunchTest extends AppTest {

    private String opened() {
        Activity launch = launch(LaunchActivity.class, null);
        assertTrue(launch.isFinishing());
        // The class name in the next started intent names the chosen screen.
        return shadowOf(launch).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void nobodySignedInOpensSignIn() {
        assertEquals(SignInActivity.class.getName(), opened());
    }

    @Test
    public void profileNotFilledOpensProfileForm() {
        // The second argument "0" here, against "1" elsewhere, gives the profile-not-filled case.
        signedIn("101", "0");
        assertEquals(EmployeeProfileActivity.class.getName(), opened());
    }

    @Test
    public void homeFollowsDepartment() {
        ref("Root/Employee/004").setValue(map("Department", "HR", "Name", "Hema"));
        ref("Root/Employee/101").setValue(map("Department", "SALES", "Name", "Sam"));
        signedIn("004", "1");
        assertEquals(MainActivity.class.getName(), opened());
        // Signing in as 101 switches the user before the second launch.
        signedIn("101", "1");
        assertEquals(EmployeeActivity.class.getName(), opened());
    }
}
