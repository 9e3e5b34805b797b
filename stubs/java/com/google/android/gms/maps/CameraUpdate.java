// Stand-in for com.google.android.gms.maps.CameraUpdate of play-services-maps 16.x (the served
// versions are AndroidX-based, see SupportMapFragment): where to move the map's camera.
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
