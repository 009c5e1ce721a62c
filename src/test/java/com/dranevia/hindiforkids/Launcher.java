/*
 * Runs as a JUnit test under Robolectric but acts as an entry point: it prints what a fresh start
 * shows instead of asserting anything. Setting SERVER_URL before the activity is built lets the
 * app reach the local ApiServer on its first start. The wait ends when appInstallId leaves its
 * default "0" or after 10 seconds, whichever comes first; unlike AppTestBase.waitFor it never
 * fails, so a missing answer shows up as install id 0 in the output.
 */
package com.dranevia.hindiforkids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranevia.hindiforkids.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, run by `mvn -q test -Dtest=Launcher`: plays the device's part. It starts the server
 * stand-in, points SERVER_URL at it, starts the activity of the package's launch intent as a fresh
 * install would, lets the main looper run until the remote configuration has answered, and prints
 * what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(1, "Learn the Hindi letters with Hindi For Kids!");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("SERVER_URL", server.start()).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent, so whatever activity the manifest marks as
        // launcher is started, not a fixed one.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (long end = System.currentTimeMillis() + 10000;
             prefs.getString("appInstallId", "0").equals("0") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("In front: " + activity.getClass().getSimpleName());
        // peek leaves the intent queued; it shows an activity the start opened on top of the
        // launcher, if any.
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null) System.out.println("Started on top: " + next.getComponent().getShortClassName());
        ListView home = activity.findViewById(R.id.homeListView);
        ListAdapter rows = home.getAdapter();
        // Rows come from the adapter without a convertView, each freshly inflated, and the lock
        // icon's visibility gives the locked mark as in AppTestBase.locked.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, home);
            boolean locked = row.findViewById(R.id.lock_status_img).getVisibility() == View.VISIBLE;
            String name = ((TextView) row.findViewById(R.id.categoryName)).getText().toString();
            // Prints the 1-based number right-aligned in two columns and the name padded to 20;
            // line breaks in a name become spaces so each row stays on one line.
            System.out.printf("%2d. %-20s %s%n", i + 1, name.replace('\n', ' '), locked ? "[locked]" : "");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Falls back to the dialog's toString when it has no exitview text.
            TextView text = dialog.findViewById(R.id.exitview);
            System.out.println("Dialog: " + (text != null ? text.getText() : dialog));
        }
        // The defaults "0" and "" mean the server's answer was not stored.
        System.out.println("Stored from the server: install id " + prefs.getString("appInstallId", "0")
                + ", share text \"" + prefs.getString("APPSHARETEXT", "") + "\"");
        server.stop();
    }
}
