// Stand-in for com.google.android.gms.maps.model.MarkerOptions of play-services-maps 16.x (the served
// versions are AndroidX-based, see SupportMapFragment): what GoogleMap.addMarker puts on the map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
