/*
 * Stand-in for the Google Play services sign-in service: Google sign-in is a service, so it is
 * not rebuilt here. This is the checked failure of a token request, as thrown by the
 * GoogleAuthUtil stand-in and caught by the app and by google-api-client-android.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException() {
        super();
    }

    public GoogleAuthException(String message) {
        super(message);
    }

    public GoogleAuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public GoogleAuthException(Throwable cause) {
        super(cause);
    }
}
