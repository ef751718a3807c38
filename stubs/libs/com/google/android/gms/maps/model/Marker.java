/*
 * Stand-in for Google Maps Android API v2 (play-services-maps ≤ 9.0): a marker placed on the map
 * by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
