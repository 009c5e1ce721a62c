/*
 * Registers the one reminder alarm that broadcasts to AlarmReceiver. reset cancels any alarm
 * matching the same PendingIntent and then schedules a new one; AlarmReceiver and
 * BootCompletedReceiver both go through reset.
 */
package com.dranevia.hindiforkids.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * Used both to build the PendingIntent and to look up AlarmManager, so it must stay valid
     * until reset returns.
     */
    Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    // Schedules the reminder for 18:00 today plus two days
    private void setAlarm() {
        try {
            // MILLISECOND is left at the current value, so the target lands within a second after
            // 18:00:00.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 18);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // reset builds an equal intent with the same request code, which is what lets its
            // cancel match this alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // For example, a call on Monday at 09:30 gives Wednesday at 18:00. A call on Monday at
            // 20:00 also gives Wednesday at 18:00, since the base is today's 18:00 even when that
            // time has passed.
            Long timeInMillis = c.getTimeInMillis() + (AlarmManager.INTERVAL_DAY * 2);
            // setExactAndAllowWhileIdle still fires during Doze. From KitKat, plain set may be
            // deferred, hence setExact there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }

        } catch (Exception e) {
            // On any exception, no new alarm is registered, and the chain stops until another
            // reset.
            e.printStackTrace();
        }


    }

    public void reset() {

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Canceling first means only the newly computed time remains pending.
        alarmManager.cancel(pendingIntent);
        setAlarm();

    }

}
