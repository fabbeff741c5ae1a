/*
 * Robolectric tests of the pause screen, reached the way a player gets there: the setup screen for
 * puzzle 0, then its play button, then the game from the intent started for a result, then the
 * pause button, then the pause screen from that intent. Before runs this chain again for each test
 * and gives the game a few seconds to load and count time. Results are handed back by hand with
 * receiveResult, passed from each screen to the one that started it. The tests cover the preview
 * turning to a blur, the sound toggle, the shared background, and quitting or resuming.
 */
package com.welvilix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PausedPuzzleGameActivityTest {
    PuzzleConfigActivity config;
    PlayPuzzleActivity game;
    Intent playIntent, pauseIntent;
    PausedPuzzleGameActivity pause;

    @Before
    public void openPauseScreen() throws InterruptedException {
        // soundOn is static and one test turns it off, so every setup sets it back.
        UIApplication.soundOn = true;
        // listOfPuzzleGames is filled by UIApplication.onCreate; puzzle 0 is the one not locked by
        // default.
        UIApplication.selectedPuzzleGame = UIApplication.listOfPuzzleGames.get(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PuzzleConfigActivity.class)
                .putExtra("puzzleID", 0).putExtra("puzzleGameResourceID", UIApplication.selectedPuzzleGame.puzzleResourceID);
        config = Robolectric.buildActivity(PuzzleConfigActivity.class, i).setup().get();
        config.findViewById(R.id.rlPlay).performClick();
        // Kept so the game's result can later be delivered to the setup screen under this same
        // intent.
        playIntent = shadowOf(config).getNextStartedActivityForResult().intent;
        game = Robolectric.buildActivity(PlayPuzzleActivity.class, playIntent).setup().get();
        // Looper time mixed with a real wait, so posted tasks and work on other threads both run
        // before the pause.
        idle(300);
        Thread.sleep(300);
        idle(1600);
        game.findViewById(R.id.btnPause).performClick();
        idle(500);
        pauseIntent = shadowOf(game).getNextStartedActivityForResult().intent;
        pause = Robolectric.buildActivity(PausedPuzzleGameActivity.class, pauseIntent).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Bitmap bitmap(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static Bitmap background(Activity a) {
        return ((BitmapDrawable) a.findViewById(R.id.rlRoot).getBackground()).getBitmap();
    }

    private String text(int id) {
        return ((TextView) pause.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPreviewTimeMovesThenBlurAndLocksQuitAndResumeForTwoSeconds() {
        assertEquals(PausedPuzzleGameActivity.class.getName(), pauseIntent.getComponent().getClassName());
        // The chronometer text is mm:ss and stays under ten seconds, since only a few seconds pass
        // before the pause.
        String chrono = pauseIntent.getStringExtra("elapsedChrono");
        assertTrue(chrono, chrono.matches("00:0\\d"));
        assertEquals("Time: " + chrono, text(R.id.txtElispedTime));
        assertEquals("Moves: 0", text(R.id.txtMoves));
        assertSame(UIApplication.puzzleGameImage, bitmap(pause, R.id.imgPreview));
        // Clicked in the first two seconds, close and resume do nothing. The sharp preview stays
        // at 1.9 s and is replaced by the separate blurred bitmap by 2.1 s, and the screen is
        // still open.
        pause.findViewById(R.id.btnClose).performClick();
        pause.findViewById(R.id.btnResume).performClick();
        idle(1900);
        assertSame(UIApplication.puzzleGameImage, bitmap(pause, R.id.imgPreview));
        idle(200);
        assertNotSame(UIApplication.puzzleGameImage, UIApplication.bluredBitmap);
        assertSame(UIApplication.bluredBitmap, bitmap(pause, R.id.imgPreview));
        assertFalse(pause.isFinishing());
    }

    @Test
    public void soundTogglesImageAndLabel() {
        assertEquals(R.drawable.sound_on, shadowOf(((ImageView) pause.findViewById(R.id.imgSound)).getDrawable()).getCreatedFromResId());
        pause.findViewById(R.id.rlSound).performClick();
        assertFalse(UIApplication.soundOn);
        assertEquals(R.drawable.sound_off, shadowOf(((ImageView) pause.findViewById(R.id.imgSound)).getDrawable()).getCreatedFromResId());
        assertEquals("Sound off", text(R.id.txtSound));
        pause.findViewById(R.id.rlSound).performClick();
        assertEquals(R.drawable.sound_on, shadowOf(((ImageView) pause.findViewById(R.id.imgSound)).getDrawable()).getCreatedFromResId());
        assertEquals("Sound on", text(R.id.txtSound));
        // A pause screen opened with the sound off says so.
        UIApplication.soundOn = false;
        pause = Robolectric.buildActivity(PausedPuzzleGameActivity.class, pauseIntent).setup().get();
        assertEquals("Sound off", text(R.id.txtSound));
    }

    @Test
    public void changeBackgroundChangesPauseAndGameScreens() {
        // Both screens start with the same Bitmap object, as loadTiledBackground reuses its cached
        // bitmap when change is false.
        Bitmap before = background(game);
        assertSame(before, background(pause));
        pause.findViewById(R.id.rlChangeBgd).performClick();
        // The stored index moves from 1 to 1 % 5 + 1 = 2, and a new bitmap is decoded that the
        // game screen then shows too.
        assertEquals(2, UIApplication.prefs.getInt("background", 1));
        assertNotSame(before, background(pause));
        assertSame(background(pause), background(game));
    }

    @Test
    public void quitClosesGameAndSetupScreen() {
        // Waits out the two seconds in which close is ignored.
        idle(2000);
        pause.findViewById(R.id.btnClose).performClick();
        assertTrue(pause.isFinishing());
        // The pause result goes to the game, whose own result, with action quit_from_pause, goes
        // to the setup screen, and each in turn finishes.
        shadowOf(game).receiveResult(pauseIntent, shadowOf(pause).getResultCode(), shadowOf(pause).getResultIntent());
        assertTrue(game.isFinishing());
        Intent result = shadowOf(game).getResultIntent();
        assertEquals("quit_from_pause", result.getAction());
        shadowOf(config).receiveResult(playIntent, shadowOf(game).getResultCode(), result);
        assertTrue(config.isFinishing());
    }

    @Test
    public void resumeReturnsToGameAfterFade() {
        idle(2000);
        pause.findViewById(R.id.btnResume).performClick();
        assertFalse(pause.isFinishing());
        // Resume fades the screen out before finishing, so it is not finishing at the click. After
        // the idle it is finished, its root is at alpha 0 and the clock has moved on at least 500
        // ms.
        long start = SystemClock.uptimeMillis();
        idle(100);
        assertTrue(pause.isFinishing());
        assertTrue(SystemClock.uptimeMillis() - start >= 500);
        assertEquals(0f, pause.findViewById(R.id.rlRoot).getAlpha(), 0f);
        // Given the resume result, the game stays open.
        shadowOf(game).receiveResult(pauseIntent, shadowOf(pause).getResultCode(), shadowOf(pause).getResultIntent());
        assertFalse(game.isFinishing());
    }
}
