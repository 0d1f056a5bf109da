/*
 * Stand-in for Google Play services maps' OnMapReadyCallback (served only in versions built on
 * AndroidX, which this app does not use).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
