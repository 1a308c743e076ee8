/*
 * Shows the expired screen, whose only action is the sync button; tapping it opens
 * Upload2GoogleDrive, and this activity stays on the back stack beneath it because it is never
 * finished.
 */
package com.eldero.talihorolight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Expired extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expired);

        findViewById(R.id.sync).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Expired.this, Upload2GoogleDrive.class);
                startActivity(i);
            }
        });
    }
}
