/*
 * Stand-in for Google Maps Android API v2 (play-services-maps ≤ 9.0). Google's map renderer is
 * not rebuilt: the map keeps its camera position and markers and lists them as text in the view
 * of its SupportMapFragment, refreshed on every change.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

    private CameraUpdate camera;
    private final List<Marker> markers = new ArrayList<Marker>();
    private TextView view;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        show();
        return marker;
    }

    /**
     * Called by SupportMapFragment when its view is created (or null when it is destroyed).
     */
    void setView(TextView view) {
        this.view = view;
        show();
    }

    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Mapa");
        if (camera != null) {
            text.append("\nŚrodek: ").append(format(camera.target))
                    .append(String.format(Locale.US, ", powiększenie %.1f", camera.zoom));
        }
        for (Marker marker : markers) {
            text.append("\nZnacznik: ").append(format(marker.getPosition()));
        }
        view.setText(text);
    }

    private static String format(LatLng latLng) {
        return String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }
}
