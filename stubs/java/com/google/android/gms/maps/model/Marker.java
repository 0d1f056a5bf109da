/*
 * Stand-in for Google Play services maps' Marker (served only in versions built on AndroidX,
 * which this app does not use): the options it was added with and whether its window shows.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
