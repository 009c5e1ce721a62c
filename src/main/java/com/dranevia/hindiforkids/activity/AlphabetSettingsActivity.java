/*
 * Hosts a preference screen inflated from R.xml.alphabet_settings, shown in the activity's content
 * view through the nested PreferenceFragmentCompat; the action bar's Up arrow closes the activity.
 */
package com.dranevia.hindiforkids.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.dranevia.hindiforkids.R;

/**
 * Switches for SHOW_ALPHABET_LETTER, SHOW_WORDS and NOTIFICATION, kept in the default
 * SharedPreferences that the pagers and the reminder read.
 */
public class AlphabetSettingsActivity extends AppCompatActivity {

    public static class AlphabetSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.alphabet_settings, rootKey);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores the one it had, and adding another would stack two screens.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AlphabetSettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled above; finishing returns to whatever activity
        // lies below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
