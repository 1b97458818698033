// Stand-in for the Google Maps map object (minified name maps.c): draws nothing; keeps markers,
// camera and listeners; the map type, the my-location flag and the UI flags are taken and not
// kept.
// Test hooks, acting as the user's finger on the map:
//   getMarkers() / findMarker(title)   the markers now on the map
//   tapMarker(m)                       as the real map: calls the marker-click listener (c.b);
//                                      unless it returns true, centres the camera on the marker
//                                      and shows its info window
//   tapInfoWindow()                    taps the shown info window: calls the info-window listener
//                                      (c.a), which in MapsActivity opens StoreDetailActivity
//   clickMarker(m)                     both taps in a row (marker, then its info window)
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c {

    /** OnInfoWindowClickListener: a tap on a marker's info window. */
    public interface a {
        void a(com.google.android.gms.maps.model.c marker);
    }

    /** OnMarkerClickListener: a tap on a marker; true means the tap was consumed. */
    public interface b {
        boolean a(com.google.android.gms.maps.model.c marker);
    }

    private final List<com.google.android.gms.maps.model.c> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;
    private b markerClickListener;
    private a infoWindowClickListener;
    private com.google.android.gms.maps.model.c infoWindowMarker;

    /** Made by SupportMapFragment. */
    public c() {
    }

    // ---- members the app calls ----

    /** moveCamera. */
    public void a(CameraUpdate update) {
        apply(update);
    }

    /** animateCamera: nothing is drawn, so the move is applied at once. */
    public void b(CameraUpdate update) {
        apply(update);
    }

    /** setMapType. */
    public void a(int type) {
    }

    /** getUiSettings. */
    public UiSettings a() {
        return uiSettings;
    }

    /** setOnMarkerClickListener. */
    public void a(b listener) {
        this.markerClickListener = listener;
    }

    /** setOnInfoWindowClickListener. */
    public void a(a listener) {
        this.infoWindowClickListener = listener;
    }

    /** setMyLocationEnabled. */
    public void a(boolean enabled) {
    }

    /** addMarker. */
    public com.google.android.gms.maps.model.c a(com.google.android.gms.maps.model.d options) {
        com.google.android.gms.maps.model.c marker = new com.google.android.gms.maps.model.c(this, options);
        markers.add(marker);
        return marker;
    }

    /** Called by Marker.a() (remove). */
    public void onMarkerRemoved(com.google.android.gms.maps.model.c marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    // ---- test hooks ----

    /** The markers on the map, in the order they were added. */
    public List<com.google.android.gms.maps.model.c> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The first marker on the map with that title, or null. */
    public com.google.android.gms.maps.model.c findMarker(String title) {
        for (com.google.android.gms.maps.model.c marker : markers) {
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * A tap on the marker, as the real map handles it: the marker-click listener first; unless it
     * returns true, the camera centres on the marker and its info window opens (when it has a
     * title). Returns true when an info window is now shown for it.
     */
    public boolean tapMarker(com.google.android.gms.maps.model.c marker) {
        if (marker.isRemoved() || marker.getMap() != this) {
            throw new IllegalArgumentException("marker is not on this map: " + marker);
        }
        boolean consumed = markerClickListener != null && markerClickListener.a(marker);
        if (consumed) {
            return false;
        }
        if (marker.getPosition() != null) {
            apply(new CameraUpdate(marker.getPosition(), null));
        }
        if (marker.getTitle() != null) {
            infoWindowMarker = marker;
            return true;
        }
        return false;
    }

    /** A tap on the info window now shown: calls the info-window-click listener with its marker. */
    public void tapInfoWindow() {
        if (infoWindowMarker == null) {
            throw new IllegalStateException("no info window is shown");
        }
        if (infoWindowClickListener != null) {
            infoWindowClickListener.a(infoWindowMarker);
        }
    }

    /**
     * The user's two taps: the marker, then (if its info window opened) the info window.
     * Returns true when the info window was tapped.
     */
    public boolean clickMarker(com.google.android.gms.maps.model.c marker) {
        if (tapMarker(marker)) {
            tapInfoWindow();
            return true;
        }
        return false;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }
}
