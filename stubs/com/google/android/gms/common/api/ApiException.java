/*
 * Stand-in for Google Sign-In / Drive (play-services-auth, google-api-services-drive), which are
 * not served here: only the members the Drive test screen calls. Sign-in always fails (no Google
 * Play services); Drive keeps its files in a local folder.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
