// Stand-in for the Maps MarkerOptions: a plain holder for the position
// and title a marker is added with (the anchor is taken and not kept: nothing is drawn).
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    /** Position of the marker. */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Anchor point of the marker image (u, v in 0..1). */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /** Title shown in the info window; the app keys its store data by it. */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
