/*
 * Shows one team member's day on a single screen. It reads today's attendance entry, the member's
 * profile and their stored location history from Firebase, and fills text views from them. It also
 * plots the member's location entries on a Google map, with the final one drawn with its own icon.
 * The member's code comes from the "empcode" intent extra. The viewer's own code, from shared
 * preferences, is passed to Ocean's setStatus with status 1 in onStart, 2 twenty seconds after
 * onStop, and 3 in onDestroy. Addresses become coordinates through Geocoder, and each marker title
 * is built from the entry key's date and hour.
 */
package com.bravalia.homtom.employee.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bravalia.homtom.employee.Models.Ocean;
import com.bravalia.homtom.employee.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserActivity extends AppCompatActivity implements OnMapReadyCallback , View.OnClickListener{

    Query mdatabase;
    String EmpCode, MyCode;
    /**
     * Holds only the delayed status-2 update posted in onStop; onStart and onDestroy clear it, so
     * coming back or being destroyed within 20 seconds cancels that update.
     */
    Handler handler = new Handler();
    SupportMapFragment mapFragment;
    TextView plan,user_name,user_code,ex_loc,en_loc,ex_time,en_time;
    Button leaveDetail;
    /**
     * Filled by the profile read and handed to SearchableActivity on the leave button; until that
     * read returns they are null.
     */
    String name,email,image,design;
    Button map_activity;
    /**
     * Coordinates, key and address of the final location entry, set just before addRecentMark
     * draws it.
     */
    LatLng recentlat;
    String recDate,recAdd;

    GoogleMap mMaps;

    public static ArrayList<Double> lat = new ArrayList<>();
    public static ArrayList<Double> lng = new ArrayList<>();
    /**
     * Shown for the whole location read; only that read's callback dismisses it, in both the data
     * and no-data branches.
     */
    ProgressDialog mProgress;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        mProgress = new ProgressDialog(this);

        mProgress.setMessage("Please wait while loading Map...");
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        // Used as the child key in all three Firebase reads and passed on to both follow-up
        // screens.
        EmpCode = getIntent().getStringExtra("empcode");
        // Presence is published under the signed-in employee's code, not the viewed member's.
        MyCode = getApplicationContext().getSharedPreferences("ProfileStatus", Context.MODE_PRIVATE).getString("empcode", null);
        map_activity = (Button)findViewById(R.id.map_activity);
        map_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UserActivity.this,RouteMapActivity.class);
                i.putExtra("CODE",EmpCode);
                startActivity(i);
            }
        });
        getWindow().setStatusBarColor(ContextCompat.getColor(UserActivity.this, android.R.color.background_dark));
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in the device's time zone, formatted yyyy-MM-dd, which names the attendance
        // node that is read below.
        final String date = simpleDateFormat.format(calendar.getTime());
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Delivers the map to onMapReady, which stores it in mMaps for the marker methods.
        mapFragment.getMapAsync(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Team Activity");

        plan = (TextView)findViewById(R.id.plan);
        user_name = (TextView)findViewById(R.id.name);
        user_code = (TextView)findViewById(R.id.code_u);
        ex_loc = (TextView)findViewById(R.id.ex_loccc);
        en_loc= (TextView)findViewById(R.id.en_loccc);
        ex_time= (TextView)findViewById(R.id.ex_timeee);
        en_time= (TextView)findViewById(R.id.en_timeee);
        // One-time read of today's attendance node; the member's entry is looked up by EmpCode
        // inside it.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChild(EmpCode)){
                    // These four children are read with getValue().toString() with no check, so
                    // each must exist in the entry; only "plan" is optional.
                    String Exloc = dataSnapshot.child(EmpCode).child("ExitLocation").getValue().toString();
                    String Enloc = dataSnapshot.child(EmpCode).child("EnterLocation").getValue().toString();
                    String Extime = dataSnapshot.child(EmpCode).child("Exittime").getValue().toString();
                    String Entime = dataSnapshot.child(EmpCode).child("Entertime").getValue().toString();
                    String planText =null;

                    if(dataSnapshot.child(EmpCode).hasChild("plan")){

                        planText = dataSnapshot.child(EmpCode).child("plan").getValue().toString();
                    }
                    else {
                        planText = "no plan";
                    }
                    en_loc.setText(Enloc);
                    en_time.setText(Entime);
                    plan.setText(planText);
                    // An exit location of "default" is treated as no exit recorded, so the exit
                    // time view is hidden instead of filled.
                    if(Exloc.equals("default")){
                        ex_loc.setText("Not Marked");
                        ex_time.setVisibility(View.INVISIBLE);
                    }
                    else {
                        ex_loc.setText(Exloc);
                        ex_time.setText(Extime);
                    }
                }
                else {
                    Toast.makeText(UserActivity.this, "Attendance not marked ", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        leaveDetail = (Button)findViewById(R.id.leave_detail);
        leaveDetail.setOnClickListener(UserActivity.this);

        user_code.setText(EmpCode);
        // One-time read of the member's profile; Name, Image, Designation and Email must all be
        // present for the toString calls.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Employee").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                name = dataSnapshot.child("Name").getValue().toString();
                image = dataSnapshot.child("Image").getValue().toString();
                design = dataSnapshot.child("Designation").getValue().toString();
                email = dataSnapshot.child("Email").getValue().toString();

                user_name.setText(name);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // One-time read of the member's location history; each child's key carries the date and
        // hour, and its "cr_location" holds an address string.
        FirebaseDatabase.getInstance().getReference().child("Root").child("Location").child(EmpCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The markers need this screen's map; when the data comes first, draw once it is there.
                if (mMaps == null) {
                    mapFragment.getMapAsync(googleMap -> { mMaps = googleMap; onDataChange(dataSnapshot); });
                    return;
                }

                // Read once before the loop so each child's windowPos can be worked out from its
                // position.
                final long childCount = dataSnapshot.getChildrenCount();
                if(dataSnapshot.hasChildren()){
                LatLng lastCo = null;
                // counter starts at 15 and grows by one per child, so
                // windowPos = 15 + k - childCount for the k-th child. With childCount = 20,
                // children 6 to 20 get windowPos 1 to 15; with childCount = 4, every child passes
                // because the first gets windowPos 12.
                long counter = 15;
                String lastLoc = null;
                String lastDate = null;
                // Only the last 15 entries are shown; the very last one is the recent location.
                for(DataSnapshot p : dataSnapshot.getChildren()){

                    counter =counter+ 1;

                    final long windowPos = counter - childCount;
                    if(windowPos>0)
                    {
                        Log.d("UserLoc",p.child("cr_location").getValue().toString()+"   "+p.getKey());
                        // Only the final child reaches windowPos 15. Whenever the snapshot
                        // has children, lastDate and lastLoc are therefore always set before
                        // addRecentMark runs.
                        if(windowPos==15){
                            lastLoc = p.child("cr_location").getValue().toString();
                            lastDate = p.getKey();
                            lastCo = getLocationFromAddress(UserActivity.this,p.child("cr_location").getValue().toString());

                        }
                        else {
                            // Geocoding runs once per shown entry on this callback's thread; a
                            // null result means addMarkers draws nothing for that entry.
                            LatLng latLng = getLocationFromAddress(UserActivity.this,p.child("cr_location").getValue().toString());

                            addMarkers(latLng,p.getKey(),p.child("cr_location").getValue().toString());
                        }

                    }
                }
                    recentlat = lastCo;
                    recAdd = lastLoc;
                    recDate = lastDate;
                    // Runs after all older markers, so its camera move is the last one whenever
                    // this entry geocodes.
                    addRecentMark(recentlat,recDate,recAdd);
                    mProgress.dismiss();
                }
                else {
                    mProgress.dismiss();
                    Toast.makeText(UserActivity.this, "No data available for this profile", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




    }

    @Override
    protected void onStart() {
        super.onStart();
        // Drops any status-2 update still pending from an earlier onStop before status 1 is
        // published.
        handler.removeCallbacksAndMessages(null);
        Ocean.getInstance().status = 1;
        Ocean.getInstance().setStatus(MyCode);

    }


    @Override
    protected void onStop() {
        super.onStop();
        // After 20000 ms this posts status 2 under MyCode, unless onStart or onDestroy has cleared
        // the handler first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ocean.getInstance().status = 2;
                Ocean.getInstance().setStatus(MyCode);
            }
        },20000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Status 3 is published right away; the handler was cleared first so no late status 2 can
        // follow it.
        Ocean.getInstance().status = 3;
        Ocean.getInstance().setStatus(MyCode);
    }

    /**
     * Draws the final location entry with the rec_loc icon. The key's first ten characters become
     * the date and the rest the hour. For example, an hour part of "09" loses its leading zero,
     * parses to 9, and gives "9AM".
     */
    private void addRecentMark(LatLng latLng,String date,String address) {
        BitmapDescriptor bitmapDescriptor
                = BitmapDescriptorFactory.fromResource(R.drawable.rec_loc);

        date.replaceAll("\\s+","");
        // The key needs at least ten characters and a non-empty remainder; otherwise substring or
        // charAt throws.
        String dat = date.substring(0,10);
        String time = date.substring(10,date.length());
        time.replaceAll("\\s+","");
        Log.d("DDDDD",dat+"   "+time+"ab");

        int hour=0;
        int hour12=0;
        // Keeps only the second digit, so "07" becomes "7"; an hour part of just "0" would make
        // charAt(1) throw.
        if(time.charAt(0)=='0'){
            time =String.valueOf(time.charAt(1));
        }
        try {
           String trimmed = time.replaceAll("\\s+","");
            hour = Integer.parseInt(trimmed);

        }
       catch (NumberFormatException nm){
            // If parsing fails, hour stays 0 and the label becomes "12AM", as for midnight.
            Log.d("Expecption",nm.getMessage());
       }
       // Hours from 12 on are PM: 12 stays "12PM", 15 becomes "3PM"; hour 0 is "12AM".
       if (hour>=12){
           // Maps 12..23 onto 12,1..11: 12 gives (11 % 12) + 1 = 12, and 23 gives (22 % 12) + 1 =
           // 11.
           hour12 = (hour - 1) % 12 + 1;
          time = String.valueOf(hour12)+"PM";
       }
       else {
           time = String.valueOf(hour == 0 ? 12 : hour)+"AM";
       }


        // A failed geocode leaves latLng null, and then no marker, camera move or adapter change
        // happens.
        if (latLng != null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title(dat+" at "+time)
                    .snippet(address)
                    .icon(bitmapDescriptor);
            // Centres on the point first, then animates to zoom level 10.
            mMaps.moveCamera(CameraUpdateFactory.newLatLng(latLng));
           mMaps.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f));
           mMaps.addMarker(markerOptions);
           // The map keeps one adapter, so each call replaces the last. The adapter reads the
           // tapped marker's own title and snippet, so earlier markers still show their own text.
           mMaps.setInfoWindowAdapter(new MyInfoWindowAdapter(dat+" at "+time,address));


        }

    }

    /**
     * mMaps is assigned here (or by the location read's own wait for the map), and every marker
     * method dereferences it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMaps= googleMap;
    }
    /**
     * Same key parsing and hour labelling as addRecentMark, but it draws the older entries with
     * the mark icon. Each call also moves the camera, so the view ends on whichever marker was
     * drawn last.
     */
    private void addMarkers(LatLng latLng,String date,String address) {
        BitmapDescriptor bitmapDescriptor
                = BitmapDescriptorFactory.fromResource(R.drawable.mark);

        date.replaceAll("\\s+","");
        String dat = date.substring(0,10);
        String time = date.substring(10,date.length());
        time.replaceAll("\\s+","");
        Log.d("DDDDD",dat+"   "+time+"ab");

        int hour=0;
        int hour12=0;
       if(time.charAt(0)=='0'){
            time =String.valueOf(time.charAt(1));
        }
        try {
            String trimmed = time.replaceAll("\\s+","");

            hour = Integer.parseInt(trimmed);
        }
        catch (NumberFormatException nm){
            Log.d("Expecption",nm.getMessage());

        }
        if (hour>=12){
            hour12 = (hour - 1) % 12 + 1;
            time = String.valueOf(hour12)+"PM";
        }
        else {
            time = String.valueOf(hour == 0 ? 12 : hour)+"AM";
        }

        if (latLng != null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title(dat+" at "+time)
                    .snippet(address)
                    .icon(bitmapDescriptor);
            mMaps.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMaps.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f));
            mMaps.addMarker(markerOptions);
            mMaps.setInfoWindowAdapter(new MyInfoWindowAdapter(dat+" at "+time,address));


        }

    }
    /**
     * Returns the first of up to five Geocoder matches for the address, or null when there is no
     * match or an IOException occurs. The lookup runs synchronously on the calling thread, which
     * here is the Firebase callback.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress)
    {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address.size()>0) {
                Log.d("Loc",""+address.size());

                if (address == null) {
                    return null;
                }

                Address location = address.get(0);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    p1 = new LatLng(latitude, longitude);
                    Log.d("Lat lng",location.getLatitude()+" ,"+location.getLongitude());
                }
                else {
                    Toast.makeText(context, "Unable to convert location", Toast.LENGTH_SHORT).show();

                }
            }

        } catch (IOException ex) {

            // The error is only logged, and p1 is still null when it is returned.
            ex.printStackTrace();
        }

        return p1;
    }


    /**
     * One view is inflated per adapter and refilled on each call with the tapped marker's own
     * title (date and hour) and snippet (address), as the map keeps a single adapter.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


        /**
         * Inflated once with no parent and reused for every marker whose window this adapter
         * fills.
         */
        private final View myContentsView;
        private String name;
        private String vicinity;

        public MyInfoWindowAdapter(String name,String vicinity){

            myContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
            this.name = name;
            this.vicinity = vicinity;

        }
        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.tittle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.sinnept));
            tvSnippet.setText(marker.getSnippet());
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here makes the map draw its default window frame around the view from
            // getInfoContents.
            return null;
        }

    }

    /**
     * Only the leave button is routed here; the profile fields it sends are null if the profile
     * read has not returned yet.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.leave_detail){
            Intent i = new Intent(UserActivity.this,SearchableActivity.class);
            i.putExtra("emp_code",EmpCode);
            i.putExtra("name",name);
            i.putExtra("image",image);
            i.putExtra("designation",design);
            i.putExtra("mail",email);
            startActivity(i);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
