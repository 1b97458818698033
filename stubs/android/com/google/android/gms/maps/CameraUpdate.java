// Stand-in for the Maps camera update: a plain description of a camera move (a new target,
// a new zoom, or both), made by CameraUpdateFactory and applied by the stand-in map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** Null when the update keeps the current target. */
    public final LatLng target;
    /** Null when the update keeps the current zoom. */
    public final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
