/*
 * Tests marking entry and exit. openFromTile signs an employee in, grants fine location, sets up
 * the employee home and follows the tile tap to MarkAttandenceActivity. fix then feeds in one
 * network location, which the geocoder shadow turns into PLACE. Submitting writes today's record
 * under Root/Attandence, which record reads back, and plans are read from and written to
 * Root/EmployeePlan. The home controller is kept in a static field so a test can cycle the home
 * afterwards and check its tiles. Further tests cover a failing geocoder, removal of the location
 * listener when the screen is destroyed, and the map fragment's touch listener.
 */
package com.bravalia.homtom.employee;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalia.homtom.employee.Activities.EmployeeActivity;
import com.bravalia.homtom.employee.Activities.MarkAttandenceActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.bravalia.homtom.employee.AttandenceMarkTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: entry and exit on MarkAttandenceActivity, opened from the tiles of the employee's home. */
@Config(shadows = MarkAttandenceTest.PlaceGeocoder.class)
public class MarkAttandenceTest extends AppTest {

    /**
     * The text every position resolves to; the address view and the record's location fields are
     * compared with it.
     */
    static final String PLACE = "12 Park Street, Kolkata";

    /** The device's geocoder: every position is at PLACE. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, PLACE);
            return Collections.singletonList(address);
        }
    }

    /** The home that openFromTile left behind the entry screen. */
    static ActivityController<EmployeeActivity> home;

    /** The employee taps a tile on the home, with location permission granted. */
    static Activity openFromTile(String code, int tile, String type) {
        // Each call replaces home, so after a second call only the latest home can be reached.
        signedIn(code, "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup takes the home through creation to a resumed, visible state before the tile is
        // tapped.
        home = Robolectric.buildActivity(EmployeeActivity.class).setup();
        idle();
        home.get().findViewById(tile).performClick();
        Activity mark = follow(home.get());
        // The type extra is only compared with what the caller passes in.
        assertEquals(type, mark.getIntent().getStringExtra("type"));
        return mark;
    }

    /** A fix from the network provider at 22.55, 88.35. */
    static void fix() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(22.55);
        location.setLongitude(88.35);
        location.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered with the location manager,
        // and idle lets the screen react to it.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static void submit(Activity mark) {
        mark.findViewById(R.id.submit).performClick();
        idle();
    }

