/*
 * Locked screen that shows a code built from the stored license key, lets the user copy and share
 * it, and accepts an unlock code. onCreate requests permissions and makes sure an account name is
 * stored in the "emailID" preference, either through the account picker or by scanning device
 * accounts. onActivityResult stores the picked account and refreshes the code. A matching unlock
 * code is saved, sets StaticDeclaration.TALI and moves on to the choice screen.
 */
package com.eldero.talihorolight;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.AccountPicker;

import java.util.regex.Pattern;

public class Locked extends AppCompatActivity implements View.OnClickListener {
    Utilities utilities;
    String whichOne;
    int REQUEST_CODE = 1;
    boolean alreadyRecreated = false;
    public static final int RequestPermissionCode  = 1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utilities = new Utilities(this);
        // The "screenON" preference decides whether this screen keeps the display awake.
        if(utilities.getBooleanPreferences("screenON"))
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
// The layout is set only when the launching intent carries the name TALI; the views looked up
// below come from that layout.
if(getIntent().getExtras().getString("name").equals("TALI"))
{
    setContentView(R.layout.tali_locked);
    whichOne = "TALI";
}
        // Runs before the code is shown, so that a stored account can be placed into
        // StaticDeclaration.emailID first.
        setPermission();
        if(StaticDeclaration.emailID != null && !StaticDeclaration.emailID.isEmpty()) {
            final TextView code = (TextView) findViewById(R.id.code);
            // Utilities computes the shown code from the license preference key.
            code.setText(utilities.getCodeForUnlocking("DivyaChakshu_TALILicense"));
            code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before API 11 only the older text ClipboardManager exists; newer devices set
                    // a plain-text ClipData.
                    if (Build.VERSION.SDK_INT < 11) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(code.getText().toString());
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied Text", code.getText().toString());
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(Locked.this, "Key copied to clipboard", Toast.LENGTH_SHORT).show();

                    // After copying, the code is also offered to any app that accepts plain text.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, code.getText().toString());
                    startActivity(Intent.createChooser(sharingIntent, "Sharing Options:"));

                }
            });
        }
        Button unlock = (Button) findViewById(R.id.unlock);
        unlock.setOnClickListener(this);
    }

    /**
     * Forces the root layout to redraw, both directly and through a posted invalidate, which may
     * be called from any thread.
     */
    private void ReCreate()
    {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        ll.invalidate();
    ll.postInvalidate();
    }

    @Override
    public void onClick(View v)
    {
        EditText unlock = (EditText) findViewById(R.id.unlock_code);
        // Utilities checks the entered text against the same license key; on a match it is stored
        // under that key.
        if(utilities.decryptAndMatch("DivyaChakshu_TALILicense", unlock.getText().toString()))
        {
            utilities.setStringPreferences("DivyaChakshu_TALILicense", unlock.getText().toString());
            StaticDeclaration.TALI = true;
            // finish() removes this screen, so pressing back on the choice screen does not return
            // here.
            Intent intent = new Intent(this,choice.class);
            startActivity(intent);
        finish();
        }
        else
            Toast.makeText(this,"Unlock Code does not match. Please retry", Toast.LENGTH_LONG).show();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.back,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem m)
    {
        int id = m.getItemId();
        if(id == R.id.action_back)
        {
            onBackPressed();
        }
        // Every item is reported as handled, including items other than back.
        return true;
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The request is asynchronous: the answer arrives in onRequestPermissionsResult while
     * setPermission carries straight on.
     */
    public void EnableRuntimePermission(){
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET
                }, RequestPermissionCode);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the account picker uses REQUEST_CODE. Any other result, including a cancelled
        // picker, sends the user to Permit and closes this screen.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if(!accountName.isEmpty()) {
                utilities.setStringPreferences("emailID", accountName);
            }
            TextView code = (TextView) findViewById(R.id.code);
            // The code is recomputed after the new account is stored.
            if(whichOne.equals("TALI"))
                code.setText(utilities.getCodeForUnlocking("DivyaChakshu_TALILicense"));
        }
        else
        {
            Intent intent = new Intent(this,Permit.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // The indexes follow the request order: 0 is GET_ACCOUNTS and 1 is
                    // READ_PHONE_STATE. The toast appears only when the first is denied and the
                    // second is granted.
                    boolean AccountsPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!AccountsPermission && StoragePermission) {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    private void setPermission()
    {
        EnableRuntimePermission();
        try {
            AccountManager accountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                Log.d("TALI" , "No email IDs found");
            }
            String emailID = utilities.getStringPreferences("emailID");
            // The picker starts only when no account is stored, and its result comes back later
            // through onActivityResult.
            if(emailID.isEmpty()) {
                Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                        true, null, null, null, null);
                startActivityForResult(intent, REQUEST_CODE);


                // These Google-type accounts are only logged.
                Account[] accounts = accountManager.getAccountsByType("com.google");
                for (Account account : accounts) {
                    if (account.type.equalsIgnoreCase("com.google")) {
                        Log.d("TALI emails", account.name);
                    }
                }

                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                AccountManager manager = AccountManager.get(this);
                // A null type asks for accounts of every type. The first whose name matches the
                // email pattern is stored at once, before the picker returns.
                Account[] gmailAccount = manager.getAccountsByType(null);

                for (Account account : gmailAccount) {
                    if (emailPattern.matcher(account.name).matches()) {

                        utilities.setStringPreferences("emailID", account.name);
                        StaticDeclaration.emailID = account.name;
                        break;
                    }
                }
            }
            // Re-read from preferences so the static field matches the stored value, whichever
            // path set it.
            StaticDeclaration.emailID = utilities.getStringPreferences("emailID");
        }
        catch (ActivityNotFoundException e)
        {
            // Raised when no activity can handle the picker intent.
            Toast.makeText(this,"Google-play-services are missing? cannot login by google",Toast.LENGTH_LONG).show();
        }
    }


}
