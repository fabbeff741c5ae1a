/*
 * Robolectric tests of energy notifications. Spending energy schedules a full-energy alarm, and
 * AlarmReceiver posts notification 1250 and then up to two reminders. A MainActivity in the
 * foreground cancels alarms and suppresses posting, while boot and shutdown intents save and
 * restore timing in prefs. The helpers show the alarm schedule as sorted "action:delay" strings
 * and hand intents straight to a new receiver, so no real alarm has to fire.
 */
package com.welvilix.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import com.welvilix.MainActivity;
import com.welvilix.R;
import com.welvilix.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Scheduled alarms as "action:delay from now". */
    String alarms() {
        // A TreeSet keeps the string independent of schedule order; an alarm 5000 ms ahead with
        // action X reads "X:5000".
        TreeSet<String> s = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
            s.add(shadowOf(a.operation).getSavedIntent().getAction() + ":" + (a.triggerAtTime - SystemClock.elapsedRealtime()));
        return s.toString();
    }

    /** Takes the next alarm off the schedule and gives its action, as when it goes off. */
    String next() {
        return shadowOf(am.getNextScheduledAlarm().operation).getSavedIntent().getAction();
    }

    Notification receive(String action) {
        // Clearing first means getNotification returns null unless this very delivery posted one,
        // which the assertNull checks rely on.
        nm.cancelAll();
        new AlarmReceiver().onReceive(app, new Intent(action));
        return shadowOf(nm).getNotification(1250);
    }

    /** The bitmap the notification's big picture was copied from. */
    Bitmap picture(Notification n) {
        return shadowOf((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getCreatedFromBitmap();
    }

    @Test
    public void spentPointSchedulesFullEnergyAlarm() {
        app.decrementEnergy();
        // Exactly one alarm is expected, MAX_WAIT_PERIOD after now, along with the flag that marks
        // it as started.
        assertEquals("[com.action.full.energy:" + UIApplication.MAX_WAIT_PERIOD + "]", alarms());
        assertTrue(UIApplication.prefs.getBoolean("fullEnergyNotificationAlreadyStarted", false));
    }

    @Test
    public void fullEnergyNotifiesThenTwoReminders() {
        app.decrementEnergy();
        // Forces full energy, since the receiver posts only at MAX_ENERGY.
        UIApplication.energyCounter = UIApplication.MAX_ENERGY;
        Bitmap shot = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888);
        UIApplication.lastPlayedPuzzleScreenShootBitmap = shot;
        Notification n = receive("com.action.full.energy");
        assertEquals("Your energy is full", n.extras.getString(Notification.EXTRA_TITLE));
        assertSame(shot, picture(n));
        // A delivered full-energy notification arms one reminder and clears the started flag.
        assertEquals("[com.action.reminder:" + UIApplication.REMINDER_PERIOD + "]", alarms());
        assertFalse(UIApplication.prefs.getBoolean("fullEnergyNotificationAlreadyStarted", true));

        // Below full energy nothing is posted and the pending reminder is cancelled.
        UIApplication.energyCounter--;
        assertNull(receive("com.action.full.energy"));
        assertEquals("[]", alarms());

        UIApplication.energyCounter++;
        UIApplication.lastPlayedPuzzleScreenShootBitmap = null;
        // With no screenshot, the picture comes from the drawable id saved under
        // latestPlayedPuzzleResourceID.
        UIApplication.prefs.edit().putInt("latestPlayedPuzzleResourceID", R.drawable.prev_1).commit();
        assertEquals(R.drawable.prev_1, shadowOf(picture(receive("com.action.full.energy"))).getCreatedFromResId());
        // next() delivers the pending reminder; the first arms another at REMINDER_PERIOD and sets
        // the counter to 1.
        assertNotNull(receive(next()));
        assertEquals(1, UIApplication.prefs.getInt("reminderNotificationsCounter", 0));
        assertEquals("[com.action.reminder:" + UIApplication.REMINDER_PERIOD + "]", alarms());
        assertNotNull(receive(next()));
        assertEquals(2, UIApplication.prefs.getInt("reminderNotificationsCounter", 0));
        // After the second reminder the counter is 2 and nothing is re-armed, so a third delivery
        // posts nothing.
        assertEquals("[]", alarms());
        assertNull(receive("com.action.reminder"));
    }

    @Test
    public void homeScreenCancelsAlarmAndOnlyBackgroundNotifies() {
        app.decrementEnergy();
        UIApplication.energyCounter = UIApplication.MAX_ENERGY;
        // Starting the home screen cancels the pending alarm and clears the started flag.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("[]", alarms());
        assertFalse(UIApplication.prefs.getBoolean("fullEnergyNotificationAlreadyStarted", true));

        // While the activity is in front, a delivery posts nothing yet still arms a reminder.
        assertNull(receive("com.action.full.energy"));
        assertEquals("[com.action.reminder:" + UIApplication.REMINDER_PERIOD + "]", alarms());
        home.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Resuming within the window cancels the pending switch to background, so the next
        // delivery is still suppressed.
        home.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(receive("com.action.full.energy"));
        home.pause();
        // Background is reached only 2000 ms after pause: at 1999 ms nothing posts, and at 2000 ms
        // the notification appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(receive("com.action.full.energy"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotNull(receive("com.action.full.energy"));
    }

    @Test
    public void bootRearmsAndShutdownRecords() {
        long t0 = System.currentTimeMillis();
        // Energy 3 with 5000 ms already counted on the timer.
        UIApplication.prefs.edit().putInt("energyCounter", 3).putLong("timerCounter", 5000).commit();
        receive(Intent.ACTION_BOOT_COMPLETED);
        // Boot re-arms the alarm at MAX_WAIT_PERIOD plus the saved 5000 ms.
        assertEquals("[com.action.full.energy:" + (UIApplication.MAX_WAIT_PERIOD + 5000) + "]", alarms());
        assertTrue(UIApplication.prefs.getLong("BOOT_COMPLETED_time", 0) >= t0);

        receive(Intent.ACTION_SHUTDOWN);
        // Shutdown marks the boot time as -1, records its own time and keeps the timer value.
        assertEquals(-1, UIApplication.prefs.getLong("BOOT_COMPLETED_time", 0));
        assertTrue(UIApplication.prefs.getLong("SHUTDOWN_time", 0) >= t0);
        assertEquals(5000, UIApplication.prefs.getLong("timerCounter", 0));

        // The full-energy alarm after the shutdown fills energy, clears the mark and notifies.
        assertNotNull(receive("com.action.full.energy"));
        assertEquals(UIApplication.MAX_ENERGY, UIApplication.energyCounter);
        assertEquals(0, UIApplication.prefs.getLong("SHUTDOWN_time", -1));

        receive(Intent.ACTION_SHUTDOWN);
        // With energy full at shutdown, the saved counter is MAX_ENERGY and the timer is stored as
        // MAX_WAIT_PERIOD.
        assertEquals(UIApplication.MAX_ENERGY, UIApplication.prefs.getInt("energyCounter", 0));
        assertEquals(UIApplication.MAX_WAIT_PERIOD, UIApplication.prefs.getLong("timerCounter", 0));
    }
}
