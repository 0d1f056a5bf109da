/*
 * Stand-in for Google Play services maps' CameraUpdate (served only in versions built on AndroidX,
 * which this app does not use): where the camera goes and, if given, its zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
