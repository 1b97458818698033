// Stand-in for the Google Maps GoogleMap: draws nothing; keeps markers, camera and listeners;
// the map type, the my-location flag and the UI flags are taken and not kept.
// Test hooks, acting as the user's finger on the map:
//   getMarkers() / findMarker(title)   the markers now on the map
//   tapMarker(m)                       as the real map: calls the marker-click listener;
//                                      unless it returns true, centres the camera on the marker
//                                      and shows its info window
//   tapInfoWindow()                    taps the shown info window: calls the info-window listener
//                                      which in MapsActivity opens StoreDetailActivity
//   clickMarker(m)                     both taps in a row (marker, then its info window)
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** A tap on a marker's info window. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** A tap on a marker; true means the tap was consumed. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private Marker infoWindowMarker;

    /** Made by SupportMapFragment. */
    public GoogleMap() {
    }

    // ---- members the app calls ----

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** Nothing is drawn, so the move is applied at once. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Called by Marker.remove(). */
    public void onMarkerRemoved(Marker marker) {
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
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The first marker on the map with that title, or null. */
    public Marker findMarker(String title) {
        for (Marker marker : markers) {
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
    public boolean tapMarker(Marker marker) {
        if (marker.isRemoved() || marker.getMap() != this) {
            throw new IllegalArgumentException("marker is not on this map: " + marker);
        }
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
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
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /**
     * The user's two taps: the marker, then (if its info window opened) the info window.
     * Returns true when the info window was tapped.
     */
    public boolean clickMarker(Marker marker) {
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
