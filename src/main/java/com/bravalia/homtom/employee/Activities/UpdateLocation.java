/*
 * Adds nothing to SignInActivity, so it runs exactly the same sign-in screen and flow.
 */
package com.bravalia.homtom.employee.Activities;

public class UpdateLocation extends SignInActivity {

}
