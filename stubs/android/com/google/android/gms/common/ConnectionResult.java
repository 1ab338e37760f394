/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, which cannot
 * run here. Only the members this app uses: the error code of a failed GoogleApiClient connection.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    /**
     * The location service that the stand-in GoogleApiClient hands on to is missing.
     */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
