// Stand-in for the Maps OnMapReadyCallback: called with the map once SupportMapFragment has it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
