// Stand-in for com.google.android.gms.location.places.PlaceLikelihoodBuffer of the old Play
// services Places API (play-services-places, served by no registry): the answer of a current-place
// lookup. Without Play services on the phone it holds no places.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.Iterator;

public class PlaceLikelihoodBuffer implements Result, Iterable<PlaceLikelihood> {

    private final Status status;

    PlaceLikelihoodBuffer(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return Collections.<PlaceLikelihood>emptyList().iterator();
    }

    /** Frees the buffer; this one holds nothing. */
    public void release() {
    }
}
