/*
 * An activity that only shows the permit layout and has no further logic.
 */
package com.eldero.talihorolight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Permit extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permit);
    }
}
