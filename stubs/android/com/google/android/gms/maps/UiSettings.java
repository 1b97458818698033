// Stand-in for the Maps UI settings: draws nothing; takes each flag the app sets, by the setter
// name the app calls, and keeps none of them.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }
}
