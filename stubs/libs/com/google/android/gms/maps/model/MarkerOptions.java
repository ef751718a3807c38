/*
 * Stand-in for Google Maps Android API v2 (play-services-maps ≤ 9.0): describes a marker before
 * it is added to the map. Only the position is kept.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
