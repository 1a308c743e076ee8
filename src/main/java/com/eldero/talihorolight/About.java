package com.eldero.talihorolight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen that only shows the about layout.
 */
public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
