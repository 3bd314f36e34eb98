/*
 * Tests that MapActivity places a marker at a geocoded address. The Geocoder shadow answers from a
 * static name-to-coordinates table that the test fills. The map is fetched through getMapAsync,
 * and the main looper is polled until a marker appears. The test then checks the marker's title,
 * snippet and position, and the map's type and zoom.
 */
package com.bravalia.homtom.employee;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.bravalia.homtom.employee.Activities.MapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: a place on the map. The device's geocoder answers with the places the test sets. */
@Config(shadows = MapTest.DeviceGeocoder.class)
public class MapTest extends AppTest {

    /** The device's geocoder: knows the places in {@link #places} by name. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The table is static, so it outlives a single test in the same JVM; the test clears it
         * before filling it.
         */
        static final Map<String, double[]> places = new HashMap<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present on the device.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Ignores max and returns one address for a known name, or an empty list for any
            // other.
            List<Address> found = new ArrayList<>();
            double[] at = places.get(name);
            if (at != null) {
                Address address = new Address(Locale.getDefault());
                address.setLatitude(at[0]);
                address.setLongitude(at[1]);
                found.add(address);
            }
            return found;
        }
    }

    static GoogleMap mapOf(FragmentActivity activity) {
        // A one-element array lets the callback hand the map out; idle runs the callback, and
        // map[0] stays null if it never ran.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    @Test
    public void geocodedAddressGetsMarker() {
        DeviceGeocoder.places.clear();
        DeviceGeocoder.places.put("Aundh, Pune", new double[]{18.56, 73.81});
        Intent intent = new Intent(context(), MapActivity.class).putExtra("Add", "Aundh, Pune")
                .putExtra("Name", "Ravi").putExtra("time", "2024-03-05 11");
        MapActivity screen = launch(MapActivity.class, intent);
        GoogleMap map = mapOf(screen);
        // The geocoder runs on a thread of its own; its answer comes back through the main looper.
        for (int i = 0; i < 100 && map.getMarkers().isEmpty(); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            idle();
        }
        // After at most 100 polls of 100 ms each, about ten seconds, the first marker is read; if
        // none arrived, get(0) fails the test.
        Marker marker = map.getMarkers().get(0);
        // The snippet is expected to be "at " followed by the time extra.
        assertEquals("Ravi|at 2024-03-05 11|18.56,73.81", marker.getTitle() + "|" + marker.getSnippet() + "|"
                + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        assertEquals(10f, map.getCameraPosition().zoom, 0);
    }
}
