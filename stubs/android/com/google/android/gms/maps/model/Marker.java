// Stand-in for the Maps Marker: draws nothing; keeps its position and title and belongs to the
// stand-in GoogleMap until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private boolean removed;

    /** Made by the stand-in map's addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    /** Removes the marker from its map. */
    public void remove() {
        if (!removed) {
            removed = true;
            map.onMarkerRemoved(this);
        }
    }

    /** Sets the marker's tag (not kept: nothing reads it back). */
    public void setTag(Object tag) {
    }

    /** The marker's title (the store's NickName in this app). */
    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isRemoved() {
        return removed;
    }

    public GoogleMap getMap() {
        return map;
    }
}
