/*
 * Stand-in for the Google Play services sign-in service: Google sign-in is a service, so it is
 * not rebuilt here. A token failure the user can fix; getIntent() is the screen to start for it.
 * The GoogleAuthUtil stand-in never throws it, but the app and google-api-client-android catch it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** Returns a copy, so a caller that sets flags on it does not change this exception. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
