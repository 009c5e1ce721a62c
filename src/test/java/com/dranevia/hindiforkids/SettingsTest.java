/*
 * Tests the settings dashboard reached from the home screen: restoring purchases online and
 * offline, the link, share and feedback entries, and the alphabet settings whose SHOW_WORDS switch
 * changes the letter pages once the app restarts. openSettings taps the settings entry and follows
 * to SettingsDashboard, so each test begins with startApp. Each entry is judged by the intent it
 * starts, read back with started.
 */
package com.dranevia.hindiforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.dranevia.hindiforkids.activity.AlphabetSettingsActivity;
import com.dranevia.hindiforkids.activity.MainActivity;
import com.dranevia.hindiforkids.activity.SettingsDashboard;
import com.dranevia.hindiforkids.activity.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    private SettingsDashboard openSettings(MainActivity main) {
        tap(main, R.string.settings);
        return follow(main, SettingsDashboard.class);
    }

    @Test
    public void restorePurchasesFindsTheOwnedPurchaseAndRestartsTheApp() throws Exception {
        online(1);
        MainActivity main = startApp();
        waitForRemoteConfig();
        // remove_ads is seeded only after the app has started, so it is the restore click that
        // finds it. A successful restore shows a toast, sets IS_PREMIUM and starts the launch
        // activity again, and the restarted home then has no locked row.
        BillingClient.setOwnedPurchases("remove_ads");
        SettingsDashboard settings = openSettings(main);
        settings.findViewById(R.id.restore).performClick();
        idle();
        assertEquals("Restore Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("IS_PREMIUM", false));
        Intent restart = started(settings);
        assertEquals(launchIntent().getComponent(), restart.getComponent());
        assertEquals(0, lockedRows(startApp(restart)));
    }

    @Test
    public void restoreTellsWhenNothingIsOwnedOrTheDeviceIsOffline() throws Exception {
        online(1);
        MainActivity main = startApp();
        waitForRemoteConfig();
        SettingsDashboard settings = openSettings(main);
        settings.findViewById(R.id.restore).performClick();
        idle();
        // With nothing seeded, the purchase history is empty, so restore shows this toast and
        // starts nothing.
        assertEquals("No Items to Restore", ShadowToast.getTextOfLatestToast());
        assertNull(started(settings));

        // No idle runs before this assertion, yet the offline toast is already there, so the
        // connectivity check is made before any billing reply.
        offline();
        openSettings(main).findViewById(R.id.restore).performClick();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardLinksOpenTheirPagesAndFeedbackCarriesTheDeviceDetails() {
        offline();
        SettingsDashboard settings = openSettings(startApp());
        // Each tap is checked by the intent it starts. The more-apps link uses the market scheme,
        // Facebook uses https, rate us opens this package's details page, and share sends the
        // promo URL because the app is offline.
        tap(settings, R.string.abcd_app);
        assertEquals(Uri.parse(settings.getString(R.string.abcd_app_url)), started(settings).getData());
        tap(settings, R.string.facebook);
        assertEquals("https", started(settings).getData().getScheme());
        tap(settings, R.string.more_apps);
        assertEquals("market", started(settings).getData().getScheme());
        tap(settings, R.string.rate_us);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), started(settings).getData());
        tap(settings, R.string.share);
        assertEquals(settings.getString(R.string.app_promo_url), started(settings).getStringExtra(Intent.EXTRA_TEXT));
        tap(settings, R.string.alphabet_settings);
        assertEquals(AlphabetSettingsActivity.class.getName(), started(settings).getComponent().getClassName());

        // The feedback intent carries the mail intent in EXTRA_INTENT, as a chooser does. The body
        // must list the Android release, then app version 1.0 and code 1, each followed by a
        // newline.
        tap(settings, R.string.feedback);
        Intent mail = started(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Android Version: " + Build.VERSION.RELEASE + "\n"));
        assertTrue(body, body.contains("App Version: 1.0\nApp Version Code: 1\n"));
    }

    @Test
    public void turningWordsOffRestartsTheAppAndThePagersHideWords() {
        offline();
        MainActivity main = startApp();
        SettingsDashboard settings = openSettings(main);
        tap(settings, R.string.alphabet_settings);
        AlphabetSettingsActivity alphabet = follow(settings, AlphabetSettingsActivity.class);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                alphabet.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // All three switches must start checked.
        for (String key : new String[] {"SHOW_ALPHABET_LETTER", "SHOW_WORDS", "NOTIFICATION"}) {
            assertTrue(key, ((TwoStatePreference) screen.findPreference(key)).isChecked());
        }
        ((TwoStatePreference) screen.findPreference("SHOW_WORDS")).performClick();
        shadowOf(alphabet).clickMenuItem(android.R.id.home);
        assertTrue(alphabet.isFinishing());

        settings.onBackPressed();
        MainActivity restarted = startApp(started(settings));
        // Row 0 of the home list, then the view tagged 0, opens the pager. Page 1 is built
        // directly through the adapter, so its views can be read without scrolling.
        clickRow(homeList(restarted), 0);
        byTag(restarted, "0").performClick();
        ViewPagerActivity pages = follow(restarted, ViewPagerActivity.class);
        ViewPager pager = pages.findViewById(R.id.pager);
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        // With words off, the sentences view is INVISIBLE, keeping its space, while topLeftText
        // stays visible.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.sentences).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.topLeftText).getVisibility());
    }
}
