/*
 * Stand-in for Google Maps Android API v2 (play-services-maps ≤ 9.0): a point given by its
 * latitude and longitude in degrees.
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
