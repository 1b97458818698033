// Stand-in for the fused-location LocationListener (minified name location.e): a plain listener
// interface.
package com.google.android.gms.location;

import android.location.Location;

public interface e {

    /** onLocationChanged. */
    void a(Location location);
}
