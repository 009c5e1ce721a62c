/*
 * Recomputes, from the default shared preferences, whether the user counts as an old user and as
 * premium, and keeps the results in public fields for subclasses. onCreate runs this each time the
 * activity is created.
 */
package com.dranevia.hindiforkids.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAdActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    public boolean isPremium;

    /**
     * IS_OLD_USER is stored with apply, which updates the in-memory preferences at once, so the
     * read below already sees the new value.
     */
    public void updateUserFlags() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored ad setting marks the user as an old user
        SharedPreferences.Editor e = !prefs.getString("ADSETTINGS", "").trim().isEmpty()
                ? prefs.edit().putBoolean("IS_OLD_USER", true)
                : prefs.edit().putBoolean("IS_OLD_USER", false);
        e.apply();

        // Any one of these flags counts as premium
        isPremium = prefs.getBoolean("IS_PREMIUM", false);
        if (!isPremium) {
            isPremium = prefs.getBoolean("IS_DONATED", false);
        }
        if (!isPremium) {
            isPremium = prefs.getBoolean("IS_OLD_USER", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateUserFlags();
    }
}
