// Stand-in for com.google.android.gms.maps.SupportMapFragment of play-services-maps 16.x. Every
// served play-services-maps (17.0.0 and later) extends androidx.fragment.app.Fragment, which the
// app's casts from the support FragmentManager can't take, so this one extends the support
// Fragment. It draws no map: its view, built in code, is a vertical LinearLayout holding
//   child 0: a vertical LinearLayout with one TextView row per marker, in the order they were
//            added; a row shows the marker's snippet, or "latitude, longitude" when it has none,
//            and a tap on it goes to the map's OnMarkerClickListener, then, unless that
//            returns true, shows that marker's info window;
//   child 1: a FrameLayout holding the shown info window, if any: the view from the map's
//            InfoWindowAdapter (getInfoWindow, else getInfoContents); a tap on that view goes to
//            the map's OnInfoWindowClickListener with the marker.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /** Hands the map to the callback on the main thread, as Google's fragment does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        FrameLayout infoWindow = new FrameLayout(getContext());
        root.addView(rows);
        root.addView(infoWindow);
        map.attach(rows, infoWindow);
        return root;
    }
}
