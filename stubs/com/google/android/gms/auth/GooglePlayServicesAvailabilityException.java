/*
 * Stand-in for the Google Play services sign-in service: Google sign-in is a service, so it is
 * not rebuilt here. A recoverable token failure caused by the state of Play services, with its
 * status code. Only google-api-client-android refers to it; the stand-in never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
