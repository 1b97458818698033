// Stand-in for the Maps Marker (minified name model.c): draws nothing; keeps its position and
// title and belongs to the stand-in map (com.google.android.gms.maps.c) until removed.
package com.google.android.gms.maps.model;

public class c {

    private final com.google.android.gms.maps.c map;
    private final LatLng position;
    private final String title;
    private boolean removed;

    /** Made by the stand-in map's a(d) (addMarker). */
    public c(com.google.android.gms.maps.c map, d options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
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

    /** Sets the marker's tag (not kept: nothing reads it back). */
    public void a(Object tag) {
    }

    // Plain accessors for the stand-in map.

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isRemoved() {
        return removed;
    }

    public com.google.android.gms.maps.c getMap() {
        return map;
    }
}
