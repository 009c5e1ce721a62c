/*
 * Checks the reminder chain. AlarmReceiver posts notification 1, whose tap opens MainActivity at a
 * SECTION_ID, and then sets the next alarm. BootCompletedReceiver sets the same alarm only for its
 * four actions. Alarms are inspected through Robolectric's ShadowAlarmManager and notifications
 * through the NotificationManager shadow. Where the tap lands depends on the section: an empty id
 * shows the home list, a locked category leads to DonateActivity, and any other id opens that
 * section.
 */
package com.dranevia.hindiforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dranevia.hindiforkids.activity.DonateActivity;
import com.dranevia.hindiforkids.activity.MainActivity;
import com.dranevia.hindiforkids.alarm.AlarmReceiver;
import com.dranevia.hindiforkids.alarm.BootCompletedReceiver;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only day of year, hour, minute and second are compared, so the year and milliseconds go
     * unchecked. For example, a run on day 100 expects the next alarm on day 102 at 18:00:00, in
     * the default time zone.
     */
    private void assertReminderAtSixInTwoDays() {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 2);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
    }

    @Test
    public void reminderPostsALessonWhoseTapOpensTheAppThereAndIsRescheduled() {
        offline();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertReminderAtSixInTwoDays();
        Notification reminder = shadowOf(notifications()).getNotification(1);
        assertEquals(app.getString(R.string.app_name), shadowOf(reminder).getContentTitle().toString());
        // The PendingIntent may hold several intents, and the last one is the activity shown on
        // tap, so that is the one inspected.
        Intent[] tapped = shadowOf(reminder.contentIntent).getSavedIntents();
        Intent open = tapped[tapped.length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        String section = open.getStringExtra("SECTION_ID");

        MainActivity main = startApp(open);
        // The receiver chooses the section, so the test accepts all three outcomes. An empty id
        // gives the home list, a locked category gives DonateActivity, and any other id gives a
        // section view with no home list.
        if (section.isEmpty()) {
            assertNotNull(homeList(main));
        } else if (MainActivity.lockedCategories.contains(section)) {
            assertEquals(DonateActivity.class.getName(), started(main).getComponent().getClassName());
        } else {
            assertNull(section, homeList(main));
        }
    }

    @Test
    public void aSectionIdOpensThatSection() {
        offline();
        // CONSONANTS must show a view tagged 35, and WILD_ANIMALS a list of five rows. BIRDS must
        // start DonateActivity, as a locked category does for a user without premium.
        MainActivity main = startApp(launchIntent().putExtra("SECTION_ID", "CONSONANTS"));
        assertNotNull(byTag(main, "35"));
        main = startApp(launchIntent().putExtra("SECTION_ID", "WILD_ANIMALS"));
        assertEquals(5, ((ListView) main.findViewById(R.id.listView1)).getCount());
        main = startApp(launchIntent().putExtra("SECTION_ID", "BIRDS"));
        assertEquals(DonateActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void remindersOffPostNothingButTheAlarmIsStillSet() {
        // With NOTIFICATION off, nothing is posted, but the next alarm is still set for two days
        // ahead.
        prefs().edit().putBoolean("NOTIFICATION", false).commit();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertReminderAtSixInTwoDays();
    }

    @Test
    public void bootReceiverReschedulesOnlyOnItsFourActions() {
        BootCompletedReceiver receiver = new BootCompletedReceiver();
        // ACTION_TIMEZONE_CHANGED is not one of the four actions, so no alarm may be set.
        receiver.onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertNull(alarms().getNextScheduledAlarm());
        // Alarms match on the intent's target and the request code, so cancelling this
        // PendingIntent clears the receiver's alarm. Each action is therefore tried from a clear
        // state.
        PendingIntent reminder = PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmReceiver.class), 0);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON",
                Intent.ACTION_DATE_CHANGED, Intent.ACTION_REBOOT}) {
            receiver.onReceive(app, new Intent(action));
            assertReminderAtSixInTwoDays();
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
            assertNull(alarms().getNextScheduledAlarm());
        }
    }
}
