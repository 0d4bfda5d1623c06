/*
 * Stand-in for Google Sign-In / Drive (play-services-auth, google-api-services-drive), which are
 * not served here: only the members the Drive test screen calls. Sign-in always fails (no Google
 * Play services); Drive keeps its files in a local folder.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    /**
     * Always fails here: without Google Play services there is no signed-in account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<>(null, new ApiException(12500, "Google Sign-In is not available"));
    }
}
