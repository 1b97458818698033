// Stand-in for the fused-location LocationRequest: a plain holder for the interval (the stand-in
// client uses it as LocationManager's minimum time); the fastest interval and priority the app
// sets are accepted and not kept, as the stand-in client has no use for them.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000L;

    public LocationRequest() {
    }

    /** In milliseconds. */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** In milliseconds. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
