// Stand-in for com.google.android.gms.location.places.PlaceFilter of the old Play services Places
// API (play-services-places, served by no registry): the type of getCurrentPlace's filter argument,
// which the app passes as null.
package com.google.android.gms.location.places;

public class PlaceFilter {
}
