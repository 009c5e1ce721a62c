/*
 * Shows R.layout.activity_update; openStore has the public one-View-argument form that a layout's
 * onClick attribute requires, and opens the store page of this app's own package.
 */
package com.dranevia.hindiforkids.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dranevia.hindiforkids.R;

/**
 * Tells that a newer version is out. Its button opens this package's store page; Back returns to
 * the home list below it.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
    }

    public void openStore(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
