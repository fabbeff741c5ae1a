/*
 * Drives the jigsaw game under Robolectric. Each test opens the setup screen of the first puzzle,
 * sets a size on its slider, presses Play or Resume, and builds the game activity from the intent
 * that press started. The game keeps its state in statics (the puzzle view's puzzle, the move
 * count and the elapsed time), so tests read and reset those directly. A text fingerprint of all
 * pieces compares layouts across reset, pause and resume, and recreation.
 */
package com.welvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilix.customComponents.Piece;
import com.welvilix.customComponents.Puzzle;
import com.welvilix.customComponents.PuzzleView;
import com.welvilix.enums.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class PlayPuzzleActivityTest {

    private UIApplication app;
    /**
     * Kept so a test can hand the game's result back to the same setup screen with receiveResult,
     * using the intent it started.
     */
    private PuzzleConfigActivity config;
    private Intent gameIntent;

    private ActivityController<PlayPuzzleActivity> startGame(boolean resume) throws Exception {
        return startGame(resume, 4);
    }

    /** Setup screen of puzzle 0 as the home screen opens it, size set, then Play or Resume, then the game, loaded. */
    private ActivityController<PlayPuzzleActivity> startGame(boolean resume, int dim) throws Exception {
        app = (UIApplication) RuntimeEnvironment.getApplication();
        PuzzleConfigActivity.puzzleStateChanged = null;
        UIApplication.selectedPuzzleGame = UIApplication.listOfPuzzleGames.get(0);
        Intent i = new Intent(app, PuzzleConfigActivity.class).putExtra("puzzleID", 0)
                .putExtra("puzzleGameResourceID", UIApplication.selectedPuzzleGame.puzzleResourceID);
        config = Robolectric.buildActivity(PuzzleConfigActivity.class, i).setup().get();
        ((SeekBar) config.findViewById(R.id.seekBar)).setProgress(dim - 3);
        config.findViewById(resume ? R.id.rlResume : R.id.rlPlay).performClick();
        gameIntent = shadowOf(config).getNextStartedActivityForResult().intent;
        shadowOf(config).getNextStartedActivity();
        ActivityController<PlayPuzzleActivity> c = Robolectric.buildActivity(PlayPuzzleActivity.class, gameIntent).setup();
        idle(300);
        // The real sleep lets work on other threads finish, which idling the paused looper cannot
        // do; the second idle then runs what that work posted back.
        Thread.sleep(300);
        idle(1500);
        return c;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The topmost loose piece. */
    private static Piece top() {
        // Counts down from the end of the list and returns the last loose piece in list order. The
        // loop has no lower bound, so call it only while some piece is loose; otherwise get throws
        // at index -1.
        for (int i = PuzzleView.puzzle.pieces.size() - 1; ; i--)
            if (!PuzzleView.puzzle.pieces.get(i).inPlace)
                return PuzzleView.puzzle.pieces.get(i);
    }

    /** A finger down on the piece, up where its corner goes to (x, y). */
    private static void drag(View pv, Piece p, int x, int y) {
        // Both events carry the same one-pixel offset from the corner, so the piece moves by (x -
        // p.x, y - p.y): a drop aimed at targetX plus half a cell leaves p.x at exactly that
        // value.
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x + 1, p.y + 1, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 1, y + 1, 0));
    }

    private static String pieces() {
        // For each piece in list order it records row and column run together, the right and
        // bottom tabs, x, y and the in-place flag, so any moved, reordered or recut piece changes
        // the string.
        StringBuilder s = new StringBuilder();
        for (Piece p : PuzzleView.puzzle.pieces)
            s.append(p.row).append(p.col).append(p.tabs[1]).append(p.tabs[2]).append(',')
                    .append(p.x).append(',').append(p.y).append(p.inPlace).append(';');
        return s.toString();
    }

    private static void menu(PlayPuzzleActivity a, int item) {
        // Clicks a menu dialog item by index: in these tests item 1 solves the puzzle and item 2
        // resets it.
        a.findViewById(R.id.menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newGameShowsLoosePiecesAndDropsSnapOnlyNearTheirPlace() throws Exception {
        PlayPuzzleActivity a = startGame(false).get();
        assertEquals(100, gameIntent.getIntExtra("puzzleGameMode", 0));
        assertEquals("4x4", text(a, R.id.txtPuzzleDimension));
        assertEquals(16, PuzzleView.puzzle.pieces.size());
        for (Piece p : PuzzleView.puzzle.pieces)
            assertFalse(p.inPlace);
        assertSame(a.findViewById(R.id.rlPuzzleViewHolder), a.pv.getParent());

        Piece p = top();
        // A drop exactly on the target snaps the piece in and counts as one move.
        drag(a.pv, p, p.targetX, p.targetY);
        assertTrue(p.inPlace);
        assertEquals(1, UIApplication.numOfMoves);

        Piece q = top();
        // Half a cell off does not snap: the piece stays loose at the drop point, yet the move
        // still counts.
        drag(a.pv, q, q.targetX + PuzzleView.puzzle.cell / 2, q.targetY);
        assertFalse(q.inPlace);
        assertEquals(q.targetX + PuzzleView.puzzle.cell / 2, q.x);
        assertEquals(2, UIApplication.numOfMoves);
        // dropped far below: it stays above the ad banner
        drag(a.pv, q, q.targetX, 10000);
        assertEquals(3, UIApplication.numOfMoves);
        // The drop at y 10000 is clamped to the holder's height less the ad holder's height less
        // one cell.
        assertEquals(a.findViewById(R.id.rlPuzzleViewHolder).getHeight() - PlayPuzzleActivity.rlAdViewHolder.getHeight()
                - PuzzleView.puzzle.cell, q.y);
    }

    @Test
    public void solveFromMenuEndsInSolvedScreen() throws Exception {
        PlayPuzzleActivity a = startGame(false).get();
        menu(a, 1);
        assertEquals(1f, PuzzleView.puzzle.percent_complete(), 0);
        idle(1500);
        // The solved screen opens after a delay: nothing has started 1.5 s after solving, and it
        // has started by 2.5 s.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1000);
        Intent solved = shadowOf(a).getNextStartedActivity();
        assertEquals(PuzzleSolvedActivity.class.getName(), solved.getComponent().getClassName());
        assertEquals(PlayPuzzleActivity.chronometer.getText().toString(), solved.getStringExtra("elapsedChrono"));
        // The game finishes with RESULT_OK, the result the setup screen turns into a stored SOLVED
        // state in the last-piece test.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetFromMenuScattersThePiecesAgain() throws Exception {
        PlayPuzzleActivity a = startGame(false).get();
        Piece p = top();
        drag(a.pv, p, p.targetX, p.targetY);
        String before = pieces();
        menu(a, 2);
        for (Piece q : PuzzleView.puzzle.pieces)
            assertFalse(q.inPlace);
        assertNotEquals(before, pieces());
    }

    @Test
    public void lastPieceInPlaceOpensSolvedScreenAndSetupStoresSolved() throws Exception {
        ActivityController<PlayPuzzleActivity> c = startGame(false);
        PlayPuzzleActivity a = c.get();
        for (int n = 0; n < 16; n++) {
            idle(2500);
            // Waiting 2.5 s before each drop and finding no started screen shows that the solved
            // screen opens only after the sixteenth piece.
            assertNull(shadowOf(a).getNextStartedActivity());
            Piece p = top();
            drag(a.pv, p, p.targetX, p.targetY);
        }
        idle(2500);
        Intent solved = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();

        Activity s = Robolectric.buildActivity(PuzzleSolvedActivity.class, solved).setup().get();
        assertEquals(app.getString(R.string.txt_time) + " " + solved.getStringExtra("elapsedChrono"),
                text(s, R.id.txtElispedTime));
        assertTrue(solved.getStringExtra("elapsedChrono").matches("\\d\\d:\\d\\d"));
        assertEquals(app.getString(R.string.txt_numberOfMoves) + " 16", text(s, R.id.txtMoves));
        s.findViewById(R.id.rlContinue).performClick();
        assertTrue(s.isFinishing());

        // app.path(0, 4) is puzzle 0's saved progress at size 4; it outlives the game and is
        // deleted only when the setup screen handles the result.
        File progress = new File(app.path(0, 4));
        assertTrue(progress.exists());
        shadowOf(config).receiveResult(gameIntent, Activity.RESULT_OK, null);
        Properties states = new Properties();
        try (FileInputStream in = new FileInputStream(app.path("0"))) {
            states.load(in);
        }
        assertEquals("SOLVED,4,true", states.getProperty("0"));
        assertFalse(progress.exists());
        assertTrue(config.isFinishing());
        // stored once: a second solved result writes no state
        new File(app.path("0")).delete();
        // With the file deleted first, any second write would recreate it, which the next check
        // rules out.
        shadowOf(config).receiveResult(gameIntent, Activity.RESULT_OK, null);
        assertFalse(new File(app.path("0")).exists());
    }

    @Test
    public void pauseKeepsScreenshotAndResumeBringsBackPiecesMovesAndTime() throws Exception {
        ActivityController<PlayPuzzleActivity> c = startGame(false);
        Piece p = top();
        drag(c.get().pv, p, p.targetX, p.targetY);
        idle(5000);
        String before = pieces();
        UIApplication.lastPlayedPuzzleScreenShootBitmap = null;
        c.pause();
        assertNotNull(UIApplication.lastPlayedPuzzleScreenShootBitmap);
        long time = UIApplication.gameElispedTime;
        assertTrue(time >= 5000);
        c.stop().destroy();
        // Both counters are zeroed so the resumed game can only get them back from what was saved.
        UIApplication.numOfMoves = 0;
        UIApplication.gameElispedTime = 0;

        ActivityController<PlayPuzzleActivity> d = startGame(true);
        PlayPuzzleActivity b = d.get();
        assertEquals(101, gameIntent.getIntExtra("puzzleGameMode", 0));
        assertEquals(before, pieces());
        assertEquals(1, UIApplication.numOfMoves);
        assertEquals(time, UIApplication.gameElispedTime);
        // The chronometer base is set back by more than the saved time, so the clock goes on from
        // it instead of from zero.
        assertTrue(SystemClock.elapsedRealtime() - PlayPuzzleActivity.chronometer.getBase() > time);
        assertSame(b.findViewById(R.id.rlPuzzleViewHolder), b.pv.getParent());

        // Resume at a size with no saved game starts a new puzzle from 0 moves and 00:00.
        idle(3000);
        d.pause().stop().destroy();
        startGame(true, 3);
        assertEquals(9, PuzzleView.puzzle.pieces.size());
        assertEquals(0, UIApplication.numOfMoves);
        assertEquals(0, UIApplication.gameElispedTime);
    }

    @Test
    public void recreationContinuesTheSameGame() throws Exception {
        ActivityController<PlayPuzzleActivity> c = startGame(false);
        Piece p = top();
        drag(c.get().pv, p, p.targetX, p.targetY);
        String before = pieces();
        c.recreate();
        idle(300);
        Thread.sleep(300);
        idle(1500);
        ViewGroup holder = (ViewGroup) c.get().findViewById(R.id.rlPuzzleViewHolder);
        // One child, and it is the new instance's puzzle view: the old view is neither left in the
        // holder nor added twice.
        assertEquals(1, holder.getChildCount());
        assertSame(c.get().pv, holder.getChildAt(0));
        assertEquals(before, pieces());
        assertEquals(1, UIApplication.numOfMoves);

        // Back, then Resume, turned before the game has loaded: it is loaded and added once.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        ActivityController<PlayPuzzleActivity> d = Robolectric.buildActivity(PlayPuzzleActivity.class,
                new Intent(gameIntent).putExtra("puzzleGameMode", 101)).setup();
        d.recreate();
        idle(300);
        Thread.sleep(300);
        idle(1500);
        holder = (ViewGroup) d.get().findViewById(R.id.rlPuzzleViewHolder);
        assertEquals(1, holder.getChildCount());
        assertSame(d.get().pv, holder.getChildAt(0));
        // What was saved when the first game closed comes back: the same layout and one move.
        assertEquals(before, pieces());
        assertEquals(1, UIApplication.numOfMoves);
    }

    @Test
    public void cuttingGivesEachPieceTheMaskOfItsTypeAndNeighboursFit() throws Exception {
        startGame(false);
        Puzzle pz = PuzzleView.puzzle;
        Piece[][] g = new Piece[4][4];
        for (Piece p : pz.pieces)
            g[p.row][p.col] = p;
        int[] types = new int[3];
        for (Piece p : pz.pieces) {
            // On a 4 by 4 grid, rows and columns 0 and 3 are outer, so border counts outer sides:
            // 2 for a corner, 1 for an edge piece and 0 inside. The type index is 2 minus that, so
            // corners get 0 and inner pieces get 2.
            int border = (p.row % 3 == 0 ? 1 : 0) + (p.col % 3 == 0 ? 1 : 0);
            assertEquals(Type.values()[2 - border], p.type);
            types[p.type.ordinal()]++;
            // The mask name carries one 0 or 1 per inner side: two for a corner, three for an edge
            // and four inside.
            assertTrue(p.maskName, p.maskName.matches("mask_64_" + p.type.name().toLowerCase() + "(_[01]){" + (4 - border) + "}"));
            assertEquals(pz.cell + 2 * pz.off, p.bitmap.getWidth());
            // An outer side has tab -1: index 0 is the top, checked on row 0, and index 1 is the
            // right, checked on column 3.
            assertEquals(p.row == 0, p.tabs[0] == -1);
            assertEquals(p.col == 3, p.tabs[1] == -1);
            if (p.col < 3)
                assertEquals(1, p.tabs[1] + g[p.row][p.col + 1].tabs[3]);
            if (p.row < 3)
                assertEquals(1, p.tabs[2] + g[p.row + 1][p.col].tabs[0]);
        }
        assertEquals(4, types[0]);
        assertEquals(8, types[1]);
        assertEquals(4, types[2]);
        // the corner mask is drawn top-left: turned twice for the bottom-right corner
        assertEquals("mask_64_corner_" + g[0][0].tabs[1] + "_" + g[0][0].tabs[2], g[0][0].maskName);
        assertEquals("mask_64_corner_" + g[3][3].tabs[3] + "_" + g[3][3].tabs[0], g[3][3].maskName);
    }
}
