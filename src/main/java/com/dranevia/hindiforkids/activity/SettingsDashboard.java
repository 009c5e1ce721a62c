/*
 * Acts as a settings hub: restoring purchases, opening store, social and feedback targets, sharing
 * the app, and opening alphabet settings, with most actions in methods that take a View. onCreate
 * snapshots the SHOW_ALPHABET_LETTER and SHOW_WORDS preferences and the network status once.
 * Leaving by back or up compares the snapshots with the current preference values and relaunches
 * the app's launch intent when either value has changed. The activity registers itself with App
 * under key 0 and removes that key in onDestroy.
 */
package com.dranevia.hindiforkids.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranevia.hindiforkids.BillingManager;
import com.dranevia.hindiforkids.PurchaseCallback;
import com.dranevia.hindiforkids.R;
import com.dranevia.hindiforkids.utils.App;
import com.dranevia.hindiforkids.utils.AppInfo;
import com.dranevia.hindiforkids.utils.NetworkStatus;

public class SettingsDashboard extends AppCompatActivity
{
    /**
     * Assigned in onCreate and again in restorePurchases; ShareApp relies on it already being set.
     */
    private SharedPreferences preferences;
    /**
     * Value of SHOW_ALPHABET_LETTER when the screen opened, compared on exit to detect a change.
     */
    private boolean showAlphabet;
    /**
     * Value of SHOW_WORDS when the screen opened, used the same way as showAlphabet.
     */
    private boolean showWords;
    /**
     * Set once in onCreate. restorePurchases acts only on "ONLINE" or "OFFLINE", ignoring case,
     * and does nothing for any other value.
     */
    private String connectionStatus = "OFFLINE";
    private BillingManager restoreManager;

