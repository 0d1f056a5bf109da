/*
 * Stand-in for Google Play services maps' LatLng (served only in versions built on AndroidX,
 * which this app does not use).
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
