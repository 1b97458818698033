// Stand-in for the Maps UI settings: draws nothing; records each flag the app sets, by the
// (minified) setter name the app calls: a(..) to e(..).
package com.google.android.gms.maps;

import java.util.HashMap;
import java.util.Map;

public final class UiSettings {

    private final Map<String, Boolean> flags = new HashMap<>();

    UiSettings() {
    }

    public void a(boolean enabled) {
        flags.put("a", enabled);
    }

    public void b(boolean enabled) {
        flags.put("b", enabled);
    }

    public void c(boolean enabled) {
        flags.put("c", enabled);
    }

    public void d(boolean enabled) {
        flags.put("d", enabled);
    }

    public void e(boolean enabled) {
        flags.put("e", enabled);
    }

    /** Test hook: the last value given to the setter of that name, or null if never called. */
    public Boolean getFlag(String setterName) {
        return flags.get(setterName);
    }
}
