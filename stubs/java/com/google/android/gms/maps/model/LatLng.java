// Stand-in for com.google.android.gms.maps.model.LatLng of play-services-maps 16.x (the served
// versions are AndroidX-based, see SupportMapFragment): a point on the map.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
