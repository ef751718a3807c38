/*
 * Stand-in for Google Maps Android API v2 (play-services-maps ≤ 9.0): a camera move made by
 * CameraUpdateFactory and applied with GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