    public void setFullScreen()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Each check is an equality test between the snapshot and the current value. For example, if
     * alphabet goes from true to false and words stay true, the first branch relaunches and the
     * second finishes, because the alphabet values differ. If only words change, the first branch
     * finishes and the second relaunches. If neither changes, finish runs twice and nothing
     * relaunches.
     */
    public void restartAppIfNeeded()
    {
        boolean showAlphabetLetter = preferences.getBoolean("SHOW_ALPHABET_LETTER", true);
        boolean showWordsNow = preferences.getBoolean("SHOW_WORDS", true);

        if ((showAlphabet && showAlphabetLetter) || (!showAlphabet && !showAlphabetLetter)) {
            // Show or Hide option for Alphabet remains the same, so just close the settings dashboard
            // without restarting the application.
            finish();
        } else {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // CLEAR_TOP clears any activities above the launcher activity if it is already in the
            // task, so the app restarts from its entry screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // Including the alphabet mismatch stops a second relaunch when the first branch has
        // already started one.
        if ((showWords && showWordsNow) || (!showWords && !showWordsNow) || showAlphabet != showAlphabetLetter) {
            // Show or Hide option for Words remains the same, or the app was restarted above, so just
            // close the settings dashboard without restarting the application again.
            finish();
        } else {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Returns a web page intent when the package is not installed, and an app-scheme page intent
     * with BROWSABLE when it is. If the package lookup at the next step fails, for example because
     * the app was removed between checks, the generic catch returns the web intent. The method
     * returns null only when isPackageInstalled throws something other than NameNotFoundException.
     */
    public Intent createFacebookIntent(Context context) {
        Exception e;
        try {
            if (!isPackageInstalled("com.facebook.katana")) {
                Uri pageUri = Uri.parse("https://www.facebook.com/examplepage");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(pageUri);
                return intent;
            }
        } catch (Exception ex) {
            e = ex;
            e.printStackTrace();
            return null;
        }
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Uri uri = Uri.parse("fb://page/100000000000000");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addCategory("android.intent.category.BROWSABLE");
            return intent;
        } catch (ActivityNotFoundException ex) {
            try {
                Uri uriUrl = Uri.parse("https://www.facebook.com/examplepage");

                Intent intent = new Intent("android.intent.action.VIEW", uriUrl);
                intent.addCategory("android.intent.category.BROWSABLE");
                return intent;
            } catch (Exception exp) {

                e = exp;
            }
        } catch (Exception ex) {
            try {
                Uri uriUrl = Uri.parse("https://www.facebook.com/examplepage");
                Intent intent = new Intent("android.intent.action.VIEW", uriUrl);
                intent.addCategory("android.intent.category.BROWSABLE");
                return intent;
            } catch (Exception exp) {
                e = exp;
            }
        }
        e.printStackTrace();
        return null;
    }

    /**
     * True for any installed package with this exact name; only NameNotFoundException maps to
     * false, and any other exception propagates.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reloads preferences and, only when status is ONLINE, appInstallId is not "0" and the
     * activity is not finishing, creates a new BillingManager on each tap and attaches the
     * callbacks. When status is OFFLINE it shows a toast instead.
     */
    public void restorePurchases() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isPremium = preferences.getBoolean("IS_PREMIUM", false);

        if (connectionStatus.equalsIgnoreCase("ONLINE")) {
            if (!preferences.getString("appInstallId", "0").equalsIgnoreCase("0") && !isFinishing()) {
                restoreManager = new BillingManager(this);
                restoreManager.connect();
                restoreManager.setListener(new PurchaseCallback() {
                    @Override
                    public void onNoPurchases() {
                        // The toast is posted through runOnUiThread so it shows on the main
                        // thread, whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "No Items to Restore", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onPurchasesFound() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Restore Successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Relaunches through the launch intent with CLEAR_TOP, as
                        // restartAppIfNeeded does.
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
            }
        } else if (connectionStatus.equalsIgnoreCase("OFFLINE")) {
            Toast.makeText(this, "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The target address comes from a string resource. A missing handler is only logged, with no
     * message to the user.
     */
    public void OpenABCDApp(View v) {
        if (!isFinishing()) {
            try {
                startActivity(
                        new Intent("android.intent.action.VIEW").setData(Uri.parse(getResources().getString(R.string.abcd_app_url))));
            } catch (ActivityNotFoundException exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Shows the failure toast when createFacebookIntent returns null or startActivity throws
     * anything.
     */
    public void OpenFb(View v) {
        Intent intent = createFacebookIntent(this);
        if (intent != null) {
            try {
                startActivity(intent);
                return;
            } catch (Exception e) {
                // Exception suppressed
            }
        }
        Toast.makeText(this, "Failed to open Facebook", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the mail body with device and version details from AppInfo, and puts the version name
     * in the subject. It then offers a chooser for a message/rfc822 SEND intent;
     * ActivityNotFoundException is only logged.
     */
    public void OpenFeedback(View v) {
        if (!isFinishing()) {
            try {
                AppInfo ai = new AppInfo(this);
                String deviceName = ai.getDeviceName();
                String osVersion = ai.getOsVersion();
                String appVersionCode = String.valueOf(ai.getVersionCode());
                String appVersion = ai.getVersionName();
                String screenWidth = String.valueOf(ai.getDeviceWidth());
                String screenHeight = String.valueOf(ai.getDeviceHeight());
                String deviceDensity = String.valueOf(ai.getDeviceDensity());

                String body = "Device Name: " + deviceName + "\n" + "Android Version: "
                        + osVersion + "\n" + "App Version: " + appVersion + "\n"
                        + "App Version Code: " + appVersionCode + "\n"
                        + "Device Width: " + screenWidth + "\n" + "Device Height: "
                        + screenHeight + "\n" + "Device Density: " + deviceDensity + "\n"
                        + "-- Above details will help us to serve you better --\n\nType your feedback here...";

                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra("android.intent.extra.EMAIL",
                        new String[] { "feedback@maker.example" });
                emailIntent.putExtra("android.intent.extra.SUBJECT",
                        "Feedback on Hindi For Kids - v" + appVersion);
                emailIntent.putExtra("android.intent.extra.TEXT", body);
                startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses a market-scheme search URI, so it needs an app that handles that scheme; if none
     * exists, the exception is only logged.
     */
    public void OpenMoreApps(View v) {
        if (!isFinishing()) {
            try {
                startActivity(new Intent("android.intent.action.VIEW")
                        .setData(Uri.parse("market://search?q=pub:Example+Publisher&c=apps")));
            } catch (ActivityNotFoundException exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Opens the store page for this app's own package name.
     */
    public void OpenRateUs(View v) {
        if (!isFinishing()) {
            try {
                startActivity(new Intent("android.intent.action.VIEW").setData(
                        Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void OpenSettings(View v) {
        Intent intent = new Intent(this, AlphabetSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the APPSHARETEXT preference unless it is missing or empty, and falls back to the promo
     * string resource.
     */
    public void ShareApp(View v) {
        String promoText = preferences.getString("APPSHARETEXT", "");
        if (promoText.equalsIgnoreCase(""))
            promoText = getResources().getString(R.string.app_promo_url);

        if (!isFinishing()) {
            try {
                startActivity(new Intent("android.intent.action.SEND").setType("text/plain")
                        .putExtra("android.intent.extra.TEXT", promoText));
            } catch (ActivityNotFoundException exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * super finishes the activity first; restartAppIfNeeded then only decides whether to relaunch,
     * and its finish calls repeat the first one.
     */
    public void onBackPressed() {
        super.onBackPressed();

        // Restart the application, if visibility preference is changed.
        restartAppIfNeeded();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.settings_dashboard);
        // Registered under key 0, and onDestroy removes the same key.
        App.addActivity(0, this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        showAlphabet = preferences.getBoolean("SHOW_ALPHABET_LETTER", true);
        showWords = preferences.getBoolean("SHOW_WORDS", true);

        // Read once here, so connectivity changes after the screen opens are not seen by
        // restorePurchases.
        connectionStatus = NetworkStatus.getConnectionStatus(this);

        final RelativeLayout restore = findViewById(R.id.restore);
        restore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restorePurchases();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        App.removeActivity(0);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Either finishes or relaunches, and the item is still passed to super afterwards.
            restartAppIfNeeded();
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
