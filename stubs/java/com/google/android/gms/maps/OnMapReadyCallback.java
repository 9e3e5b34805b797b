// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of play-services-maps 16.x (the served
// versions are AndroidX-based, see SupportMapFragment): receives the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
