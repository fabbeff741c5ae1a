/*
 * Reacts to boot, shutdown and two app alarms, "com.action.full.energy" and "com.action.reminder",
 * keeping energy state in static fields of UIApplication and in the "shared_prefs" preferences.
 * After boot, saved energy and timer are restored; below the maximum
 * UIApplication.startNotifications takes over, otherwise a reminder alarm is set. Shutdown stores
 * its time. Either alarm posts a notification only when energy is full and the app is in the
 * background, then chains one more reminder until two reminders were counted.
 */
package com.welvilix.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welvilix.MainActivity;
import com.welvilix.R;
import com.welvilix.UIApplication;

import java.io.InputStream;

public class AlarmReceiver extends BroadcastReceiver {

    InputStream bg;
    public Bitmap bitmap , pozadina;
    /**
     * It is read from preferences only within the reminder test below; the full-energy path never
     * reads it.
     */
    int reminderNotificationsCounter = 0;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Prefs and editor are set on every broadcast so the code below works even when the app
        // process has not set them.
        UIApplication.prefs = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
        UIApplication.editor = UIApplication.prefs.edit();
        Log.e("PUZZLE_LOGIC", "onReceived akcija... "+intent.getAction()+" energy: "+UIApplication.energyCounter);


        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                if (UIApplication.prefs != null) {
                    // Missing saved values fall back to full energy and the full wait period.
                    UIApplication.energyCounter = UIApplication.prefs.getInt("energyCounter", UIApplication.MAX_ENERGY);
                    UIApplication.timerCounter = UIApplication.prefs.getLong("timerCounter", UIApplication.MAX_WAIT_PERIOD);
                    Log.e("PUZZLE_LOGIC", "usao u BOOT_COMPLETED: energy->" + UIApplication.energyCounter + " ****timer: " + UIApplication.timerCounter);

                    if (UIApplication.energyCounter < UIApplication.MAX_ENERGY) {
                        UIApplication.startNotifications(context);
                        UIApplication.editor.putLong("BOOT_COMPLETED_time", System.currentTimeMillis());
                        UIApplication.editor.apply();
                        UIApplication.editor.commit();
                    } else {
                        // Only the first two reminders are scheduled; the stored count is raised
                        // each time a reminder notification is built.
                        if (UIApplication.prefs.getInt("reminderNotificationsCounter", 0) < 2) {
                            Log.e("PUZZLE_LOGIC", "usao u REMINDER deo, energy->" + UIApplication.energyCounter + " ****timer: " + UIApplication.timerCounter);
                            AlarmService alarm = new AlarmService(context);

                            //OTKAZI alarm
                            alarm.stopAlarm("com.action.full.energy");
                            // The flag is cleared together with cancelling the full-energy alarm.
                            UIApplication.editor.putBoolean("fullEnergyNotificationAlreadyStarted", false);
                            UIApplication.editor.apply();

                            //POSTAVI ALARM
                            alarm.startAlarm("com.action.reminder", UIApplication.REMINDER_PERIOD);
                        }
                    }
                }
            }
            else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SHUTDOWN))
            {
                Log.e("PUZZLE_LOGIC","usao u ACTION_SHUTDOWN: energy->"+UIApplication.energyCounter+" ****timer: "+UIApplication.timerCounter+" ****REMINDER timer: "+ UIApplication.REMINDER_PERIOD);

                // A boot time of -1 and the shutdown time mark that the device went down; energy
                // is saved here only when it is full.
                UIApplication.editor.putLong("BOOT_COMPLETED_time", -1);
                UIApplication.editor.putLong("SHUTDOWN_time", System.currentTimeMillis());

                if(UIApplication.energyCounter ==UIApplication.MAX_ENERGY){
                    UIApplication.editor.putInt("energyCounter", UIApplication.energyCounter);
                    UIApplication.editor.putLong("timerCounter", UIApplication.MAX_WAIT_PERIOD);

                }
                UIApplication.editor.apply();
                UIApplication.editor.commit();
            }
            else if(intent.getAction().equalsIgnoreCase("com.action.full.energy") || (intent.getAction().equalsIgnoreCase("com.action.reminder") && (reminderNotificationsCounter = UIApplication.prefs.getInt("reminderNotificationsCounter", 0))<2) ) {
                // A positive SHUTDOWN_time means a shutdown was recorded and not yet handled; it
                // is reset to 0 and energy is restored to full.
                if(intent.getAction().equalsIgnoreCase("com.action.full.energy") && UIApplication.prefs.getLong("SHUTDOWN_time", 0)>0)
                {
                    UIApplication.editor.putLong("SHUTDOWN_time", 0);
                    UIApplication.editor.apply();
                    UIApplication.editor.commit();
                    if(UIApplication.energyCounter< UIApplication.MAX_ENERGY) {
                        UIApplication.energyCounter = UIApplication.MAX_ENERGY;
                        UIApplication.timerCounter = UIApplication.MAX_WAIT_PERIOD;
                    }
                }
                // When energy is not full the reminder alarm is cancelled instead and nothing is
                // shown.
                if (UIApplication.energyCounter ==UIApplication.MAX_ENERGY) {

                    Intent resultIntent = new Intent(context, MainActivity.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    String notifTitle = context.getString(R.string.notification_title);
                    // Both branches keep the same title; only the reminder branch raises and
                    // stores the reminder count.
                    if(intent.getAction().equalsIgnoreCase("com.action.full.energy"))
                    {
                        notifTitle =  context.getString(R.string.notification_title);
                    }
                    else
                    {
                        UIApplication.editor.putInt("reminderNotificationsCounter", ++reminderNotificationsCounter);
                        UIApplication.editor.apply();
                    }
                    // The big picture is the last puzzle screenshot if one is held in memory, else
                    // the saved resource id, defaulting to prev_0.
                    int resourceID = UIApplication.prefs.getInt("latestPlayedPuzzleResourceID", R.drawable.prev_0);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(notifTitle).setContentText(context.getString(R.string.notification_message))
                            .setAutoCancel(true) // Hides the notification after its been triggered
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(UIApplication.lastPlayedPuzzleScreenShootBitmap!=null?UIApplication.lastPlayedPuzzleScreenShootBitmap:BitmapFactory.decodeResource(context.getResources(), resourceID)));
                    builder.setContentIntent(resultPendingIntent); // Notification intent

                    builder.addAction(R.drawable.ic_launcher, context.getString(R.string.notification_message), resultPendingIntent);

                    // Posted only while the app is in the background; the fixed id 1250 makes each
                    // new notification replace the previous one.
                    if(((UIApplication)context.getApplicationContext()).isInBackground) {
                        mNM.notify(1250, builder.build()); // Builds the notification and issues it.
                    }
                    // Trace: the first reminder raises the count from 0 to 1, so another reminder
                    // is set; the second raises it to 2 and the chain stops. The full-energy path
                    // starts the chain with the field's initial 0.
                    if(reminderNotificationsCounter<2)
                    {

                        AlarmService alarm = new AlarmService(context);
                        //OTKAZI alarm
                        alarm.stopAlarm("com.action.full.energy");
                        UIApplication.editor.putBoolean("fullEnergyNotificationAlreadyStarted", false);
                        UIApplication.editor.apply();
                        //POSTAVI ALARM
                        alarm.startAlarm("com.action.reminder", UIApplication.REMINDER_PERIOD);
                    }
                }
                else
                {
                    new AlarmService(context).stopAlarm("com.action.reminder");
                }

        }
    }
}
