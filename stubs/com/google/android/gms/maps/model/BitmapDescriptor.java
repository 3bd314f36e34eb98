// Stand-in for the Google Maps API (needs the Play services app): a marker icon, kept as what it
// was made from (a hue, a drawable id or a bitmap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Float hue;
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(Float hue, int resourceId, Bitmap bitmap) {
        this.hue = hue;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
