// Stand-in for com.google.android.gms.location.places.PlaceDetectionApi of the old Play services
// Places API (play-services-places, served by no registry): the lookup of where the phone is.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface PlaceDetectionApi {

    PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter);
}
