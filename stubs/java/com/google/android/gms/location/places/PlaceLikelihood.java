// Stand-in for com.google.android.gms.location.places.PlaceLikelihood of the old Play services
// Places API (play-services-places, served by no registry): a place the phone may be at.
package com.google.android.gms.location.places;

public interface PlaceLikelihood {

    Place getPlace();
}
