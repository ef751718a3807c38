/*
 * Stand-in for Google Maps Android API v2 (play-services-maps ≤ 9.0): the support-library map
 * fragment that layouts hold as a &lt;fragment&gt;. Its view is a TextView on which its GoogleMap
 * lists the camera centre and the markers. getMap() works before and after the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        getMap().setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        getMap().setView(null);
        super.onDestroyView();
    }
}
