// Stand-in for the fused-location LocationListener: a plain listener interface.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
