// Stand-in for com.google.android.gms.maps.GoogleMap of play-services-maps 16.x (the served versions
// are AndroidX-based, see SupportMapFragment). It keeps its markers, its camera and its listeners,
// and shows the markers and the info window in the views of its SupportMapFragment (described
// there).
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private Marker infoWindowMarker;
    private LinearLayout rows;
    private FrameLayout infoWindow;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition());
        markers.add(marker);
        showMarkers();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Called by SupportMapFragment with the views it shows the map in. */
    void attach(LinearLayout rows, FrameLayout infoWindow) {
        this.rows = rows;
        this.infoWindow = infoWindow;
        showMarkers();
        showInfoWindow(infoWindowMarker);
    }

    // The three methods below are not Google's API: Marker calls them when it changes.

    /** Redraws the marker rows. */
    public void showMarkers() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        for (final Marker marker : markers) {
            TextView row = new TextView(rows.getContext());
            row.setText(marker.getSnippet() != null ? marker.getSnippet()
                    : marker.getPosition().latitude + ", " + marker.getPosition().longitude);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A listener that returns true has handled the click itself.
                    if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                        marker.showInfoWindow();
                    }
                }
            });
            rows.addView(row);
        }
    }

    /** Shows the info window of the given marker, or none for null. */
    public void showInfoWindow(final Marker marker) {
        infoWindowMarker = marker;
        if (infoWindow == null) {
            return;
        }
        infoWindow.removeAllViews();
        if (marker == null || infoWindowAdapter == null) {
            return;
        }
        // As on Google's map, the window counts as shown once the adapter has made its view: a redraw
        // asked for from inside the adapter (an image already cached) does not make it again.
        infoWindowMarker = null;
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        infoWindowMarker = marker;
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow.addView(view);
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }
}
