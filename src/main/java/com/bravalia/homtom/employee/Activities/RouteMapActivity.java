/*
 * Shows one employee's recorded route for a chosen day on a Google map, with its length in
 * kilometres. Points are read from Firebase at Root/LatLang/<CODE extra>/<yyyy-MM-dd> into
 * latLngList. The data load and onMapReady can finish in either order, and whichever finishes
 * second calls redrawLine. redrawLine draws a green polyline and start and end markers, and shows
 * the summed CalculationByDistance total. Picking a date clears the list and map and reloads that
 * day. The lifecycle callbacks separately report a status to the Ocean singleton under the EmpCode
 * from preferences: 1 on start, 2 twenty seconds after stop, 3 on destroy.
 */
package com.bravalia.homtom.employee.Activities;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RouteMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    Handler walkhandler = new Handler();
    /**
     * Null until onMapReady runs, which is why getLatlang checks it before drawing.
     */
    public static GoogleMap mMap;

    /**
     * The shown day's points, in the order Firebase returns the children. getLatlang appends to
     * it, redrawLine reads it, and the zoom button targets its first point.
     */
    List<LatLng> latLngList = new ArrayList<>();
    Polyline line;
    String EmpCode;
    private FloatingActionButton zoom;
    private DatabaseReference mdatabase;
    TextView distance,dateShow;
    ImageButton dateButton;
    String selectedDate,routeEmpCode;
    /**
     * Today's key, in the same yyyy-MM-dd form that onDateSet builds, so the first load and later
     * picks address the same kind of child node.
     */
    final String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    /**
     * Zoom level for the zoom button. Starting at 12, taps give 16, 20, 24 and 28, then alternate
     * between 24 and 28.
     */
    int zPoint = 12;
    /**
     * Holds the last picked date, so the dialog reopens on it.
     */
    Calendar cal = Calendar.getInstance();
    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_map);
        distance = (TextView) findViewById(R.id.distance);
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("ProfileStatus", MODE_PRIVATE);
        // Null if nothing is stored. It is used only for the status reports, not to choose the
        // route.
        EmpCode = sharedpreferences.getString("empcode", null);

        mdatabase = FirebaseDatabase.getInstance().getReference().child("Root");

        zoom = (FloatingActionButton) findViewById(R.id.xzoom);
        dateShow = (TextView)findViewById(R.id.date_c);
        dateShow.setText(date);
        dateButton = (ImageButton)findViewById(R.id.date_button);

        // Chooses whose route is loaded, independent of EmpCode.
        routeEmpCode = getIntent().getStringExtra("CODE");

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(RouteMapActivity.this,dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the present moment, so no future day can be chosen.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });

        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latLngList.size() > 0) {
                    if (zPoint <= 24 && zPoint > 10) {
                        zPoint = zPoint + 4;
                    } else {
                        zPoint = zPoint - 4;
                    }
                    CameraPosition cp = new CameraPosition.Builder().target(latLngList.get(0)).zoom(zPoint).tilt(0).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                }
            }
        });


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Both this load and getMapAsync complete asynchronously, in no fixed order.
        getLatlang(date);

    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based. Month index 2 and day 5 become the "03" and "05"
            // parts of the key, while cal gets the 0-based month back.
            month = month + 1;
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            String mYear = year + "";
            String mMonth = month < 10 ? "0" + month : month + "";
            String mDay = day < 10 ? "0" + day : day + "";

            selectedDate = mYear + "-" + mMonth + "-" + mDay;
            dateShow.setText(selectedDate);
            // getLatlang only appends, so without this clear the new day's points would extend the
            // old polyline.
            latLngList.clear();
            getLatlang(selectedDate);
            mMap.clear();
        }
    };

    private void getLatlang(final String day) {

        // Reads the node once, with no ongoing updates. The whole employee node is fetched and
        // then filtered to the day's child.
        mdatabase.child("LatLang").child(routeEmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("da",day);
                if (dataSnapshot.hasChild(day)) {
                    for (DataSnapshot child : dataSnapshot.child(day).getChildren()) {
                        LatLng latLng = new LatLng(Double.parseDouble(child.child("lat").getValue().toString()),
                                Double.parseDouble(child.child("lng").getValue().toString()));
                        latLngList.add(latLng);
                    }
                    // Before the map is there, onMapReady draws the line.
                    if (mMap != null) {
                        redrawLine();
                    }
                }else{
                    // When the day's node is absent, the list and map stay empty and only this
                    // toast appears.
                    Toast.makeText(RouteMapActivity.this, "No data available on selected date", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The day's points may have come before the map.
        if (latLngList.size() > 0) {
            redrawLine();
        }

        LatLng azamgarh = new LatLng(-7.788969, 110.338382);
        LatLng lucknow = new LatLng(-7.7812, 110.349709);
    }

    private void redrawLine() {
        // Clearing first keeps repeated redraws from stacking lines and markers.
        mMap.clear();  //clears all Markers and Polylines
        double TotalDistance = 0;
        PolylineOptions options = new PolylineOptions().width(12).color(Color.GREEN).geodesic(true);
        for (int i = 0; i < latLngList.size(); i++) {
            LatLng point = latLngList.get(i);
            if (i > 0) {
                // Each segment between consecutive points is added, so n points give n-1 segments.
                double disVal = CalculationByDistance(latLngList.get(i - 1), latLngList.get(i));
                TotalDistance = TotalDistance + disVal;
            }
            Log.d("TotalDis", "" + TotalDistance);
            options.add(point);
        }
        // Needs at least one point. With a single point, both markers sit on it and the total is
        // 0.
        addMarker(latLngList.get(0), 0);   //add Marker in start position
        addMarker(latLngList.get(latLngList.size() - 1), 1);   //add Marker in end position
        // "####" shows no fraction digits, so a 1.6 km total shows as "2 KM".
        distance.setText(new DecimalFormat("####").format(TotalDistance) + " KM");
        Log.d("Distance", String.valueOf(distance));
        line = mMap.addPolyline(options);
    }

    private void addMarker(LatLng latLng, int flag) {
        // Move the camera to the given position with a zoom level
        CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(15).tilt(0).build();
        // Each marker animates the camera. Because redrawLine adds the end marker last, the last
        // animation requested targets the end point.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
        // A flag of 0 picks the start icon, and any other value picks the end icon. Both are
        // scaled to 50x50 pixels.
        if (flag == 0) {
            Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.startt)).getBitmap();
            Bitmap marker = Bitmap.createScaledBitmap(b, 50, 50, false);
            MarkerOptions options = new MarkerOptions().position(latLng).title("start").icon(BitmapDescriptorFactory.fromBitmap(marker));
            mMap.addMarker(options);
        } else {
            Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.endd)).getBitmap();
            Bitmap marker = Bitmap.createScaledBitmap(b, 50, 50, false);
            MarkerOptions options = new MarkerOptions().position(latLng).title("End").icon(BitmapDescriptorFactory.fromBitmap(marker));
            mMap.addMarker(options);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This post runs 20 seconds later unless onStart or onDestroy cancels it in the meantime.
        walkhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status = 2;
                Ocean.getInstance().setStatus(EmpCode);
            }
        }, 20000);//20 sec

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending onStop post, so it cannot later overwrite status 3 with 2.
        walkhandler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status = 3;
        Ocean.getInstance().setStatus(EmpCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning within 20 seconds of onStop cancels the delayed status 2, so status 2 is never
        // reported.
        walkhandler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status = 1;
        Ocean.getInstance().setStatus(EmpCode);
    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371 km. For two points
     * 0.01 degrees of latitude apart on one meridian, dLat is 1.745e-4 rad, c is about 1.745e-4
     * and the result is about 1.11 km.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // c is the central angle in radians between the two points.
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        // The rounded kilometre and remainder values below are only logged.
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        // Returns the unrounded kilometres, so redrawLine sums full-precision segments before its
        // own rounding.
        return Radius * c;
    }

}
