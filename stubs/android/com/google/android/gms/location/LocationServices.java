// Stand-in for LocationServices (minified name location.f): the location API token given to
// the GoogleApiClient builder, and a factory for the stand-in fused location client.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class f {

    /** The location API (LocationServices.API). */
    public static final Api a = new Api();

    /** getFusedLocationProviderClient. */
    public static b a(Context context) {
        return new b(context);
    }
}
