/*
 * Records an employee's arrival or departure for today under Root/Attandence/<date>/<empcode> in
 * Firebase, together with the address of the device's current network location. The intent extra
 * "type" chooses the mode. "00" and "01" mark entering and "10" and "11" mark leaving. "00" loads
 * today's plan to confirm or edit, "10" asks for tomorrow's plan, and "01" and "11" hide the plan
 * card. MyLocationListener fixes enable submit, fill the shared field add and draw on the map once
 * onMapReady has stored it. Submit stops location updates and then saves the record, and the plan
 * where needed, reporting the outcome in a Snackbar; lifecycle callbacks push status 1, 2 or 3 to
 * the Ocean singleton for the stored employee code.
 */
package com.bravalia.homtom.employee.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Fragments.MySupportMapFragment;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MarkAttandenceActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Holds the delayed status-2 runnable posted by onStop; onStart and onDestroy both clear it.
     */
    Handler handler = new Handler();
    DatabaseReference mDatabase;
    GoogleMap mMap;
    /**
     * Last reverse-geocoded address line, or "No coordinate"; it stays null until the first fix
     * and is passed as the location value to both save methods.
     */
    String add;
    TextView addView;
    LocationManager locationManager;
    MyLocationListener listener;
    ProgressBar pg;
    private ProgressDialog mProgress;
    /**
     * Required intent extra; onCreate compares it right away, so a missing value fails at the
     * first equals call.
     */
    String type;
    String EmpCode;
    /**
     * Today as yyyy-MM-dd, fixed when the activity object is created, so a screen left open past
     * midnight still writes under the earlier day.
     */
    String date= new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    ProgressBar plan_pg;
    EditText plan_text;
    ImageButton plan_edit;
    TextView skip,planLabel;
    /**
     * "enter" or "exit", written as the record's type field.
     */
    String typ;
    /**
     * Set to 1 by the skip button and read only in mode "10".
     */
    int planSkipped=0;
    CardView cd;
    Button submit;
    View mview;
    NestedScrollView scrollView;
    MySupportMapFragment mSupportMapFragment;
    /**
     * Today's stored plan from findPlan, or "none" in modes "01" and "11"; in mode "00" it stays
     * null when no plan exists, and submit uses that to require typed text.
     */
    String plan;
    /**
     * Reads the mode and the stored employee code, configures the plan card for the mode, wires
     * the skip, submit and edit buttons, then starts network location updates and the map.
     * Location setup runs only when a location permission is already held.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attandence);
        type = getIntent().getStringExtra("type");
        skip=findViewById(R.id.skip);
        skip.setVisibility(View.GONE);
        planLabel=findViewById(R.id.pp);
        cd=findViewById(R.id.cd2);
        getWindow().setStatusBarColor(ContextCompat.getColor(MarkAttandenceActivity.this,R.color.status));
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Save Data...");
        mProgress.setCanceledOnTouchOutside(false);
        // Every save below writes under child(EmpCode) of this per-day node.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(date);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Entering");
        final SharedPreferences prefs = getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE);
        EmpCode = prefs.getString("empcode", null);
        addView = findViewById(R.id.add);
        pg = findViewById(R.id.pg);
        plan_edit = findViewById(R.id.edit);
        plan_text=findViewById(R.id.plan_text);
        // The plan text is locked until the edit button is tapped, except in mode "10", which
        // unlocks it below.
        plan_text.setEnabled(false);
        plan_pg=findViewById(R.id.plan_pg);
        submit=findViewById(R.id.submit);
        // Stays disabled until the first location fix, so a save normally has an address to store.
        submit.setEnabled(false);
        // The mode checks are separate ifs; a value matching none of them leaves typ null and the
        // plan card in its default state.
        if(type.equals("00")){
            getSupportActionBar().setTitle("Entering");
            typ="enter";
           // Runs asynchronously and later fills plan and plan_text.
           findPlan(EmpCode);
        }
        if(type.equals("01")) {
            getSupportActionBar().setTitle("Entering");
            cd.setVisibility(View.GONE);
            plan="none";
            typ="enter";
        }
        if(type.equals("10")){
            getSupportActionBar().setTitle("Leaving");
            typ="exit";
            planLabel.setText("Tomorrow plan");
            skip.setVisibility(View.VISIBLE);
            plan_text.setHint("Enter your tomorrow plan...");
            plan_text.setEnabled(true);
            plan_pg.setVisibility(View.GONE);
            plan_edit.setVisibility(View.GONE);

        }
        if(type.equals("11")) {
            getSupportActionBar().setTitle("Leaving");
            plan="none";
            cd.setVisibility(View.GONE);
            typ="exit";
        }
        // Hiding the card does not clear the typed text; submit in mode "10" ignores it once the
        // flag is 1.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd.setVisibility(View.GONE);
                planSkipped=1;

            }
        });
submit.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Kept as the Snackbar anchor for the asynchronous save callbacks.
        mview=v;
        mProgress.show();
        // Stops further fixes so add keeps the value it has at this moment while the save runs.
        locationManager.removeUpdates(listener);
        String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        if(type.equals("00")) {
            String typedPlan = plan_text.getText().toString();
            // A stored plan exists: if the text was edited, the new text is saved as today's plan
            // and goes into the record; otherwise the stored plan is used unchanged.
            if (plan!=null) {

                if(!typedPlan.equals(plan)){
                         savePlan(date,typedPlan);
                         SaveEnteringDataInDatabase(typedPlan, add, date, time, typ);

                }
                else{
                    SaveEnteringDataInDatabase(plan, add, date, time, typ);
                }
            } else {
                // No plan was found for today, so typed text is required; empty text dismisses the
                // progress dialog and asks for a plan without saving anything.
                if(!typedPlan.equals("")) {
                    savePlan(date, typedPlan);
                    SaveEnteringDataInDatabase(typedPlan, add, date, time, typ);
                }
                else{
                    mProgress.dismiss();
                    Toast.makeText(MarkAttandenceActivity.this, "Enter your today plan.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        if(type.equals("01")) {
            SaveEnteringDataInDatabase("none", add, date, time, typ);
        }
        if(type.equals("10")){
           // planSkipped is 1 only after skip was tapped, which allows leaving without a tomorrow plan.
           if(planSkipped==1){
               SaveLeavingDataInDatabase(add, date, time, typ);
           }
           else{
               // Without skip, a non-empty tomorrow plan is required; it is stored under the next
               // day's date from getNextDate.
               String typedPlan = plan_text.getText().toString();
               if (!typedPlan.equals("")) {
                   SaveLeavingDataInDatabase(add, date, time, typ);
                   savePlan(getNextDate(date), typedPlan);
               } else {
                   mProgress.dismiss();
                   Toast.makeText(MarkAttandenceActivity.this, "Please enter your tomorrow plan", Toast.LENGTH_SHORT).show();
               }
           }


        }
        if(type.equals("11")) {
            SaveLeavingDataInDatabase(add, date, time, typ);

        }
    }
});
        // Submit and onDestroy remove updates through this field, while the requests below go
        // through a local variable of the same name.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        listener = new MyLocationListener();
        plan_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               plan_text.setEnabled(true);
               plan_pg.setVisibility(View.GONE);
            }
        });

        LocationManager locationManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String providerName = locationManager.getBestProvider(criteria, false);
        // Without either permission onCreate stops here: no fixes arrive, submit stays disabled
        // and the map is never requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Network provider with minimum time 0 and distance 0, so each fix the provider produces
        // is delivered.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,listener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,listener);

        scrollView = findViewById(R.id.scroll);

        mSupportMapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady.
        mSupportMapFragment.getMapAsync(this);
        if (mSupportMapFragment != null) {
            // Touching the map fragment tells the scroll view not to intercept, so dragging pans
            // the map instead of scrolling the page.
            mSupportMapFragment.setListener(new MySupportMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {

                    scrollView.requestDisallowInterceptTouchEvent(true);

                }
            });
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if ( item.getItemId() == android.R.id.home ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );
    }


    /**
     * Writes ExitLocation, Exittime and type as three separate child writes, each started only
     * after the previous one succeeds. The first failure stops the chain and shows the retry
     * Snackbar, and fields already written stay. Writing single children leaves the entry fields
     * of the record in place.
     */
    private void SaveLeavingDataInDatabase(String loc,String date,String time,final String type) {
        final HashMap map = new HashMap();
        map.put("ExitLocation", loc);
        map.put("Exittime",time);
        map.put("type",type);
        mDatabase.child(EmpCode).child("ExitLocation").setValue(loc).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mDatabase.child(EmpCode).child("Exittime").setValue(time).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                mDatabase.child(EmpCode).child("type").setValue(type).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // Leaving passes "1" here and entering passes "0".
                                            LaunchActivity.SetMarkAttendance("1");
                                            mProgress.dismiss();
                                            Snackbar snackbar;
                                            // LENGTH_INDEFINITE keeps this message on screen until
                                            // it is dismissed or replaced.
                                            snackbar = Snackbar.make(mview, "You have successfully Leaved!", Snackbar.LENGTH_INDEFINITE);
                                            View snackBarView = snackbar.getView();
                                            snackBarView.setBackgroundColor(Color.RED);
                                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                                            textView.setTextColor(Color.WHITE);
                                            snackbar.show();
                                        } else {
                                            mProgress.dismiss();
                                            Snackbar snackbar;
                                            snackbar = Snackbar.make(mview, "Try again. Process not completed!", Snackbar.LENGTH_LONG);
                                            View snackBarView = snackbar.getView();
                                            snackBarView.setBackgroundColor(Color.BLACK);
                                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                                            textView.setTextColor(Color.WHITE);
                                            snackbar.show();
                                        }
                                    }
                                });
                            }
                            else {
                                mProgress.dismiss();
                                Snackbar snackbar;
                                snackbar = Snackbar.make(mview, "Try again. Process not completed!", Snackbar.LENGTH_LONG);
                                View snackBarView = snackbar.getView();
                                snackBarView.setBackgroundColor(Color.BLACK);
                                TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                snackbar.show();
                            }
                        }
                    });
                }
                else {
                    mProgress.dismiss();
                    Snackbar snackbar;
                    snackbar = Snackbar.make(mview, "Try again. Process not completed!", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.BLACK);
                    TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        });


    }

    /**
     * Replaces the whole employee node for today in one setValue, so any earlier record for the
     * day, including its exit fields, is overwritten, and ExitLocation and Exittime are reset to
     * "default".
     */
    private void SaveEnteringDataInDatabase(String plan,String loc,String date,String time,String type) {
        final Map map = new HashMap();
        map.put("plan", plan);
        map.put("EnterLocation", loc);
        map.put("Entertime",time);
        map.put("type",type);
        map.put("ExitLocation","default");
        map.put("Exittime","default");
        mDatabase.child(EmpCode).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    LaunchActivity.SetMarkAttendance("0");
                    mProgress.dismiss();
                    Snackbar snackbar = Snackbar.make(mview, "You have successfully entered!", Snackbar.LENGTH_INDEFINITE);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.GREEN);
                    TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    mProgress.dismiss();
                    Snackbar snackbar = Snackbar.make(mview, "Try again. Process not completed!", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(Color.BLACK);
                    TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        });
    }
    /**
     * Writes Root/EmployeePlan/<EmpCode>/<date>/plan. keepSynced keeps that employee's plan node
     * cached locally. No completion listener is attached, so the attendance save proceeds whatever
     * this write's outcome.
     */
    private void savePlan(final String date,String plan ){
        DatabaseReference planRef = FirebaseDatabase.getInstance().getReference().child("Root").child("EmployeePlan").child(EmpCode);
        planRef.keepSynced(true);
        planRef.child(date).child("plan").setValue(plan);

    }
    /**
     * Reads today's plan once. hasChildren is true when a node exists for the date, and the code
     * then expects a "plan" child under it. Both branches hide the spinner, and the edit button
     * unlocks the text either way.
     */
    private void findPlan(String empCode ){
        DatabaseReference planRef = FirebaseDatabase.getInstance().getReference().child("Root").child("EmployeePlan").child(empCode);
        planRef.child(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChildren()){
                    plan=dataSnapshot.child("plan").getValue().toString();
                    plan_text.setText(plan);
                    plan_pg.setVisibility(View.GONE);
                }
                else{
                    plan_text.setHint(" No Plan found for today, please add your plan.");
                    plan_pg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Parses yyyy-MM-dd, adds one day through Calendar, which rolls over month and year ends (the
     * last day of December gives the first of January of the next year), and formats back. Any
     * exception, such as unparsable input, yields "".
     */
    public static String getNextDate(String curDate) {

        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            // convert String to date object
            c.setTime(format.parse(curDate));
            // add one day
            c.add(Calendar.DAY_OF_YEAR, 1);
            //convert date object to String
            curDate = format.format(c.getTime());

            return curDate;
        } catch (Exception e) {
            return "";
        }

    }



    /**
     * Receives network fixes from the requests made in onCreate until submit or onDestroy removes
     * it.
     */
    class MyLocationListener implements LocationListener
    {
        @Override
        public void onLocationChanged(Location location)
        {
            // Every fix enables submit and, once the map is ready, adds a new marker and a 2000 m
            // circle without removing earlier ones, and re-centres the camera at zoom 12.
            if(location==null||location.equals(""))
            {
            }
            else
            {

                    // The first non-null fix enables submit, and later fixes keep it enabled.
                    submit.setEnabled(true);
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions mp = new MarkerOptions();
                mp.position(latLng);
                mp.title("You are here");
                // A fix can come before onMapReady has handed over the map.
                if(mMap!=null) {
                    mMap.addMarker(mp.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.0f));
                    mMap.addCircle(new CircleOptions()
                            .center(new LatLng(latitude, longitude))
                            .radius(2000)
                            .strokeColor(Color.rgb(153, 159, 216)));
                }
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(MarkAttandenceActivity.this, Locale.getDefault());

                // reverse-geocode the position into a readable address
                try {
                    // Asks the platform geocoder for at most one address at this position; the
                    // call can throw IOException, handled below.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    Log.d("SIZE OF ADD",""+addresses.size());
                    if(addresses.size()>0){
                        Address obj = addresses.get(0);
                        add = obj.getAddressLine(0);

                    }
                    else{
                        // An empty result is stored as this text and saved as the location if
                        // submit follows.
                        add="No coordinate";
                    }
                    // The spinner is hidden after the first result, and the label shows the newest
                    // address.
                    pg.setVisibility(View.GONE);
                    addView.setText(add);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("LOC",e.getLocalizedMessage());
                    // Submit is already enabled: without an earlier address, save it as none found.
                    if(add==null){
                        add="No coordinate";
                        pg.setVisibility(View.GONE);
                        addView.setText(add);
                    }
                }



            }
        }//end of method onLocationChanged
        @Override
        public void onProviderDisabled(String provider)
        {

        }
        @Override
        public void onProviderEnabled(String provider)
        {

        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
    }//end of class MyLocationListener



    /**
     * Only stores the map; fixes that came earlier drew nothing but still set the address.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Status 2 is written 20 s (20000 ms) after the activity stops, unless a later onStart or
        // onDestroy removes the posted runnable.
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status=2;
                Ocean.getInstance().setStatus( EmpCode );
            }
        }, 20000);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending status-2 runnable so it cannot run after status 3 is written.
        handler.removeCallbacksAndMessages(null);
        // Leaving without submit would otherwise keep the fixes coming to this screen.
        locationManager.removeUpdates(listener);
        // Status 3 is written on destroy, after the pending status-2 runnable was removed above.
        Ocean.getInstance().status=3;
        Ocean.getInstance().setStatus( EmpCode );


    }
    @Override
    protected void onStart() {
        super.onStart();
        // Returning within the 20 s window cancels the pending status 2, so status goes straight
        // back to 1.
        handler.removeCallbacksAndMessages(null);

        Ocean.getInstance().status=1;
        Ocean.getInstance().setStatus( EmpCode );


    }
}
