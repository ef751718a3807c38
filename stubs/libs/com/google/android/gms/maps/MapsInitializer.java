/*
 * Stand-in for Google Maps Android API v2 (play-services-maps ≤ 9.0). The real call loads
 * Google Play services so that CameraUpdateFactory can be used; this stand-in has nothing to
 * load, so it always answers 0 (ConnectionResult.SUCCESS).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
