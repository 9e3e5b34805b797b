// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of play-services-maps 16.x (the
// served versions are AndroidX-based, see SupportMapFragment): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
