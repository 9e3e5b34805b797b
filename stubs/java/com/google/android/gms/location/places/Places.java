// Stand-in for com.google.android.gms.location.places.Places of the old Play services Places API
// (play-services-places, served by no registry). PLACE_DETECTION_API is a real Api of the served
// play-services-base, so GoogleApiClient.Builder.addApi takes it; its client can only come from
// Play services, which this phone lacks, so building a connected client for it fails.
// PlaceDetectionApi.getCurrentPlace answers, through a real PendingResult that calls back on the
// main thread, an empty buffer whose status says the API is not connected.
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = new Api<>(
            "Places.PLACE_DETECTION_API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    throw new UnsupportedOperationException("The Places client needs Google Play services");
                }
            },
            new Api.ClientKey<Api.Client>());

    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            return PendingResults.immediatePendingResult(
                    new PlaceLikelihoodBuffer(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
        }
    };

    private Places() {
    }
}
