/*
 * Drives the app against the in-process ApiServer to check the paths that need the network: the
 * consent dialog and its privacy-policy link, the share text taken from remote config, the update
 * page with donation re-posting, and the server's handling of install ids. Each test calls online
 * or offline before startApp. Server replies arrive asynchronously, so each test waits with
 * waitForRemoteConfig or on the answered counter before reading preferences.
 * BillingClient.setOwnedPurchases seeds the billing client so that revalidation finds a donation
 * in the purchase history.
 */
package com.dranevia.hindiforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.billingclient.api.BillingClient;
import com.dranevia.hindiforkids.activity.BrowserActivity;
import com.dranevia.hindiforkids.activity.MainActivity;
import com.dranevia.hindiforkids.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OnlineTest extends AppTestBase {

    @Test
    public void onlineStartAsksConsentWhosePolicyButtonOpensTheBrowserAndAcceptingStoresIt() throws Exception {
        online(1);
        MainActivity main = startApp();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The consent text is read from the dialog's R.id.exitview and must equal the English
        // string terms_dialog_desc_en.
        assertEquals(main.getString(R.string.terms_dialog_desc_en), ((TextView) consent.findViewById(R.id.exitview)).getText().toString());
        // The neutral button is the policy link. The test expects it to start a BrowserActivity
        // titled Privacy Policy with the up arrow enabled, and pressing home there must finish
        // that activity.
        consent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        BrowserActivity browser = follow(main, BrowserActivity.class);
        assertEquals("Privacy Policy", browser.getSupportActionBar().getTitle());
        assertTrue((browser.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(browser).clickMenuItem(android.R.id.home);
        assertTrue(browser.isFinishing());

        // Pressing an AlertDialog button dismisses the dialog, so returning from the browser must
        // show a new consent dialog. assertNotSame rules out the first instance being shown again.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(consent, again);
        assertTrue(again.isShowing());
        // Accepting must write true under isGdprAgreed and close the dialog. The final
        // waitForRemoteConfig lets the remote config request made by this online start complete
        // before the test ends.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs().getBoolean("isGdprAgreed", false));
        assertFalse(again.isShowing());
        waitForRemoteConfig();
    }

    @Test
    public void shareSendsTheServersShareTextElseThePromoUrl() throws Exception {
        // The active network is saved before offline() so that it can be put back before the
        // online half of this test starts the app again.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        MainActivity main = startApp();
        tap(main, R.string.share);
        // With no server reply, sharing falls back to the app_promo_url string.
        assertEquals(main.getString(R.string.app_promo_url), started(main).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        online(1);
        main = startApp();
        waitForRemoteConfig();
        tap(main, R.string.share);
        // Once remote config has arrived, the share text is the server's shareText field.
        // ApiServer returns that field exactly as it was given when the server was started for
        // this run.
        assertEquals("Share text 1", started(main).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void remoteConfigOpensTheUpdatePageAndRevalidationPostsADonationAndUnlocksHome() throws Exception {
        // With online(2), the test expects MainActivity to follow on to UpdateActivity. Its update
        // button must open the market details page for this package.
        online(2);
        BillingClient.setOwnedPurchases("donation_small");
        MainActivity main = startApp();
        waitForRemoteConfig();
        UpdateActivity update = follow(main, UpdateActivity.class);
        tap(update, R.string.update);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), started(update).getData());

        // Revalidation of the owned donation_small runs asynchronously, so the test polls for
        // POST_DONATION_TO_SERVER first. A donation sets IS_DONATED but not IS_PREMIUM, and
        // lockedRows is still 0, so a donation alone unlocks every home row.
        waitFor(() -> prefs().getBoolean("POST_DONATION_TO_SERVER", false));
        assertTrue(prefs().getBoolean("IS_DONATED", false));
        assertFalse(prefs().getBoolean("IS_PREMIUM", false));
        assertEquals(0, lockedRows(main));
        // ApiServer recorded this form only because its install id was one the server had issued.
        // The form must carry rePost=Y and a productDetails field that names the sku.
        assertEquals("Y", server.donations().get(0).get("rePost"));
        assertTrue(server.donations().get(0).get("productDetails").contains("donation_small"));
    }

    @Test
    public void serverKeepsAKnownInstallIdAndRefusesTheDonationOfAnUnknownOne() throws Exception {
        // The first start obtains an install id from ApiServer. The second start sends that id
        // back, and the server keeps ids it knows, so the stored id must not change.
        online(1);
        startApp();
        waitForRemoteConfig();
        String installId = prefs().getString("appInstallId", "0");
        int before = answered.get();
        MainActivity main = startApp();
        // The test waits until answered grows past its value from before the second start, then
        // compares the ids.
        waitFor(() -> answered.get() > before);
        assertEquals(installId, prefs().getString("appInstallId", "0"));
        // With both sides on the same version, the second start must not launch any activity, the
        // update page included.
        assertFalse("no update for the same version", shadowOf(main).getNextStartedActivity() != null);

        // ApiServer never issued this id, so it answers status F and records nothing. The app must
        // still set IS_DONATED but end with POST_DONATION_TO_SERVER false. The lookup's default of
        // true makes the check fail unless false was actually written.
        prefs().edit().putString("appInstallId", "unknown-install").commit();
        BillingClient.setOwnedPurchases("donation_small");
        int posted = answered.get();
        new BillingManager(main).connect();
        waitFor(() -> answered.get() > posted);
        assertTrue(prefs().getBoolean("IS_DONATED", false));
        assertFalse(prefs().getBoolean("POST_DONATION_TO_SERVER", true));
        assertTrue(server.donations().isEmpty());
    }
}
