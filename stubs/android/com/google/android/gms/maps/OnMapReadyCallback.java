// Stand-in for the Maps OnMapReadyCallback (minified name maps.e): called with the map once
// SupportMapFragment has it.
package com.google.android.gms.maps;

public interface e {

    void a(c map);
}
