/*
 * Tests the puzzle setup screen: its size slider, preview and schema images, the Play, Restart and
 * Resume buttons, and the energy header with its countdown and full-energy alarm. open builds the
 * screen with the extras and selected-puzzle static that the home grid sets. Tests then act
 * through clicks and slider moves, and read back statics, preferences, scheduled alarms and
 * started intents. Native graphics mode gives bitmaps real pixels, so images are compared pixel by
 * pixel.
 */
package com.welvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilix.helpers.AlarmService;
import com.welvilix.helpers.ScalingPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleConfigActivityTest {

    private final UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive the screen's lifecycle, such as pause and restart, after open
     * returns.
     */
    private ActivityController<PuzzleConfigActivity> screen;

    /** Opens the setup screen the way MainActivity does for a tapped puzzle. */
    private PuzzleConfigActivity open(int id) {
        PuzzleConfigActivity.puzzleStateChanged = null;
        PuzzleGame game = UIApplication.listOfPuzzleGames.get(id);
        UIApplication.selectedPuzzleGame = game;
        Intent intent = new Intent(app, PuzzleConfigActivity.class)
                .putExtra("puzzleID", game.puzzleID)
                .putExtra("puzzleGameResourceID", game.puzzleResourceID);
        screen = Robolectric.buildActivity(PuzzleConfigActivity.class, intent).setup();
        return screen.get();
    }

    private static Bitmap bitmap(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private Bitmap schema(int id) {
        // The schema drawable read at 230 by 230, the size the screen's schema bitmap has here, so
        // that sameAs can match it.
        return ScalingPhotos.readImage(app, id, 230, 230);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent nextGame(Activity a, int mode, int dim) {
        // Pops one start-for-result per call, so the number of calls must match the number of
        // presses; each start must target the game with request code 11 and the given mode and
        // size.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PlayPuzzleActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11, started.requestCode);
        assertEquals(mode, started.intent.getIntExtra("puzzleGameMode", -1));
        assertEquals(dim, started.intent.getIntExtra("puzzleDimension", -1));
        return started.intent;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void sliderSetsSizeTextSchemaAndHidesPlayWhenSizeHasProgress() throws Exception {
        // A last played size of 6 opens the slider at progress 3.
        UIApplication.listOfPuzzleGames.get(2).lastPlayedDimension = 6;
        PuzzleConfigActivity a = open(2);
        SeekBar seekBar = a.findViewById(R.id.seekBar);
        assertEquals(3, seekBar.getProgress());
        assertEquals("Size: 6 x 6 = 36 pieces", text(a, R.id.txtPuzzleDimension));

        // An empty progress file for puzzle 2 at size 5 is enough to hide Play at that size.
        assertTrue(new File(app.path(2, 5)).createNewFile());
        seekBar.setProgress(2);
        assertEquals("Size: 5 x 5 = 25 pieces", text(a, R.id.txtPuzzleDimension));
        assertEquals(5, UIApplication.puzzleDim);
        assertEquals(View.GONE, a.findViewById(R.id.rlPlay).getVisibility());

        seekBar.setProgress(0);
        assertEquals("Size: 3 x 3 = 9 pieces", text(a, R.id.txtPuzzleDimension));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlPlay).getVisibility());
        // Each size shows its own schema image.
        assertTrue(schema(R.drawable.schema_3x3).sameAs(bitmap(a, R.id.imgSchema)));
        seekBar.setProgress(7);
        assertEquals("Size: 10 x 10 = 100 pieces", text(a, R.id.txtPuzzleDimension));
        assertTrue(schema(R.drawable.schema_10x10).sameAs(bitmap(a, R.id.imgSchema)));
        // The last size picked, 10, is stored in preferences.
        assertEquals(10, UIApplication.prefs.getInt("lastPuzzleDimensionPlayed", 0));
    }

    @Test
    public void playAndRestartStartNewGameAndResumeContinuesEachSpendingEnergy() {
        PuzzleConfigActivity a = open(1);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(2);

        a.findViewById(R.id.rlPlay).performClick();
        // Play starts a new game (mode 100) for puzzle 1 at size 5 and takes energy from 5 to 4.
        assertEquals(1, nextGame(a, 100, 5).getIntExtra("puzzleID", -1));
        assertEquals(4, UIApplication.energyCounter);
        assertEquals(PuzzleGame.PuzzleGameState.PAUSED, UIApplication.listOfPuzzleGames.get(1).puzzleGameState);
        assertEquals(5, UIApplication.listOfPuzzleGames.get(1).lastPlayedDimension);

        // Restart also starts a new game, and Resume continues one (mode 101); three presses leave
        // 5 minus 3 = 2, which is also written to preferences.
        a.findViewById(R.id.rlRestart).performClick();
        nextGame(a, 100, 5);
        a.findViewById(R.id.rlResume).performClick();
        assertEquals(1, nextGame(a, 101, 5).getIntExtra("puzzleID", -1));
        assertEquals(2, UIApplication.energyCounter);
        assertEquals(2, UIApplication.prefs.getInt("energyCounter", -1));
    }

    @Test
    public void outOfEnergyOffersInviteWhichRefillsEnergyOrReportsFailure() {
        PuzzleConfigActivity a = open(0);
        UIApplication.energyCounter = 0;
        // The header resumes and runs the countdown, which the invite stops.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30_000));
        View dialog = a.findViewById(R.id.rlInviteFriendsDialog);

        a.findViewById(R.id.rlPlay).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Back closes the dialog first and keeps the screen open.
        a.onBackPressed();
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.rlResume).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // Two alarms are set up so that the check after a sent invite can show both were
        // cancelled.
        new AlarmService(app).startAlarm("com.action.full.energy", 60000);
        new AlarmService(app).startAlarm("com.action.reminder", 120000);
        assertEquals(2, alarms().getScheduledAlarms().size());

        // Tapping invite hides the dialog and starts an invitation intent for a result, with a
        // title, a message and a deep link.
        a.findViewById(R.id.rlInviteFriends).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        Intent invite = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("Invite friends", invite.getStringExtra("com.google.android.gms.appinvite.TITLE"));
        assertEquals("Solve jigsaw puzzles with me!", invite.getStringExtra("com.google.android.gms.appinvite.MESSAGE"));
        assertEquals(Uri.parse("https://example.com/puzzles/invite"),
                invite.getParcelableExtra("com.google.android.gms.appinvite.DEEP_LINK"));
        Intent sent = new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"a", "b"});
        // The result, carrying two invitation ids, arrives while the screen is stopped and shows
        // once the screen restarts and resumes.
        screen.pause().stop();
        shadowOf(a).receiveResult(invite, Activity.RESULT_OK, sent);
        screen.restart().resume();
        assertEquals("5/5", text(a, R.id.txtEnergy));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_000));
        // A sent invite refills energy to 5/5; a minute later the timer still reads 10:00, so the
        // countdown has stopped.
        assertEquals("10:00", text(a, R.id.txtTimer));
        assertEquals(5, UIApplication.prefs.getInt("energyCounter", -1));
        // Both alarms are cancelled, and no toast appears on success.
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertNull(ShadowToast.getLatestToast());

        a.findViewById(R.id.rlInviteFriends).performClick();
        // A cancelled invite shows a toast instead.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Invitations were not sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsChosenPuzzleImageAtComputedPreviewSize() {
        PuzzleConfigActivity a = open(3);
        Bitmap preview = bitmap(a, R.id.imgPreview);
        // 320 px wide, under 6 inches: 72% of the width.
        assertEquals(230, preview.getWidth());
        assertEquals(230, preview.getHeight());
        Bitmap img3 = BitmapFactory.decodeResource(a.getResources(), UIApplication.listOfPuzzleGames.get(3).puzzleResourceID);
        // The preview's centre pixel, at 115, matches pixel (32, 32) of the puzzle image decoded
        // from its resource.
        assertEquals(img3.getPixel(32, 32), preview.getPixel(115, 115));
        assertEquals(230, UIApplication.prefs.getInt("previewImageDim", 0));
        assertTrue(schema(R.drawable.schema_4x4).sameAs(bitmap(a, R.id.imgSchema)));
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-mdpi")
    public void tabletPreviewTakes85PercentOfWidth() {
        // 600 dp at mdpi is 600 px, and 85% of that is 510.
        PuzzleConfigActivity a = open(0);
        assertEquals(510, bitmap(a, R.id.imgPreview).getWidth());
    }

    @Test
    public void playShowsSpentEnergyInHeaderAndMovesFullEnergyAlarm() {
        PuzzleConfigActivity a = open(0);
        a.findViewById(R.id.rlPlay).performClick();
        // The clock moves only when the looper is idled, so this reading equals the time of the
        // click.
        long clicked = SystemClock.elapsedRealtime();
        assertEquals("4/5", text(a, R.id.txtEnergy));
        assertEquals("10:00", text(a, R.id.txtTimer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The countdown starts at 10:00, and 2 s of idling bring it to 09:58.
        assertEquals("09:58", text(a, R.id.txtTimer));
        // Spending a point schedules the full-energy alarm one MAX_WAIT_PERIOD after the click.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals("com.action.full.energy", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(clicked + UIApplication.MAX_WAIT_PERIOD, alarm.triggerAtTime);

        // A second point spent moves the alarm: one full period more, as the countdown goes on.
        a.findViewById(R.id.rlRestart).performClick();
        assertEquals("3/5", text(a, R.id.txtEnergy));
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
        // There is still one alarm, because the earlier one is replaced.
        assertEquals(1, all.size());
        assertEquals(alarm.triggerAtTime + UIApplication.MAX_WAIT_PERIOD, all.get(0).triggerAtTime);
    }
}
