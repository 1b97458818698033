// Stand-in for a Play services API token (what GoogleApiClient.Builder is given, e.g. the
// location API): a plain marker object.
package com.google.android.gms.common.api;

public final class Api {
}
