/*
 * Robolectric tests of the home screen built on the shared UIApplication. Each test builds
 * MainActivity through its full lifecycle with setup(). The tests check the puzzle grid's previews
 * and badges, the header's energy and timer texts and the ad holder. They also check what taps on
 * a grid cell and on the share and more-apps buttons start. Saved states are written with
 * savePuzzleGameState and read back by calling app.onCreate() again before the screen is built, so
 * the grid shows them.
 */
package com.welvilix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilix.PuzzleGame.PuzzleGameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The UIApplication Robolectric created for the test; its onCreate fills the static lists and
     * preferences the tests read.
     */
    UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the main looper's clock by ms, running every task posted within that time, such as
     * delayed animations.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives the resource id the status badge's drawable was made from, so the solved and paused
     * badges are told apart without comparing pixels.
     */
    private static int badge(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.puzzleStatus)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsGridHeaderAndBanner() throws Exception {
        // Both calls write path("0"), the file onCreate reads. Saving puzzle 0 as SOLVED also sets
        // puzzle 1 to "NONE,0,false" if it was LOCKED, and the next call overwrites that with
        // PAUSED at 6. Puzzle 2 stays LOCKED because puzzle 1 is not solved.
        app.savePuzzleGameState(app, app.path("0"), 0, PuzzleGameState.SOLVED, 4, true);
        app.savePuzzleGameState(app, app.path("0"), 1, PuzzleGameState.PAUSED, 6, false);
        // Rebuilds listOfPuzzleGames from the file just written; the list made at startup would
        // still hold the default states.
        app.onCreate();
        MainActivity a = home();
        GridView grid = a.findViewById(R.id.puzzlePreviewsGrid);
        assertEquals(Integer.parseInt(a.getString(R.string.numOfPuzzles)), grid.getAdapter().getCount());
        ImageView preview = grid.getChildAt(2).findViewById(R.id.puzzlePreview);
        // Previews load off the main thread through ImageLoader, so real sleeps alternate with
        // looper idles for up to 50 rounds, until a drawable appears.
        for (int i = 0; i < 50 && preview.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(100);
        }
        // The shown preview must be as wide as prev_2 decoded from resources.
        int width = BitmapFactory.decodeResource(a.getResources(), R.drawable.prev_2).getWidth();
        assertEquals(width, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        assertEquals(R.drawable.puzzlesolved, badge(grid.getChildAt(0)));
        assertEquals("4x4", text(grid.getChildAt(0), R.id.txtLastPlayedDimension));
        assertEquals(R.drawable.puzzlepaused, badge(grid.getChildAt(1)));
        assertEquals("6x6", text(grid.getChildAt(1), R.id.txtLastPlayedDimension));
        // Puzzle 2 is still locked, so its status badge is hidden and its locked info is shown
        // instead.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.puzzleStatusHolder).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.rlLockedPuzzleInfoHolder).getVisibility());

        View root = a.findViewById(R.id.rlRoot);
        assertEquals("Jigsaw Puzzles", text(root, R.id.txtTitle));
        // With nothing saved, energyCounter starts at MAX_ENERGY and the timer at MAX_WAIT_PERIOD:
        // 600000 ms gives (600000 + 999) / 1000 = 600 s in showTime, printed as 10:00.
        assertEquals("5/5", text(root, R.id.txtEnergy));
        assertEquals("10:00", text(root, R.id.txtTimer));
        RelativeLayout ads = a.findViewById(R.id.rlAdViewHolder);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void tapOpensOpenPuzzleAndHintsLockedOne() {
        MainActivity a = home();
        GridView grid = a.findViewById(R.id.puzzlePreviewsGrid);
        // Nothing is saved in this test, so puzzle 1 keeps its default LOCKED state.
        View locked = grid.getChildAt(1).findViewById(R.id.rlLockedPuzzleInfoHolder);
        // A tap on the locked cell must show its locked info at full alpha after the animation
        // time and must start no screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle(550);
        assertEquals(1f, locked.getAlpha(), 0.01f);
        assertNull(shadowOf(a).getNextStartedActivity());

        // Puzzle 0 defaults to NONE rather than LOCKED, so a tap on it opens the setup screen with
        // its ID and its image resource.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PuzzleConfigActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("puzzleID", -1));
        assertEquals(R.drawable.img_0, next.getIntExtra("puzzleGameResourceID", -1));
    }

    @Test
    public void shareSendsStoreLinkThroughChooser() {
        MainActivity a = home();
        a.findViewById(R.id.rlShare).performClick();
        // Sharing goes through a chooser that wraps a plain ACTION_SEND carrying the store page of
        // this package.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + a.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void morePuzzlesOpensMarketOrFallsBackToWeb() {
        MainActivity a = home();
        View more = a.findViewById(R.id.rlMoreApps);
        // While activity checking is off, Robolectric records the market intent even though
        // nothing handles it.
        more.performClick();
        assertEquals("market://search?q=pub:Example Puzzle Studio",
                shadowOf(a).getNextStartedActivity().getData().toString());

        // With checking on, starting an intent that no activity resolves throws. The screen must
        // then start nothing and show the gp_error toast.
        shadowOf(app).checkActivities(true);
        more.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());

        // Registering a handler for the web search intent lets the third click fall back to it.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Puzzle Studio"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, info);
        more.performClick();
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
    }
}
