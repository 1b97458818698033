// Stand-in for the Maps MarkerOptions (minified name model.d): a plain holder for the position
// and title a marker is added with (the anchor is taken and not kept: nothing is drawn).
package com.google.android.gms.maps.model;

public class d {

    private LatLng position;
    private String title;

    public d() {
    }

    /** Position of the marker. */
    public d a(LatLng position) {
        this.position = position;
        return this;
    }

    /** Anchor point of the marker image (u, v in 0..1). */
    public d a(float u, float v) {
        return this;
    }

    /** Title shown in the info window; the app keys its store data by it. */
    public d a(String title) {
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
