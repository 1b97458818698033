// Stand-in for the fused-location LocationCallback (minified name location.d): a plain callback
// that the stand-in client (location.b) hands LocationResults to.
package com.google.android.gms.location;

public abstract class d {

    /** onLocationResult. */
    public void a(LocationResult result) {
    }
}