    private static String snackbar(Activity mark) {
        return ((TextView) mark.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static Map<?, ?> record(String code) {
        // Returns null while no record exists for that code on the current date.
        return (Map<?, ?>) valueAt("Root/Attandence/" + today() + "/" + code);
    }

    @Test
    public void entryFromTheEnterTile() {
        Activity mark = openFromTile("101", R.id.emp_present, "01");
        // Before entry is marked, the home's exit tile is disabled, and submit stays disabled
        // until a location arrives.
        assertFalse(home.get().findViewById(R.id.leave).isEnabled());
        assertFalse(mark.findViewById(R.id.submit).isEnabled());

        fix();
        assertTrue(mark.findViewById(R.id.submit).isEnabled());
        assertEquals(PLACE, ((TextView) mark.findViewById(R.id.add)).getText().toString());
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MarkAttandenceActivity) mark).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        idle();
        // The marker's latitude is compared within 1e-9; the single circle has radius 2000, in the
        // metres the maps API uses for circle radii.
        assertEquals(22.55, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(1, map[0].getCircles().size());
        assertEquals(2000, map[0].getCircles().get(0).getRadius(), 0);

        submit(mark);
        Map<?, ?> record = record("101");
        // No plan is stored for 101, so the record's plan is "none", and the exit fields hold
        // "default" until exit is marked.
        assertEquals("none", record.get("plan"));
        assertEquals(PLACE, record.get("EnterLocation"));
        assertEquals("enter", record.get("type"));
        assertEquals("default", record.get("ExitLocation"));
        assertEquals("default", record.get("Exittime"));
        assertTrue(((String) record.get("Entertime")).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("You have successfully entered!", snackbar(mark));

        // Back on the home, the exit tile is live, its label no longer grey.
        home.pause().stop().restart().start().resume();
        // The saved home controller is cycled from pause through restart to resume, as when the
        // user comes back from the entry screen.
        idle();
        assertTrue(home.get().findViewById(R.id.leave).isEnabled());
        assertNotEquals(Color.parseColor("#d6dad3"), ((TextView) home.get().findViewById(R.id.lea)).getCurrentTextColor());
    }

    @Test
    public void entryWithTheDaysPlan() {
        ref("Root/EmployeePlan/501/" + today() + "/plan").setValue("Visit the Salt Lake clients");
        // The plan stored for today under 501 is expected in the plan field and is saved with the
        // entry.
        Activity mark = openFromTile("501", R.id.emp_present, "00");
        assertEquals("Visit the Salt Lake clients", ((EditText) mark.findViewById(R.id.plan_text)).getText().toString());
        fix();
        submit(mark);
        assertEquals("Visit the Salt Lake clients", record("501").get("plan"));
        assertEquals("enter", record("501").get("type"));

        // No plan stored for the day and none typed: refused.
        mark = openFromTile("502", R.id.emp_present, "00");
        // 502 has no stored plan and types none, so submitting only toasts and writes no record.
        fix();
        submit(mark);
        assertEquals("Enter your today plan.", ShadowToast.getTextOfLatestToast());
        assertNull(record("502"));
    }

    @Test
    public void exitFromTheLeaveTile() {
        ref("Root/Attandence/" + today() + "/101").setValue(map("plan", "none", "EnterLocation", "Office",
                "Entertime", "09:30:00", "type", "enter", "ExitLocation", "default", "Exittime", "default"));
        // The seeded record is an entry with default exit fields; marking exit fills the exit
        // fields and keeps the entry ones.
        Activity mark = openFromTile("101", R.id.leave, "11");
        fix();
        submit(mark);
        Map<?, ?> record = record("101");
        assertEquals(PLACE, record.get("ExitLocation"));
        assertEquals("exit", record.get("type"));
        assertTrue(((String) record.get("Exittime")).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Office", record.get("EnterLocation"));
        assertEquals("09:30:00", record.get("Entertime"));
        assertEquals("You have successfully Leaved!", snackbar(mark));
    }

    @Test
    public void exitStoresTomorrowsPlanUnlessSkipped() {
        // getNextDate turns today's key into the next day's key, under which a typed plan is
        // expected.
        String tomorrow = MarkAttandenceActivity.getNextDate(today());
        for (String code : new String[]{"501", "502"}) {
            ref("Root/Attandence/" + today() + "/" + code).setValue(map("plan", "p", "EnterLocation", "Office",
                    "Entertime", "09:30:00", "type", "enter", "ExitLocation", "default", "Exittime", "default"));
        }
        Activity mark = openFromTile("501", R.id.leave, "10");
        fix();
        ((EditText) mark.findViewById(R.id.plan_text)).setText("Meet the Howrah dealer");
        submit(mark);
        assertEquals("exit", record("501").get("type"));
        assertEquals("Meet the Howrah dealer", valueAt("Root/EmployeePlan/501/" + tomorrow + "/plan"));

        mark = openFromTile("502", R.id.leave, "10");
        fix();
        // Skip is pressed before submit, so nothing at all is expected under EmployeePlan for 502.
        mark.findViewById(R.id.skip).performClick();
        submit(mark);
        assertEquals("exit", record("502").get("type"));
        assertNull(valueAt("Root/EmployeePlan/502"));
    }

    /** A device whose geocoder fails with an I/O error. */
    @Implements(Geocoder.class)
    public static class FailingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Every reverse lookup throws, and the entry is still saved, with "No coordinate" in
            // place of the address.
            throw new IOException("grpc failed");
        }
    }

    @Test
    @Config(shadows = FailingGeocoder.class)
    public void entryWhenTheAddressCannotBeRead() {
        Activity mark = openFromTile("101", R.id.emp_present, "01");
        fix();
        submit(mark);
        assertEquals("No coordinate", record("101").get("EnterLocation"));
    }

    @Test
    public void leavingWithoutSubmitStopsTheFixes() {
        ShadowLocationManager location = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
        openFromTile("101", R.id.emp_present, "01");
        // Counts the location listeners while the entry screen is open; destroying the controller
        // in launched must remove exactly one.
        int listening = location.getLocationUpdateListeners().size();
        launched.pause().stop().destroy();
        assertEquals(listening - 1, location.getLocationUpdateListeners().size());
    }

    @Test
    public void mapReportsTouchDownAndUp() {
        Activity mark = openFromTile("101", R.id.emp_present, "01");
        com.bravalia.homtom.employee.Fragments.MySupportMapFragment map = (com.bravalia.homtom.employee.Fragments.MySupportMapFragment)
                ((android.support.v4.app.FragmentActivity) mark).getSupportFragmentManager().findFragmentById(R.id.map);
        final int[] touches = {0};
        // The listener counts its calls, so one down event and one up event give 2.
        map.setListener(() -> touches[0]++);
        android.view.View v = map.getView();
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(500, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(250, android.view.View.MeasureSpec.EXACTLY));
        // The view is measured and laid out at 500 by 250 so that the point 50,50 falls inside it.
        v.layout(0, 0, 500, 250);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(2, touches[0]);
    }
}
