// Stand-in for the Maps CameraUpdateFactory (minified name maps.b): makes plain CameraUpdate
// values; nothing is animated.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b {

    /** Moves the camera to a target, keeping the zoom. */
    public static CameraUpdate a(LatLng target) {
        return new CameraUpdate(target, null);
    }

    /** Sets the zoom, keeping the target. */
    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Moves the camera to a target at a zoom. */
    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
