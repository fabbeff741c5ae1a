/*
 * Checks application-wide state across screens: the energy counter and its countdown, unlocking
 * the next puzzle after a solve, and what survives a restart. Tests go from the home grid to the
 * setup screen to the game by building each activity from the intent the previous one started.
 * They drive lifecycles by hand and advance the paused looper clock. A restart is done by calling
 * the application's onCreate again and building a new home screen.
 */
package com.welvilix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welvilix.helpers.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UIApplicationTest {

    UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Taps a cell of the home grid and returns what it started, or null.
    private static Intent tap(MainActivity home, int i) {
        GridView grid = home.findViewById(R.id.puzzlePreviewsGrid);
        // Cleared first so that a tap on a locked cell, which starts nothing, returns null and not
        // an older start.
        shadowOf(home).clearNextStartedActivities();
        grid.performItemClick(grid.getChildAt(i), i, i);
        return shadowOf(home).getNextStartedActivity();
    }

    // Opens puzzle i from the home grid and plays it; returns the setup screen.
    private ActivityController<PuzzleConfigActivity> play(MainActivity home, int i) {
        ActivityController<PuzzleConfigActivity> config = Robolectric.buildActivity(PuzzleConfigActivity.class, tap(home, i)).setup();
        config.get().findViewById(R.id.rlPlay).performClick();
        return config;
    }

    @Test
    public void countdownAddsEnergyUpToMax() throws Exception {
        // onCreate reloads energy from preferences, so the home screen opens at 3/5.
        UIApplication.prefs.edit().putInt("energyCounter", 3).commit();
        app.onCreate();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        assertEquals("3/5", text(home, R.id.txtEnergy));
        // A minute in, the timer reads 09:00; after a full MAX_WAIT_PERIOD one point is added,
        // taking energy from 3 to 4.
        idle(60_000);
        assertEquals("09:00", text(home, R.id.txtTimer));
        idle(UIApplication.MAX_WAIT_PERIOD - 60_000);
        assertEquals("4/5", text(home, R.id.txtEnergy));

        // A point spent on Play while the countdown runs, then the game, Back, Back and Home: the
        // countdown adds the next points on time, so energy is full when the full-energy alarm goes off.
        c.pause();
        // From 4, the Play press leaves 3.
        ActivityController<PuzzleConfigActivity> setup = play(home, 0);
        c.stop();
        setup.pause();
        ActivityController<PlayPuzzleActivity> game = Robolectric.buildActivity(PlayPuzzleActivity.class,
                shadowOf(setup.get()).getNextStartedActivityForResult().intent).setup();
        setup.stop();
        idle(300);
        Thread.sleep(300);
        idle(46_700);
        game.get().onBackPressed();
        game.pause();
        setup.restart().resume();
        game.stop().destroy();
        idle(2500);
        setup.get().onBackPressed();
        setup.pause();
        c.restart().resume();
        setup.stop().destroy();
        idle(1800);
        assertEquals("3/5", text(home, R.id.txtEnergy));
        assertEquals("09:10", text(home, R.id.txtTimer));
        c.pause().stop();
        // The shadow alarm manager does not fire alarms, so the clock is moved to the trigger time
        // and the saved intent is handed to AlarmReceiver directly.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        idle(alarm.triggerAtTime - SystemClock.elapsedRealtime());
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(UIApplication.MAX_ENERGY, UIApplication.energyCounter);
        // The receiver fills energy, posts notification 1250, updates the visible header and saves
        // 5.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1250));
        assertEquals("5/5", text(home, R.id.txtEnergy));
        assertEquals(5, UIApplication.prefs.getInt("energyCounter", 0));
        // At full energy the countdown stops.
        idle(60_000);
        assertEquals("10:00", text(home, R.id.txtTimer));
    }

    @Test
    public void solvedPuzzleOpensNextOneAlsoAfterRestart() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Puzzle 1 starts locked, so tapping it starts nothing.
        assertNull(tap(home, 1));
        PuzzleConfigActivity config = play(home, 0).get();
        Intent game = shadowOf(config).getNextStartedActivityForResult().intent;
        // RESULT_OK from the game marks puzzle 0 solved: the setup screen finishes and puzzle 1
        // unlocks.
        shadowOf(config).receiveResult(game, Activity.RESULT_OK, null);
        assertTrue(config.isFinishing());
        // The short idle lets the home grid refresh before its lock overlay is checked.
        idle(100);
        GridView grid = home.findViewById(R.id.puzzlePreviewsGrid);
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.rlLockedPuzzleInfoHolder).getVisibility());
        assertEquals(1, tap(home, 1).getIntExtra("puzzleID", -1));

        // After a restart, puzzle 1 is still unlocked and puzzle 2 is still locked.
        app.onCreate();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, tap(home, 1).getIntExtra("puzzleID", -1));
        assertNull(tap(home, 2));
    }

    @Test
    public void savedStatesAndEnergySurviveRestart() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playing puzzle 0 spends a point and starts the countdown; 90 s then pass.
        play(home, 0);
        idle(90_000);
        app.onCreate();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("4/5", text(home, R.id.txtEnergy));
        // The countdown carries over the restart: 10:00 less 90 s is 08:30.
        assertEquals("08:30", text(home, R.id.txtTimer));
        View cell = ((GridView) home.findViewById(R.id.puzzlePreviewsGrid)).getChildAt(0);
        // Puzzle 0's cell shows the 4x4 size it was played at, and the puzzle stays PAUSED.
        assertEquals("4x4", ((TextView) cell.findViewById(R.id.txtLastPlayedDimension)).getText().toString());
        assertEquals(PuzzleGame.PuzzleGameState.PAUSED, UIApplication.listOfPuzzleGames.get(0).puzzleGameState);
    }
}
