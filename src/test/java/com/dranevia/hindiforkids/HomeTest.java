/*
 * Home-screen tests, all run offline so no server is needed: the list of 18 categories and its
 * locks, what a click on a locked or unlocked row opens, how owning remove_ads or an ADSETTINGS
 * value unlocks rows, and the back and exit-dialog flow. Each test builds the screen with startApp
 * and reads rows through AppTestBase, whose row views are freshly inflated from the adapter.
 */
package com.dranevia.hindiforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dranevia.hindiforkids.activity.DonateActivity;
import com.dranevia.hindiforkids.activity.MainActivity;
import com.dranevia.hindiforkids.activity.ViewPagerObjectActivity;
import com.dranevia.hindiforkids.adapters.CategoryListAdapter;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    @Test
    public void startShowsEighteenCategoriesFourteenLockedAndSchedulesTheReminder() {
        offline();
        MainActivity main = startApp();
        assertEquals(18, homeList(main).getCount());
        assertEquals(14, lockedRows(main));
        assertTrue(main.findViewById(R.id.removeads).isShown());
        // The reminder alarm is scheduled at start even with no network.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void lockedCategoriesOpenDonateUntilPremiumThenEveryRowOpensItsLesson() {
        offline();
        MainActivity main = startApp();
        // Row 4 is among the locked rows, so the click starts DonateActivity instead of a lesson.
        clickRow(homeList(main), 4);
        assertEquals(DonateActivity.class.getName(), started(main).getComponent().getClassName());

        // Owning remove_ads clears every lock after home is recreated.
        main = restoreOnDonateScreen();
        assertEquals(0, lockedRows(main));
        for (int i = 0; i < 18; i++) {
            ListView list = homeList(main);
            String tag = row(list, i).findViewById(R.id.categoryContainer).getTag().toString();
            clickRow(list, i);
            // These five tags open ViewPagerObjectActivity at position "0", passed as a String
            // extra; other rows past index 1 replace the home list with listView1 in the same
            // activity, while rows 0 and 1 show the letter tiles that LessonsTest.openLetter taps
            // by tag.
            if (tag.matches("MONTHS|DAYS|SEASONS|BODYPARTS|SOLARSYSTEM")) {
                ViewPagerObjectActivity pages = follow(main, ViewPagerObjectActivity.class);
                assertEquals(tag, pages.getIntent().getStringExtra("LIST_TYPE"));
                assertEquals("0", pages.getIntent().getStringExtra("POSITION"));
            } else if (i > 1) {
                assertTrue(tag, ((ListView) main.findViewById(R.id.listView1)).getCount() > 0);
            }
            // follow already took the pager's intent, and in-place rows start nothing, so the
            // queue must be empty.
            assertNull(tag, started(main));
            // Back rebuilds the home list, which the next pass reads again.
            main.onBackPressed();
        }
    }

    @Test
    public void locksFollowTheFourteenTagsAndThePremiumFlags() {
        assertEquals(MainActivity.lockedCategories, CategoryListAdapter.CATEGORIES);
        offline();
        // A value of only spaces still leaves exactly the tagged rows locked, while "old user"
        // below unlocks them all.
        prefs().edit().putString("ADSETTINGS", "   ").commit();
        MainActivity main = startApp();
        ListView list = homeList(main);
        for (int i = 0; i < 18; i++) {
            String tag = row(list, i).findViewById(R.id.categoryContainer).getTag().toString();
            assertEquals(tag, MainActivity.lockedCategories.contains(tag), locked(list, i));
        }
        prefs().edit().putString("ADSETTINGS", "old user").commit();
        // A new MainActivity is built, so it reads the changed preference.
        assertEquals("an old user is unlocked", 0, lockedRows(startApp()));
    }

    @Test
    public void backFromALessonRebuildsHomeAtTheLastRowAndBackOnHomeAsksToExit() {
        offline();
        MainActivity main = startApp();
        clickRow(homeList(main), 3);
        // Opening a lesson row takes homeListView out of the view tree.
        assertNull(homeList(main));
        main.onBackPressed();
        idle();
        // Back rebuilds the list and selects the row that was opened, here 3.
        assertEquals(3, homeList(main).getSelectedItemPosition());

        main.onBackPressed();
        AlertDialog exit = latestDialog();
        assertEquals(main.getString(R.string.exit_desc), message(exit));
        // Negative only closes the dialog, neutral opens the store page, positive finishes the
        // activity.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), started(main).getData());
        main.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
