/*
 * Tests UserActivity, the screen for one team member's day. Each test sets up the member and the
 * signed-in manager in the database, launches the screen with the member's code, and then reads
 * back its texts, map markers, info windows and button intents. Places are stored under
 * Root/Location paths keyed by date and hour, and the test geocoder's static places table turns
 * their names into coordinates. The second test makes the map arrive later than the data, to show
 * that markers still land on it.
 */
package com.bravalia.homtom.employee;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bravalia.homtom.employee.Activities.RouteMapActivity;
import com.bravalia.homtom.employee.Activities.SearchableActivity;
import com.bravalia.homtom.employee.Activities.UserActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.bravalia.homtom.employee.DashboardTest.employee;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Job: a team member's day (UserActivity, extra "empcode"). */
@Config(shadows = MapTest.DeviceGeocoder.class)
public class UserActivityTest extends AppTest {

    @Test
    public void dayOfTeamMember() {
        employee("101", "Ravi", "NO");
        signedIn("001", "1");
        // The current date as yyyy-MM-dd, formatted in the default time zone, so the attendance
        // sits under the day the test actually runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ref("Root/Attandence/" + today + "/101").setValue(map("type", "00", "plan", "Visit Pune",
                "EnterLocation", "MG Road, Pune", "Entertime", "09:30:00", "ExitLocation", "FC Road, Pune", "Exittime", "18:05:00"));
        // The table is static and shared across tests, so places left by earlier tests are cleared
        // first.
        MapTest.DeviceGeocoder.places.clear();
        for (int day = 1; day <= 17; day++) {
            // %02d pads the day, so day 5 gives the key "2024-03-05 12". Days 1 to 16 are in hour
            // 12 and day 17 is in hour 00.
            ref(String.format("Root/Location/101/2024-03-%02d %s/cr_location", day, day < 17 ? "12" : "00")).setValue("Place " + day);
            // Latitude grows by 0.01 per day (day 3 is 18.03, day 17 is 18.17), so the asserts
            // below can tell markers apart by latitude alone.
            MapTest.DeviceGeocoder.places.put("Place " + day, new double[]{18.0 + day / 100.0, 73.5});
        }

        UserActivity screen = launch(UserActivity.class, new Intent(context(), UserActivity.class).putExtra("empcode", "101"));
        View v = screen.findViewById(android.R.id.content);
        // The fields are joined into one string, so a mismatch shows all of them at once.
        assertEquals("Ravi 101 Visit Pune", text(v, R.id.name) + " " + text(v, R.id.code_u) + " " + text(v, R.id.plan));
        assertEquals("09:30:00 MG Road, Pune | 18:05:00 FC Road, Pune", text(v, R.id.en_timeee) + " " + text(v, R.id.en_loccc)
                + " | " + text(v, R.id.ex_timeee) + " " + text(v, R.id.ex_loccc));

        // The last 15 of 17 reported places: days 3 to 17, the most recent one last.
        GoogleMap map = MapTest.mapOf(screen);
        List<Marker> markers = map.getMarkers();
        assertEquals(15, markers.size());
        assertEquals(18.03, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(18.17, markers.get(14).getPosition().latitude, 1e-9);
        // The camera ends on the newest place, day 17 at 18.17.
        assertEquals(18.17, map.getCameraPosition().target.latitude, 1e-9);
        // Reported in the 00 hour: midnight.
        assertEquals("2024-03-17 at 12AM", text(map.getInfoWindowAdapter().getInfoContents(markers.get(14)), R.id.tittle));
        // An earlier marker tells its own hour and place.
        View third = map.getInfoWindowAdapter().getInfoContents(markers.get(0));
        // The title holds the date and hour, and the snippet holds the place name.
        assertEquals("2024-03-03 at 12PM Place 3", text(third, R.id.tittle) + " " + text(third, R.id.sinnept));

        screen.findViewById(R.id.map_activity).performClick();
        // getNextStartedActivity removes the Intent it returns, so the call after the next click
        // sees only that click's Intent.
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName() + " 101", route.getComponent().getClassName() + " " + route.getStringExtra("CODE"));
        screen.findViewById(R.id.leave_detail).performClick();
        Intent leave = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName() + " 101 Ravi 101@x.in", leave.getComponent().getClassName() + " "
                + leave.getStringExtra("emp_code") + " " + leave.getStringExtra("name") + " " + leave.getStringExtra("mail"));

        // A newer report in the 12 o'clock hour: noon.
        ref("Root/Location/101/2024-03-18 12/cr_location").setValue("Place 17");
        // Relaunching with the same Intent keeps empcode 101. With 18 places now, the last 15 are
        // days 4 to 18, so index 14 is the new day-18 report.
        map = MapTest.mapOf(launch(UserActivity.class, screen.getIntent()));
        assertEquals("2024-03-18 at 12PM", text(map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(14)), R.id.tittle));

        // Presence is the signed-in manager's; the viewed member's is left alone.
        assertPresenceHeld("001");
        assertNull(valueAt("Root/Status/101"));
    }

    /** A map that comes 0.1 s after it is asked for, later than a database answering from its cache. */
    @Implements(SupportMapFragment.class)
    public static class LateMap {
        /**
         * The fragment being shadowed, needed to call its own getMapAsync.
         */
        @RealObject SupportMapFragment fragment;

        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            // After 100 ms, the @Direct reflector call runs SupportMapFragment's own getMapAsync
            // rather than this shadow, so it does not post itself again forever.
            new Handler(Looper.getMainLooper()).postDelayed(() -> reflector(Original.class, fragment).getMapAsync(callback), 100);
        }

        @ForType(SupportMapFragment.class)
        interface Original {
            @Direct
            void getMapAsync(OnMapReadyCallback callback);
        }

        /**
         * Asks for the map, then idles the main looper for a full second so that both the 100 ms
         * delay and the inner post run. It returns null if the map never came.
         */
        static GoogleMap mapOf(FragmentActivity activity) {
            final GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return map[0];
        }
    }

    @Test
    @Config(shadows = LateMap.class)
    public void placesComingBeforeTheMapAreDrawnOnIt() {
        employee("101", "Ravi", "NO");
        signedIn("001", "1");
        // A single place, so exactly one marker is expected.
        ref("Root/Location/101/2024-03-05 09/cr_location").setValue("Place 5");
        MapTest.DeviceGeocoder.places.put("Place 5", new double[]{18.05, 73.5});

        UserActivity screen = launch(UserActivity.class, new Intent(context(), UserActivity.class).putExtra("empcode", "101"));
        // One marker at 18.05 shows that the place read before the map existed was still drawn
        // once the map came.
        List<Marker> markers = LateMap.mapOf(screen).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(18.05, markers.get(0).getPosition().latitude, 1e-9);
    }
}
