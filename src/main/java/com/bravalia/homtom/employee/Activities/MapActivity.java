/*
 * Puts a marker on a map for an address passed in as text. onCreate reads the "Add", "Name" and
 * "time" extras and starts GeocodingLocation, which resolves the address on a background thread
 * and posts a Message to GeocoderHandler. The handler expects latitude and longitude on separate
 * lines; when both parse, it asks for the map again, adds a red marker titled with the name and
 * zooms to it. Text that does not parse ends the handler without a marker.
 */
package com.bravalia.homtom.employee.Activities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bravalia.homtom.employee.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
 String add,name,time;
 SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);


        // These extras come from ManagementActivity; "Add" is the address to geocode, and the
        // other two only label the marker.
        add=getIntent().getStringExtra("Add");
        name=getIntent().getStringExtra("Name");
        time=getIntent().getStringExtra("time");


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // This registration reaches the empty onMapReady below; the marker is drawn from the
        // handler once coordinates arrive.
        mapFragment.getMapAsync(this);
        // The handler is created on the main thread here, so the message from the lookup thread is
        // handled there.
        GeocodingLocation.getLocationFromAddress(add,
                getApplicationContext(), new GeocoderHandler());

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {




    }

    class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            // The line separator is "\n" on Android, matching what GeocodingLocation appends. For
            // example, "12.5\n77.25\n" splits into "12.5" and "77.25". The failure text starts
            // with "Address:", so its first part fails parseDouble and the handler returns.
            String[] latlong =  locationAddress.split(System.getProperty("line.separator"));
            double latitude;
            double longitude;
            try {
                latitude = Double.parseDouble(latlong[0]);
                longitude = Double.parseDouble(latlong[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // The address could not be resolved to coordinates
                return;
            }

            // Asks for the map again so the marker is only added once the map is ready.
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {

                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude ,longitude))
                            .title(name)
                            .snippet("at "+time)
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                    // Zoom level 10 centred on the geocoded point.
                    googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(latitude ,longitude)
                                    , 10));

                } });

        }

    }


    public static class GeocodingLocation {

        private static final String TAG = "GeocodingLocation";

        public static void getLocationFromAddress(
                final String locationAddress,
                final Context context, final Handler handler) {
            // The lookup runs on its own thread because getFromLocationName blocks while it
            // reaches the geocoding service.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Geocoder geocoder = new Geocoder(context,
                            Locale.getDefault());
                    String result = null;
                    try {
                        // Asks for at most one match; only the first address's coordinates are
                        // used.
                        List<Address> addressList = geocoder.getFromLocationName(locationAddress, 1);
                        if (addressList != null && addressList.size() > 0) {
                            Address address = addressList.get(0);
                            StringBuilder sb = new StringBuilder();
                              sb.append(address.getLatitude()).append("\n");
                              sb.append(address.getLongitude()).append("\n");


                            result = sb.toString();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Unable to connect to Geocoder", e);
                    } finally {
                        // The finally block sends a message after a match, after no match and
                        // after an IOException. what is 1 in both branches, so the handler always
                        // takes case 1 and tells failure apart only by the text not parsing as
                        // numbers.
                        Message message = Message.obtain();
                        message.setTarget(handler);
                        if (result != null) {
                            message.what = 1;
                            Bundle bundle = new Bundle();

                            bundle.putString("address", result);
                            message.setData(bundle);
                        } else {
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            result = "Address: " + locationAddress +
                                    "\n Unable to get Latitude and Longitude for this address location.";
                            bundle.putString("address", result);
                            message.setData(bundle);
                        }
                        message.sendToTarget();
                    }
                }
            };
            thread.start();
        }
    }

}
