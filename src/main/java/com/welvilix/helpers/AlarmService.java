/*
 * Schedules and cancels one-shot broadcasts to AlarmReceiver, telling them apart only by their
 * action string.
 */
package com.welvilix.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.welvilix.UIApplication;

public class AlarmService {
    public AlarmManager am;
    public PendingIntent mAlarmSender;
    public Context context;
    public AlarmService(Context c)
    {
        this.context = c;
    }
    public void startAlarm(String action, long milisecToFireNotification) {
        Log.e("PUZZLE_LOGIC","Startovana akcija "+action+" energy: "+UIApplication.energyCounter+"    timer: "+UIApplication.timerCounter);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        // Request code 0 and flags 0 with the same action give a matching PendingIntent, so a new
        // start for an action replaces its pending alarm and stopAlarm can find it.
        mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, 0);
        am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Counted in elapsed realtime from now, in milliseconds, and wakes the device if it is
        // asleep.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + milisecToFireNotification, mAlarmSender);
    }

    public void stopAlarm(String action)
    {
        Log.e("PUZZLE_LOGIC","Stopirana akcija "+action+" energy: "+UIApplication.energyCounter);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, 0);
        am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling works only because the intent is rebuilt with the same shape as in
        // startAlarm.
        am.cancel(mAlarmSender);
        mAlarmSender = null;
        am=null;
    }

}
