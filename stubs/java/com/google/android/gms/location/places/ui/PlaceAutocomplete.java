// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocomplete of the old Play services
// Places API (play-services-places, served by no registry). The autocomplete screen belongs to Google
// Play services and is not rebuilt here: build() only makes the Intent that asks for it, and
// getPlace/getStatus read what that screen hands back in its result Intent. The extras read:
//   RESULT_OK:    "place_name" (String), the place's name; "place_address" (String), its address.
//   RESULT_ERROR: "status_code" (int, default CommonStatusCodes.ERROR) and "status_message" (String),
//                 the failure as a Status.
// The request Intent carries "mode" (int, the IntentBuilder's mode) and "type_filter" (int, the
// filter's type, when a filter is set).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static Place getPlace(Context context, Intent intent) {
        final String name = intent.getStringExtra("place_name");
        final String address = intent.getStringExtra("place_address");
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getIntExtra("status_code", CommonStatusCodes.ERROR),
                intent.getStringExtra("status_message"));
    }

    public static class IntentBuilder {

        private final Intent intent = new Intent("com.google.android.gms.location.places.ui.AUTOCOMPLETE")
                .setPackage("com.google.android.gms");

        public IntentBuilder(int mode) {
            intent.putExtra("mode", mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            intent.putExtra("type_filter", filter.getTypeFilter());
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(intent);
        }
    }
}
