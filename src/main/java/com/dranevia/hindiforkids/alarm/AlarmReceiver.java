/*
 * Handles the reminder broadcast. If the NOTIFICATION preference allows it, the receiver picks one
 * random message from a fixed list and posts a notification. Tapping that notification opens
 * MainActivity with the message's section id in the SECTION_ID extra. On Android O and later the
 * notification goes through a high-importance channel that is created on the spot; on older
 * versions the same role is filled by priority, colour and expandable text. Either way, it ends by
 * handing off to AlarmScheduler.reset, so each delivery registers the next one and the reminders
 * form a chain.
 */
package com.dranevia.hindiforkids.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.dranevia.hindiforkids.R;
import com.dranevia.hindiforkids.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {


    /**
     * Reassigned on every onReceive call and read only there, so nothing carries over between
     * broadcasts.
     */
    SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as true, so reminders are on until the preference is explicitly
        // saved as false.
        boolean isNotificationEnabled = preferences.getBoolean("NOTIFICATION",true);
        if(isNotificationEnabled){

            // The list is rebuilt on each broadcast and always holds 39 entries. Most topics
            // appear twice with different wording, so each of those topics is twice as likely to
            // be picked as a single entry.
            List<Lesson> lessonList=new ArrayList<Lesson>();

            lessonList.add(new Lesson("हिंदी वर्णमाला के स्वरों को सीखाने का समय.","VOWELS"));
            lessonList.add(new Lesson("हिंदी वर्णमाला के व्यंजनों को सीखाने का समय.","CONSONANTS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को पक्षियों के बारे में पढ़ाना शुरू करते हैं।","BIRDS"));
            lessonList.add(new Lesson("जंगली जानवरों के बारे में पढ़ाने का समय.","WILD_ANIMALS"));
            lessonList.add(new Lesson("पालतू जानवरों के बारे में पढ़ाने का समय.","DOMESTIC_ANIMALS"));
            lessonList.add(new Lesson("आकार को पढ़ाने का समय.","SHAPES"));
            lessonList.add(new Lesson("रंगों को पढ़ाने का समय.","COLORS"));
            lessonList.add(new Lesson("वाहनों के बारे में पढ़ाने का समय.","VEHICLES"));
            lessonList.add(new Lesson("फलों के बारे में पढ़ाने का समय.","FRUITS"));
            lessonList.add(new Lesson("महीनों के बारे में पढ़ाने का समय.","MONTHS"));
            lessonList.add(new Lesson("दिनों के बारे में पढ़ाने का समय.","DAYS"));
            lessonList.add(new Lesson("संख्याओं के बारे में पढ़ाने का समय.","NUMBERS"));
            lessonList.add(new Lesson("शरीर के अंगों के बारे में पढ़ाने का समय.","BODYPARTS"));
            lessonList.add(new Lesson("सौर मंडल के बारे में सिखाने का समय.","SOLARSYSTEM"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को व्यवसायों के बारे में पढ़ाना शुरू करते हैं।","PROFESSIONS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को स्थानों के बारे में पढ़ाना शुरू करते हैं।","PLACES"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को सब्जियों के बारे में पढ़ाना शुरू करते हैं।","VEGETABLES"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को ऋतुओं के बारे में पढ़ाना शुरू करते हैं।","SEASONS"));
            // This entry and the ".." one at 77 carry an empty section id, so MainActivity
            // receives "" as SECTION_ID for them rather than a topic key.
            lessonList.add(new Lesson("सेटिंग्स बदलकर अपने बच्चे को फ्लैश कार्ड दिखाएं!",""));
            lessonList.add(new Lesson("स्लाइड शो के साथ आपके बच्चे हिंदी वर्णमाला के स्वरों को सीखने का आनंद लेंगे।","VOWELS"));
            lessonList.add(new Lesson("स्लाइड शो के साथ आपके बच्चे हिंदी वर्णमाला के व्यंजनों को सीखने का आनंद लेंगे।","CONSONANTS"));
            lessonList.add(new Lesson("पक्षियों के बारे में पढ़ाने का समय","BIRDS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को जंगली जानवरों के बारे में पढ़ाना शुरू करते हैं।","WILD_ANIMALS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को पालतू जानवरों के बारे में पढ़ाना शुरू करते हैं।","DOMESTIC_ANIMALS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को आकार के बारे में पढ़ाना शुरू करते हैं।","SHAPES"));
            lessonList.add(new Lesson("अपने बच्चे को सभी प्रमुख रंगों को पहचानना सिखाएं.","COLORS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को वाहनों के बारे में पढ़ाना शुरू करते हैं।","VEHICLES"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को फलों के बारे में पढ़ाना शुरू करते हैं।","FRUITS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को महीनों के बारे में पढ़ाना शुरू करते हैं।","MONTHS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को दिनों के बारे में पढ़ाना शुरू करते हैं।","DAYS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को संख्याओं के बारे में पढ़ाना शुरू करते हैं।","NUMBERS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को शरीर के अंगों के बारे में पढ़ाना शुरू करते हैं।","BODYPARTS"));
            lessonList.add(new Lesson("चलिए आपके बच्चों को सौर मंडल के बारे में पढ़ाना शुरू करते हैं।","SOLARSYSTEM"));
            lessonList.add(new Lesson("व्यवसायों के बारे में पढ़ाने का समय.","PROFESSIONS"));
            lessonList.add(new Lesson("स्थानों के बारे में पढ़ाने का समय.","PLACES"));
            lessonList.add(new Lesson("सब्जियों के बारे में पढ़ाने का समय.","VEGETABLES"));
            lessonList.add(new Lesson("ऋतुओं के बारे में पढ़ाने का समय.","SEASONS"));
            lessonList.add(new Lesson("इस ऐप में सीखने के लिए ६०० से अधिक शब्द हैं!",""));
            lessonList.add(new Lesson("चलिए आपके बच्चों को रंगों के बारे में पढ़ाना शुरू करते हैं।","COLORS"));

            // Shuffling and then taking index 0 gives a uniformly random entry; the list is never
            // empty, so get(0) cannot fail.
            Collections.shuffle(lessonList);
            Lesson lesson=lessonList.get(0);

            Intent i = new Intent(context, MainActivity.class );
            // If MainActivity is already in the task, the activities above it are finished so the
            // existing instance is reused.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("SECTION_ID",lesson.getSectionId());

            // Prepends the parent activities declared for MainActivity, so Back from the opened
            // screen follows that hierarchy instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(i);
            // Request code 0 is reused every time, and FLAG_UPDATE_CURRENT rewrites the extras of
            // an existing matching PendingIntent. A notification still showing from an earlier
            // alarm will therefore open the newest SECTION_ID.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            String CHANNEL_ID = "com.dranevia.hindiforkids";
            NotificationCompat.Builder mBuilder;
            NotificationManager notificationManager;
            // From Android O, notifications must name a channel, so the channel path and the
            // legacy priority path are split here.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = "Offline Notification";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                // IMPORTANCE_HIGH lets the reminder appear as a heads-up notification on O and
                // later, taking the place of the priority set in the legacy branch.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

                // The BigTextStyle and colour from the legacy branch are not set here, so long
                // messages may be truncated on O and later.
                mBuilder
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(lesson.getMessage())
                        .setSmallIcon(R.drawable.notify_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setChannelId("com.dranevia.hindiforkids").setShowWhen(true);
                notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel must exist before notify runs. Re-creating a channel with the same
                // id does not add a second one, so calling this on every alarm is harmless.
                notificationManager.createNotificationChannel(mChannel);
            } else  {
                // The context-only builder has no channel, which matches pre-O systems that ignore
                // channels.
                mBuilder = new NotificationCompat.Builder(context);

                mBuilder.setSmallIcon(R.drawable.notify_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(lesson.getMessage())
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary));


                // Lets a long message expand to its full text instead of being cut to one line.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(lesson.getMessage());
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setAutoCancel(true);
                // On pre-O versions, priority decides whether the reminder interrupts as a
                // heads-up notification.
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                mBuilder.setContentIntent(contentIntent);

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // The fixed id 1 means each new reminder replaces the previous one instead of
            // stacking.
            notificationManager.notify(1, mBuilder.build());
        }

        // The next reminder is scheduled whether or not notifications are enabled
        new AlarmScheduler(context).reset();

    }

    /**
     * Pairs a reminder message with the section key sent as SECTION_ID. It is an inner class, so
     * each instance also holds a reference to the receiver.
     */
    class Lesson{
        String message;
        String sectionId;

        public Lesson(String message, String sectionId) {
            this.message = message;
            this.sectionId = sectionId;
        }

        public String getMessage() {
            return message;
        }

        public String getSectionId() {
            return sectionId;
        }
    }
}
