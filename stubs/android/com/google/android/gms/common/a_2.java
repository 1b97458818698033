// Stand-in for the Play services ConnectionResult (minified name common.a_2): a plain error code.
// The stand-in GoogleApiClient always connects, so none is ever made by the stand-ins.
package com.google.android.gms.common;

public class a_2 {

    private final int errorCode;

    public a_2(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
