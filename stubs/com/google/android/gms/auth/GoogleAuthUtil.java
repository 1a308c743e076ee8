/*
 * Stand-in for the Google Play services sign-in service: Google sign-in is a service, so it is
 * not rebuilt here. getToken hands back a plain token, "token-<account name>", for any named
 * account and throws GoogleAuthException when there is no account or name. It does no network
 * or consent step and works on any thread, the main thread included (the real service refuses
 * the main thread; Upload2GoogleDrive calls it there after request code 10). Tokens are derived
 * from the name, so clearToken has nothing to forget. Only the members that the app and
 * google-api-client-android call are here.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        if (account == null)
            throw new GoogleAuthException("No account given");
        return getToken(context, account.name, scope);
    }

    /** Called by GoogleAccountCredential.getToken() before every Drive request. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty())
            throw new GoogleAuthException("No account name given");
        return "token-" + accountName;
    }

    /** Called by google-api-client-android on an HTTP 401 before it retries once. */
    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
    }

    /** Nothing to ask for: every named account already has access. */
    public static void requestGoogleAccountsAccess(Context context) throws IOException, GoogleAuthException {
    }
}
