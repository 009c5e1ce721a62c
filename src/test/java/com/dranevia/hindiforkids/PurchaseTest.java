/*
 * Exercises the purchase paths offline against the billing client: the remove-ads button, the
 * Donate screen's cancelled and finished flows, the purchase signature check, and the three-day
 * gap between revalidations. The billing client answers USER_CANCELED unless setOwnedPurchases or
 * setFinishedPurchase was called, so each test seeds it before driving the Donate screen or
 * BillingManager. Premium state is read back through the IS_PREMIUM preference and through
 * lockedRows on the home list.
 */
package com.dranevia.hindiforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.dranevia.hindiforkids.activity.DonateActivity;
import com.dranevia.hindiforkids.activity.MainActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PurchaseTest extends AppTestBase {

    @Test
    public void removeAdsTapWarnsLongPressOpensDonateAndAnOwnedPurchaseUnlocksHome() {
        offline();
        MainActivity main = startApp();
        // A plain tap on remove-ads only shows the pro_long_press_desc hint in a dialog and does
        // not open any purchase screen.
        main.findViewById(R.id.removeads).performClick();
        assertEquals(main.getString(R.string.pro_long_press_desc), message(latestDialog()));

        // With nothing seeded, the purchase flow ends USER_CANCELED. The app then shows a dialog
        // mentioning cancelled, and confirming it finishes the Donate screen without granting
        // premium.
        DonateActivity donate = buyOnDonateScreen(main);
        assertTrue(message(latestDialog()).contains("cancelled"));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(donate.isFinishing());
        assertFalse(prefs().getBoolean("IS_PREMIUM", false));

        // After restoreOnDonateScreen, IS_PREMIUM must be true and no home row locked. The
        // remove-ads button's parent must be INVISIBLE, which hides it but keeps its space, rather
        // than GONE.
        main = restoreOnDonateScreen();
        assertTrue(prefs().getBoolean("IS_PREMIUM", false));
        assertEquals(0, lockedRows(main));
        assertEquals(View.INVISIBLE, ((View) main.findViewById(R.id.removeads).getParent()).getVisibility());
    }

    @Test
    public void aFinishedPurchaseStopsAtTheSignatureCheckAndCloseLeaves() {
        offline();
        MainActivity main = startApp();
        // This finished purchase comes back OK but with an empty signature, which cannot verify.
        // So no dialog appears, premium stays off, and the screen stays open until close is
        // tapped.
        BillingClient.setFinishedPurchase("remove_ads");
        DonateActivity donate = buyOnDonateScreen(main);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs().getBoolean("IS_PREMIUM", false));
        assertFalse(donate.isFinishing());
        donate.findViewById(R.id.close_dialog).performClick();
        assertTrue(donate.isFinishing());
    }

    @Test
    public void signatureCheckPassesOnlyASignatureOfTheKey() throws Exception {
        // A fresh 2048-bit RSA pair signs the purchase JSON with SHA1withRSA. The key is handed
        // over as Base64 of the public key's X.509 encoding.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String data = "{\"productId\":\"remove_ads\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(SignatureVerifier.verifyPurchase(key, data, signature));
        // Replacing every 0 with 1 changes purchaseState, so the same signature must fail. Empty
        // data and a null signature must give false rather than throw.
        assertFalse(SignatureVerifier.verifyPurchase(key, data.replace('0', '1'), signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, "", signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, data, null));
        // The app's own licenseKey must not accept a signature made with the test key. An
        // IllegalArgumentException raised on the way is also counted as a refusal.
        boolean appKeyPasses;
        try {
            appKeyPasses = SignatureVerifier.verifyPurchase(SignatureVerifier.licenseKey, data, signature);
        } catch (IllegalArgumentException refused) {
            appKeyPasses = false;
        }
        assertFalse(appKeyPasses);
    }

    @Test
    public void revalidationWaitsThreeDaysAfterACheck() {
        offline();
        MainActivity main = startApp();
        BillingClient.setOwnedPurchases("remove_ads");
        // A day is 86,400,000 ms. A check two days ago is inside the three-day gap, so
        // connectIfDue must leave IS_PREMIUM false even though remove_ads is owned.
        long day = 24 * 60 * 60 * 1000L;
        prefs().edit().putLong("LAST_PURCHASE_VALIDATED_TIME", System.currentTimeMillis() - 2 * day).commit();
        new BillingManager(main).connectIfDue();
        idle();
        assertFalse(prefs().getBoolean("IS_PREMIUM", false));

        // Four days back is past the gap. Revalidation must find remove_ads, set premium and store
        // a check time no earlier than start.
        long start = System.currentTimeMillis();
        prefs().edit().putLong("LAST_PURCHASE_VALIDATED_TIME", start - 4 * day).commit();
        new BillingManager(main).connectIfDue();
        idle();
        assertTrue(prefs().getBoolean("IS_PREMIUM", false));
        assertTrue(prefs().getLong("LAST_PURCHASE_VALIDATED_TIME", 0) >= start);
    }
}
