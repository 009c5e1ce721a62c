/*
 * Base for the Robolectric app tests: each test sets up network state, starts MainActivity from
 * the package's launch intent into home, and drives it through taps, list rows, dialogs and
 * followed intents. Before each test, media sources are made playable and finished server requests
 * are counted in answered; after it, BillingClient's static purchase state is cleared and any
 * ApiServer stopped. Activities opened with follow are kept in followed so a test can drive their
 * lifecycle. Work posted from other threads only runs when the main looper is idled, so waitFor
 * and idle must be called before checking results.
 */
package com.dranevia.hindiforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.dranevia.hindiforkids.activity.DonateActivity;
import com.dranevia.hindiforkids.activity.MainActivity;
import com.dranevia.hindiforkids.server.ApiServer;
import com.dranevia.hindiforkids.utils.RequestManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app from its launch intent and walks it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ApiServer server;
    protected ActivityController<MainActivity> home;
    /** Server requests that have had their answer. */
    protected final AtomicInteger answered = new AtomicInteger();

    @Before
    public void playAnySound() {
        // Any data source the app sets is accepted with a 500 ms length and no preparation delay;
        // without an info provider Robolectric's media player rejects sources it does not know.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // JUnit makes a new instance per test, so this counter starts at zero in every test.
        RequestManager.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> answered.incrementAndGet());
    }

    @After
    public void resetStandIns() {
        // Called with no names, the owned purchases become empty; these are static, so a purchase
        // made in one test would otherwise unlock the next.
        BillingClient.setOwnedPurchases();
        BillingClient.setFinishedPurchase(null);
        // Null when the test stayed offline.
        if (server != null) server.stop();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the server stand-in with this current app version and points SERVER_URL at it. */
    protected void online(int serverVersion) throws Exception {
        server = new ApiServer(serverVersion, "Share text " + serverVersion);
        // start returns the URL the server listens on; commit writes synchronously, so the value
        // is stored before any activity started afterwards reads it.
        prefs().edit().putString("SERVER_URL", server.start()).commit();
    }

    protected Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected MainActivity startApp() {
        return startApp(launchIntent());
    }

    protected MainActivity startApp(Intent intent) {
        // setup takes the activity through create, start and resume; the controller is kept in
        // home so later helpers can reach the current instance.
        home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return home.get();
    }

    /** The controller of the activity that follow opened last. */
    protected ActivityController<? extends Activity> followed;

    /** Opens the activity that this one started last, from the intent it was started with. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        followed = controller;
        return controller.get();
    }

    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, as answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeps 20 ms and idles the looper on each pass, so callbacks posted by worker threads
        // get to run; after 10 seconds it fails with an AssertionError.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    protected void waitForRemoteConfig() throws InterruptedException {
        // appInstallId keeps its default "0" until the remote configuration answer stores an id.
        waitFor(() -> !prefs().getString("appInstallId", "0").equals("0"));
    }

    /** Taps the view that shows this label. */
    protected static void tap(Activity activity, int label) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any text that contains the label ignoring case, so the exact
        // comparison below picks the view whose whole text is the label.
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(activity.getString(label))) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + activity.getString(label));
    }

    protected static View byTag(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    protected static ListView homeList(Activity main) {
        return main.findViewById(R.id.homeListView);
    }

    protected static View row(ListView list, int position) {
        // Passing no convertView inflates a fresh row each call, so the view is not the one on
        // screen, but it carries the same tags and lock icon.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
    }

    protected static boolean locked(ListView list, int position) {
        // A row counts as locked exactly when its lock icon is VISIBLE.
        return row(list, position).findViewById(R.id.lock_status_img).getVisibility() == View.VISIBLE;
    }

    protected static int lockedRows(Activity main) {
        int count = 0;
        for (int i = 0; i < homeList(main).getCount(); i++) if (locked(homeList(main), i)) count++;
        return count;
    }

    protected static AlertDialog latestDialog() {
        // The cast fails if the last dialog shown is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Long-presses the remove-ads icon and taps "Remove Ads" on the donate screen. */
    protected DonateActivity buyOnDonateScreen(MainActivity main) {
        main.findViewById(R.id.removeads).performLongClick();
        DonateActivity donate = follow(main, DonateActivity.class);
        // Lets the donate screen finish its posted setup before its button is tapped.
        idle();
        donate.findViewById(R.id.removeAds).performClick();
        idle();
        return donate;
    }

    /** A user who already owns remove_ads restores it on the donate screen; home is recreated. */
    protected MainActivity restoreOnDonateScreen() {
        BillingClient.setOwnedPurchases("remove_ads");
        DonateActivity donate = buyOnDonateScreen(home.get());
        // Confirms the dialog the donate screen shows after the tap.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric does not pass results back by itself; receiveResult finds the request code
        // by matching this intent to the one home started, so its component must be
        // DonateActivity.
        shadowOf(home.get()).receiveResult(new Intent(app, DonateActivity.class), shadowOf(donate).getResultCode(), null);
        idle();
        return home.get();
    }
}
