/*
 * Lets the user upload or download data to Google Drive through GoogleDriveSync once a Google
 * account is chosen. The account name is kept in the "emailID" preference; if it is missing, the
 * system account picker is launched and its result arrives in onActivityResult. onCreate builds an
 * OAuth2 credential with the Drive scope and requests a token in the background, which triggers
 * the consent screen when needed. onActivityResult handles request codes CHOOSE_ACCOUNT, 10 and 2.
 * onClick checks connectivity, resolves the account, and calls sync with mode 0 for upload or 1
 * for download.
 */
package com.eldero.talihorolight;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.IOException;
import java.util.Collections;

public class Upload2GoogleDrive extends AppCompatActivity implements OnClickListener {
    /**
     * Request code for the account picker, checked in onActivityResult.
     */
    private static final int CHOOSE_ACCOUNT = 0;

    private GoogleDriveSync sync;
    private GoogleAccountManager gam;
    /**
     * May be null or empty until the picker returns a name.
     */
    private String accountName;
    private Utilities utilities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);

        findViewById(R.id.upload).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        TextView tv=findViewById(R.id.internetStatus);
        // The status is evaluated only here and in onClick, so it does not follow later
        // connectivity changes.
        tv.setText("Offline");
        if(isNetworkAvailable())
            tv.setText("Online");

        utilities=new Utilities(this);
        accountName=utilities.getStringPreferences("emailID");

        // The picker runs asynchronously, so the rest of onCreate proceeds with the name as it was
        // read, which may be empty; the token is then requested once the picker returns a name.
        if(accountName==null || accountName.isEmpty())
            chooseAccount();

        gam=new GoogleAccountManager(this);

        sync = new GoogleDriveSync(this,accountName);

        // Initialize credentials.
        sync.mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Collections.singleton("https://www.googleapis.com/auth/drive"));

        sync.mCredential.setSelectedAccountName(accountName);

        TextView textInfo = findViewById(R.id.emailID);
        textInfo.setText(accountName);

        if(gam.getAccountByName(accountName)!=null)
            getCredentialToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void chooseAccount() {

        // Only accounts of type "com.google" are offered, and no account is preselected.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        Log.d("TALI", "Requesting permission");
        startActivityForResult(intent, CHOOSE_ACCOUNT);
    }

    private void getCredentialToken() {
        // The token is fetched on a background thread. On UserRecoverableAuthException the consent
        // intent is started with request code 10, and the token is fetched again when that result
        // returns OK.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // This default message remains the result on the GoogleAuthException path, because
                // that catch does not reassign token.
                String token="Experiencing Issue with Credential GoogleAuthException";
                try {

                    GoogleAuthUtil.getToken(Upload2GoogleDrive.this, gam.getAccountByName(accountName), "oauth2:https://www.googleapis.com/auth/drive");
                    token="Done";
                }catch (UserRecoverableAuthException userRecoverableAuthException) {
                    Log.d("TALI", "Request for the permission");
                    Intent recoveryIntent = userRecoverableAuthException.getIntent();
                    // Started without NEW_TASK, which would return RESULT_CANCELED at once.
                    startActivityForResult(recoveryIntent,10);
                    token="";
                } catch (IOException e) {
                    Log.d("TALI","Experiencing Issue with Credential IOException");
                    token="Experiencing Issue with Credential IOException";
                } catch (GoogleAuthException e) {
                    Log.d("TALI","Experiencing Issue with Credential GoogleAuthException");
                }
                return token;
            }
        }.execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is started from checkForAuthorization. A cancel only shows a message, while any
        // other non-OK result reopens the account picker.
        if (requestCode==2 && resultCode==RESULT_CANCELED)
            Toast.makeText(this,"Without Permission, cannot use Google Drive Sync. So please provide the permission", Toast.LENGTH_LONG).show();
        else if (requestCode==2 && resultCode!=RESULT_OK) {
            chooseAccount();
            Toast.makeText(this,"Something went wrong, please try again later",Toast.LENGTH_LONG).show();
        }else if(requestCode==CHOOSE_ACCOUNT && resultCode==RESULT_OK) {

            // The chosen name is saved, so later launches skip the picker. The sync object and its
            // credential are rebuilt for the new name.
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            utilities.setStringPreferences("emailID",accountName);

            TextView textInfo = findViewById(R.id.emailID);
            textInfo.setText(accountName);

            sync = new GoogleDriveSync(this,accountName);
            sync.mCredential = GoogleAccountCredential.usingOAuth2(
                    getApplicationContext(), Collections.singleton("https://www.googleapis.com/auth/drive"));
            sync.mCredential.setSelectedAccountName(accountName);
            getCredentialToken();
        }else if(requestCode==CHOOSE_ACCOUNT)
            Log.d("TALI","Account Information could not be retrieved resultCode = "+resultCode);
        else if(requestCode==10  && resultCode==RESULT_OK){
            Log.d("TALI","Generating Token again");

            // The token call may not run on the UI thread, so it runs on a background one.
            AsyncTask.execute(() -> {
                try {
                    sync.mCredential.getToken();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                }
            });
        }

    }
    /**
     * Requests a Drive token for accountName on a background thread and returns null at once for
     * an empty name. A UserRecoverableAuthException starts its intent with request code 2.
     */
    private void checkForAuthorization() {
        new AsyncTask<String, Void, Void>(){

            @Override
            protected Void doInBackground(String... emails) {
                getAccessToken(emails[0]);
                return null;
            }

            private String getAccessToken(String email) {
                Account account = null;
                try {
                    GoogleAccountManager manager = new GoogleAccountManager(getApplicationContext());
                    if(email==null || email.isEmpty())
                        return null;

                    String scope = "oauth2:https://www.googleapis.com/auth/drive";
                    GoogleAuthUtil.requestGoogleAccountsAccess(Upload2GoogleDrive.this);
                    account = manager.getAccountByName(email);
                    return GoogleAuthUtil.getToken(getApplicationContext(), manager.getAccountByName(email), scope);
                } catch (UserRecoverableAuthIOException e) {
                    Log.d("TALI","Came Here for UserRecoverableAuthIOException");
                    Intent intent = e.getIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    try {
                        // After the consent activity is started, the token request is retried with
                        // the account looked up before the exception.
                        return GoogleAuthUtil.getToken(getApplicationContext(), account, "oauth2:https://www.googleapis.com/auth/drive");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (GoogleAuthException e1) {
                        e1.printStackTrace();
                    }

                }catch (UserRecoverableAuthException userRecoverableAuthException) {
                    startActivityForResult(userRecoverableAuthException.getIntent(), 2);
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(accountName);
    }

    @Override
    public void onClick(View view) {
        // Nothing is started when offline. Only the online state is written back to the status
        // view.
        if(!isNetworkAvailable()) {
            Toast.makeText(this,"Internet is required for the operation, please connect to Wifi or Mobile Data and try again",Toast.LENGTH_LONG).show();
            return;
        }else
            ((TextView)findViewById(R.id.internetStatus)).setText("Online");

        // The lookup gives null when no account is chosen or it is not on the phone; then a message
        // is shown and neither action runs.
        Account account = gam.getAccountByName(accountName);
        if(account==null) {
            Toast.makeText(this,"You dont have an gmail account or your email ID could not be retrieved. So cannot upload or download. Please configure gmail account on the phone and retry",Toast.LENGTH_LONG).show();
            return;
        }

        // Upload passes mode 0 and download passes mode 1.
        switch(view.getId()) {
            case R.id.upload:
                sync.getAndUseAuthTokenInAsyncTask(account,sync.UPLOAD);
                break;
            case R.id.download:
                sync.getAndUseAuthTokenInAsyncTask(account,sync.DOWNLOAD);
                break;
        }
    }

}
