// Stand-in for the Play services ConnectionResult: only the type of the connection-failed
// callback's argument. The stand-in GoogleApiClient always connects, so none is ever made by the
// stand-ins.
package com.google.android.gms.common;

public class ConnectionResult {
}
