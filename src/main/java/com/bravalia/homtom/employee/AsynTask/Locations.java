/*
 * Records an employee's attendance at their current location. onPreExecute reads the employee code
 * from the ProfileStatus preferences, shows a wait dialog and registers a network-provider
 * location listener. doInBackground spins until the listener sets a nonzero latitude, then
 * onPostExecute stops updates and reverse-geocodes that fix. getAddress passes the first address
 * line to savedataInDataBase, which reads the day's Firebase node once. For a new employee it
 * writes an entry record; for an existing one it records the exit or only reports status, enabling
 * or disabling the caller's buttons and images. The listener and the background loop share lati
 * and longi.
 */
package com.bravalia.homtom.employee.AsynTask;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Locations extends AsyncTask<String,Integer,String> {

    public  LocationManager mLocationManager;
    public VeggsterLocationListener mVeggsterLocationListener ;
    ProgressDialog progDailog = null;
    ProgressDialog mpg;
    /**
     * Written by the listener on the main thread and read by the background loop; volatile makes
     * the write visible to that loop. A latitude of zero means no fix yet.
     */
    public volatile double lati = 0.0, longi = 0.0;
    String EmpCode;
    /**
     * Both are formatted once, when the task object is constructed. date keys the day's node in
     * savedataInDataBase, and time is stored as the entry or exit time.
     */
    String date=new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    String time=new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
     Context ctx;
     /**
      * These caller-supplied views are used by position: savedataInDataBase touches buttons 0 to 3
      * and images 0 to 2, so the lists must hold at least four and three items.
      */
     ArrayList<Button> allButton;
     ArrayList<ImageView> allImage;
     Button emp_present;
    Button emp_leave;
    Button emp_absent;
    /**
     * Written as the record's type on entry and on exit; a later run compares the stored value
     * against enter, exit and absent.
     */
    String type;

    public Locations(){

    }

    /**
     * activity supplies the context for preferences, the dialog, the location service, geocoding
     * and toasts.
     */
    public Locations(FragmentActivity activity, ArrayList<ImageView> allImage, ArrayList<Button> btnlist,String type) {
      this.ctx=activity;
      this.allButton=btnlist;
      this.allImage=allImage;
      this.type=type;
    }

    /**
     * The lint check is suppressed, not satisfied, so the caller must already hold location
     * permission before executing the task.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onPreExecute() {
        SharedPreferences sharedPreferences=ctx.getSharedPreferences("ProfileStatus",Context.MODE_PRIVATE);
        // The code keys this employee's child under the day node in every database read and write.
        EmpCode=sharedPreferences.getString("empcode",null);
        mpg=new ProgressDialog(ctx);
        // The dialog stays up until one of the result paths in getAddress or savedataInDataBase
        // hides it.
        mpg.setCanceledOnTouchOutside(false);
        mpg.setMessage("Please wait...");
        mpg.show();
        mVeggsterLocationListener = new VeggsterLocationListener();
        mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // A minimum time and distance of 0 ask for every update the network provider delivers; the
        // listener is registered here on the main thread and removed in onPostExecute.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mVeggsterLocationListener);
    }

    @Override
    protected void onPostExecute(String s) {
        // Removed before geocoding so that no later fix overwrites lati and longi.
        mLocationManager.removeUpdates(mVeggsterLocationListener);
        // Runs on the main thread; the returned address is discarded, and the outcome is shown
        // through the dialog, toasts and views.
        getAddress(lati, longi);
    }

    @Override
    protected String doInBackground(String... strings) {
        // Wait until the location listener has delivered a latitude
        while (lati == 0) {

        }
        // The result is unused; onPostExecute reads the shared fields instead.
        return null;
    }

    public String getAddress(double lat, double lng) {
        String address=null;
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            // Asks for at most one result and uses only its first address line. The save runs only
            // after geocoding returns an address; no address or an IOException writes nothing,
            // closes the dialog, tells the user and returns null.
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            if (addressList == null || addressList.isEmpty()) {
                mpg.hide();
                Toast.makeText(ctx, "Address not found, please try again.", Toast.LENGTH_SHORT).show();
                return null;
            }
            address = addressList.get(0).getAddressLine(0);
            // The database work starts asynchronously, so the log line below runs before the
            // record is read or written.
            savedataInDataBase(address,date,time);
            Log.d("IGA", "Address" + address);

        } catch (IOException e1) {
            e1.printStackTrace();
            mpg.hide();
            Toast.makeText(ctx, "Address not found, please try again.", Toast.LENGTH_SHORT).show();
        }

        return address;
    }

    public void savedataInDataBase(final String add, final String day, final String time) {
            // One node per day, keyed by the date string, with one child per employee code beneath
            // it.
            final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("Root").child("Attandence").child(day);
            // A single-value read: the listener fires once with the day's snapshot and is then
            // removed, so later changes do not rerun this logic.
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChild(EmpCode)) {
                        // Only the three stored types tested below lead to any action.
                        String storedType = dataSnapshot.child(EmpCode).child("type").getValue().toString();
                        if (storedType.equals("enter")){
                            // Second mark of the day: exit location and time overwrite the default
                            // placeholders written at entry, and the stored type becomes the
                            // caller's type.
                            mDatabase.child(EmpCode).child("ExitLocation").setValue(add);
                            mDatabase.child(EmpCode).child("Exittime").setValue(time);
                            mDatabase.child(EmpCode).child("type").setValue(type);
                            mpg.hide();
                            // After an exit, images 0 and 1 are shown and all four buttons are
                            // disabled.
                            allImage.get(0).setVisibility(View.VISIBLE);
                            allImage.get(1).setVisibility(View.VISIBLE);
                            allButton.get(0).setEnabled(false);
                            allButton.get(1).setEnabled(false);
                            allButton.get(2).setEnabled(false);
                            allButton.get(3).setEnabled(false);
                        }
                        // These are separate ifs, but storedType is a local read once, so at most
                        // one branch runs per call even after the enter branch rewrites type in
                        // the database.
                        if (storedType.equals("exit")){
                            mpg.hide();
                            allImage.get(0).setVisibility(View.VISIBLE);
                            allImage.get(1).setVisibility(View.VISIBLE);
                            allButton.get(0).setEnabled(false);
                            allButton.get(1).setEnabled(false);
                            allButton.get(2).setEnabled(false);
                            allButton.get(3).setEnabled(false);
                            Toast.makeText(ctx, "you have already marked Attandence!", Toast.LENGTH_SHORT).show();
                        }
                        if (storedType.equals("absent")){
                            mpg.hide();
                            // Absent shows only image 2 and disables all four buttons; nothing is
                            // written.
                            allImage.get(2).setVisibility(View.VISIBLE);
                            allButton.get(0).setEnabled(false);
                            allButton.get(1).setEnabled(false);
                            allButton.get(2).setEnabled(false);
                            allButton.get(3).setEnabled(false);
                            Toast.makeText(ctx, "cannot complete this proccess. you are ubsent!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // First mark of the day: a full record is written with the exit fields set
                        // to the literal default, which the enter branch later overwrites.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("EnterLocation", add);
                        map.put("Entertime", time);
                        map.put("type",type);
                        map.put("ExitLocation", "default");
                        map.put("Exittime", "default");
                        // setValue replaces the employee's whole child with this map, and the UI
                        // changes wait for the write to complete.
                        mDatabase.child(EmpCode).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    mpg.hide();
                                    allImage.get(0).setVisibility(View.VISIBLE);
                                    // Here only image 0 is shown and only buttons 0 and 2 are
                                    // disabled, so buttons 1 and 3 stay enabled.
                                    allButton.get(0).setEnabled(false);
                                    allButton.get(2).setEnabled(false);
                                } else {
                                    Log.d("Error======>", task.getException().getMessage());
                                }
                            }
                        });

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    /**
     * Copies each fix into the outer task's lati and longi; the other three callbacks only log.
     */
    public class VeggsterLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            float acc = location.getAccuracy();
            String dummy = location.getProvider();    // Network or GPS
            try {
                // A nonzero latitude here is what releases the wait loop in doInBackground.
                lati = location.getLatitude();
                longi = location.getLongitude();

            } catch (Exception e) {
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("OnProviderDisabled", "OnProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("onProviderEnabled", "onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("onStatusChanged", "onStatusChanged");
        }
    }
}
