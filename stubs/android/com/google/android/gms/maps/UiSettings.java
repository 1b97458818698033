// Stand-in for the Maps UI settings: draws nothing; takes each flag the app sets, by the
// (minified) setter name the app calls: a(..) to e(..), and keeps none of them.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }
}
