/*
 * Exposes permission name strings as constants for code that checks or requests them.
 */
package com.teldatra.apps.krwiodawcy.v3;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name for receiving cloud-to-device push messages.
         */
        public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.teldatra.apps.krwiodawcy.permission.MAPS_RECEIVE";
    }
}
