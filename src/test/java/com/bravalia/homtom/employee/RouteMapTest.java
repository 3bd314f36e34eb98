/*
 * Opens a day's route from the GPS detail screen and checks the map: start and end markers, one
 * line through every point, the distance text and the date label. The first test seeds three
 * points for today and follows the download button. It then picks a date with no points and
 * expects a toast and a cleared map. The second test resets the static map and runs under
 * UserActivityTest.LateMap, so the points are loaded before the map is ready.
 */
package com.bravalia.homtom.employee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalia.homtom.employee.Activities.GpsDetail;
import com.bravalia.homtom.employee.Activities.RouteMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: a day's route, from GpsDetail (ShowProfile's GPS entry) to RouteMapActivity. */
public class RouteMapTest extends AppTest {

    @Test
    public void todaysRouteIsDrawnAndAnEmptyDaySaysSo() {
        // The key is today's date as yyyy-MM-dd, the same text the date label is expected to show.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ref("Root/LatLang/101/" + today).setValue(map(
                "p1", map("lat", "12.00", "lng", "77.0"),
                "p2", map("lat", "12.05", "lng", "77.0"),
                "p3", map("lat", "12.10", "lng", "77.0")));
        signedIn("002", "1");

        Activity gps = launch(GpsDetail.class, null);
        ((EditText) gps.findViewById(R.id.emp_code)).setText("101");
        // Code 101 is typed before the click, so the route screen reads Root/LatLang/101.
        gps.findViewById(R.id.dwnld).performClick();
        Activity route = follow(gps);
        assertEquals(RouteMapActivity.class, route.getClass());
        assertEquals(1L, valueAt("Root/Status/002"));

        GoogleMap map = RouteMapActivity.mMap;
        List<Marker> markers = map.getMarkers();
        // Three points give only two markers: the first point, titled start, and the last, titled
        // End. The middle point appears only on the line.
        assertEquals(2, markers.size());
        assertEquals("start", markers.get(0).getTitle());
        assertEquals(12.00, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("End", markers.get(1).getTitle());
        assertEquals(12.10, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        // 0.1 degree of latitude is about 11.1 km.
        assertEquals("11 KM", ((TextView) route.findViewById(R.id.distance)).getText().toString());
        assertEquals(today, ((TextView) route.findViewById(R.id.date_c)).getText().toString());

        route.findViewById(R.id.date_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 0 is January and the label reads
        // 2020-01-02.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2020-01-02", ((TextView) route.findViewById(R.id.date_c)).getText().toString());
        assertEquals("No data available on selected date", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
        assertPresenceHeld("002");
    }

    @Test
    @Config(shadows = UserActivityTest.LateMap.class)
    public void pointsComingBeforeTheMapAreDrawnOnIt() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ref("Root/LatLang/101/" + today).setValue(map("p1", map("lat", "12.00", "lng", "77.0"), "p2", map("lat", "12.10", "lng", "77.0")));
        signedIn("002", "1");
        // mMap is static and could still hold the previous test's map, which would hide whether
        // the points reach the new one.
        RouteMapActivity.mMap = null; // as in a fresh process

        Activity route = launch(RouteMapActivity.class, new Intent(context(), RouteMapActivity.class).putExtra("CODE", "101"));
        // The map is taken from LateMap after launch, so two markers and a line here show that
        // points read earlier were still drawn.
        GoogleMap map = UserActivityTest.LateMap.mapOf((RouteMapActivity) route);
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        assertEquals("11 KM", ((TextView) route.findViewById(R.id.distance)).getText().toString());
    }
}
