// Stand-in for com.google.android.gms.location.places.Place of the old Play services Places API
// (play-services-places, served by no registry): a place, of which the app reads name and address.
package com.google.android.gms.location.places;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();
}
