// Stand-in for the fused-location LocationCallback: a plain callback that the stand-in
// FusedLocationProviderClient hands LocationResults to.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
