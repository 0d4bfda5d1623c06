/*
 * Stand-in for Google Sign-In / Drive (play-services-auth, google-api-services-drive), which are
 * not served here: only the members the Drive test screen calls. Sign-in always fails (no Google
 * Play services); Drive keeps its files in a local folder.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
