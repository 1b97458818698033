// Stand-in for the fused-location LocationRequest: a plain holder for interval, fastest interval
// and priority (the stand-in client uses the interval as LocationManager's minimum time).
package com.google.android.gms.location;

public class LocationRequest {

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = 102;

    public LocationRequest() {
    }

    /** setInterval, in milliseconds. */
    public LocationRequest a(long millis) {
        this.interval = millis;
        return this;
    }

    /** setFastestInterval, in milliseconds. */
    public LocationRequest b(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    /** setPriority. */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
