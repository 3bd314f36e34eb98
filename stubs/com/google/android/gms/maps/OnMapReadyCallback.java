// Stand-in for the Google Maps API (needs the Play services app): called with the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
