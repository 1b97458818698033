// Stand-in for the Maps Marker (minified name model.c): draws nothing; keeps its options and tag
// and belongs to the stand-in map (com.google.android.gms.maps.c) until removed.
package com.google.android.gms.maps.model;

public class c {

    private final com.google.android.gms.maps.c map;
    private final LatLng position;
    private final String title;
    private final float anchorU;
    private final float anchorV;
    private Object tag;
    private boolean removed;

    /** Made by the stand-in map's a(d) (addMarker). */
    public c(com.google.android.gms.maps.c map, d options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    /** Removes the marker from its map. */
    public void a() {
        if (!removed) {
            removed = true;
            map.onMarkerRemoved(this);
        }
    }

    /** The marker's title (the store's NickName in this app). */
    public String b() {
        return title;
    }

    /** Sets the marker's tag. */
    public void a(Object tag) {
        this.tag = tag;
    }

    // Plain accessors for tests.

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isRemoved() {
        return removed;
    }

    public com.google.android.gms.maps.c getMap() {
        return map;
    }

    @Override
    public String toString() {
        return "Marker(" + title + " @ " + position + ")";
    }
}
