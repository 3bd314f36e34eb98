// Stand-in for the Google Maps API (needs the Play services app): a camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final Float tilt;

    /** A null zoom or tilt keeps the current one. */
    CameraUpdate(LatLng target, Float zoom, Float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition.Builder()
                .target(target)
                .zoom(zoom != null ? zoom : current.zoom)
                .tilt(tilt != null ? tilt : current.tilt)
                .build();
    }
}
