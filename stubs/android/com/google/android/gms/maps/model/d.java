// Stand-in for the Maps MarkerOptions (minified name model.d): a plain holder for the position,
// anchor and title a marker is added with.
package com.google.android.gms.maps.model;

public class d {

    private LatLng position;
    private String title;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    public d() {
    }

    /** Position of the marker. */
    public d a(LatLng position) {
        this.position = position;
        return this;
    }

    /** Anchor point of the marker image (u, v in 0..1). */
    public d a(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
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

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
