/*
 * Re-registers the reminder alarm after a boot, reboot or date change, since alarms do not survive
 * a restart.
 */
package com.dranevia.hindiforkids.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null action makes every equalsIgnoreCase call false, so such broadcasts do nothing.
        if("android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())
                || "android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(intent.getAction())
                || "android.intent.action.DATE_CHANGED".equalsIgnoreCase(intent.getAction())
                || "android.intent.action.REBOOT".equalsIgnoreCase(intent.getAction())){

            // Replaces whatever alarm is pending with a new target two days from today at 18:00.
            new AlarmScheduler(context).reset();
        }

    }
}
