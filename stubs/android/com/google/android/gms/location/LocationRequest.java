// Stand-in for the fused-location LocationRequest: a plain holder for the interval (the stand-in
// client uses it as LocationManager's minimum time); the fastest interval and priority the app
// sets are accepted and not kept, as the stand-in client has no use for them.
package com.google.android.gms.location;

public class LocationRequest {

    private long interval = 3600000L;

    public LocationRequest() {
    }

    /** setInterval, in milliseconds. */
    public LocationRequest a(long millis) {
        this.interval = millis;
        return this;
    }

    /** setFastestInterval, in milliseconds. */
    public LocationRequest b(long millis) {
        return this;
    }

    /** setPriority. */
    public LocationRequest a(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
