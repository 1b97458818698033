// Stand-in for a Play services API token (what GoogleApiClient.Builder is given, e.g. the
// location API): a plain named marker object.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Api(" + name + ")";
    }
}
