/*
 * Robolectric tests of AdHelper that fire ad callbacks by hand, reaching them through reflection.
 * They check which banner sits in the holder, how interstitial actions count calls and notify a
 * listener, and what the app-exit and app-start interstitials do once the main looper runs. setUp
 * clears the singleton before building a fresh MainActivity, so each test's helper is bound to
 * that test's activity.
 */
package com.welvilix.helpers;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.welvilix.MainActivity;
import com.welvilix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    MainActivity main;
    AdHelper helper;

    @Before
    public void setUp() throws Exception {
        // Without clearing the static instance, getInstance would hand back the helper bound to an
        // earlier test's activity.
        Field f = AdHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        helper = AdHelper.getInstance(main);
    }

    /**
     * getDeclaredField looks only at the object's runtime class, so the field must be declared
     * there and not inherited.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bannerFallsBackFromFacebookToAdMobAndBack() throws Exception {
        ViewGroup holder = main.findViewById(R.id.rlAdViewHolder);
        assertEquals(1, holder.getChildCount());
        AdView facebook = (AdView) holder.getChildAt(0);
        com.facebook.ads.AdListener fbListener = (com.facebook.ads.AdListener) field(facebook, "adListener");
        // The Facebook listener keeps the AdMob banner as its captured variable adViewAdMob, which
        // lets the test reach AdMob's own listener.
        com.google.android.gms.ads.AdView adMob = (com.google.android.gms.ads.AdView) field(fbListener, "val$adViewAdMob");
        // Runs the no-fill callbacks that the banner loads posted, so the fallback has happened
        // before AdMob's onAdLoaded is fired.
        ShadowLooper.idleMainLooper();
        ((com.google.android.gms.ads.AdListener) field(adMob, "adListener")).onAdLoaded();
        assertEquals(1, holder.getChildCount());
        assertSame(adMob, holder.getChildAt(0));
        // A later Facebook load swaps the Facebook view back in, still as the only child.
        fbListener.onAdLoaded((Ad) facebook);
        assertEquals(1, holder.getChildCount());
        assertSame(facebook, holder.getChildAt(0));
    }

    @Test
    public void actionInterstitialOnEveryActionFireCallAndListenerHearsShowAndClose() {
        String action = "onPuzzleSolved_PuzzleSolvedScreen";
        // fire is the period of shows per action; with fire 3, calls 3 and 6 return true and the
        // rest return false.
        int fire = Integer.parseInt(main.getResources().getStringArray(R.array.actionFire)[0]);
        List<String> heard = new ArrayList<>();
        helper.setListener(new AdHelper.InterstitialInterface() {
            public void interstitialShow(String name) { heard.add("show " + name); }
            public void interstitialClose(String name) { heard.add("close " + name); }
        });
        for (int i = 1; i <= 2 * fire; i++)
            assertEquals("call " + i, i % fire == 0, helper.showInterstitalForActionName(action));
        // Shows are heard at once, but closes come only after the main looper runs what each show
        // posted.
        assertEquals(List.of("show " + action, "show " + action), heard);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("show " + action, "show " + action, "close " + action, "close " + action), heard);
        assertFalse(helper.showInterstitalForActionName("noSuchAction"));
        assertEquals("Akcija ne postoji!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appExitFinishesActivity() {
        helper.showAppExitInterstitial();
        // The activity finishes from a posted callback, so it is not finishing until the looper
        // idles.
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void appStartAsksOnce() {
        helper.showAppStartInterstitial();
        assertTrue(helper.showAppStart);
        ShadowLooper.idleMainLooper();
        assertFalse(helper.showAppStart);
        helper.showAppStartInterstitial();
        // onStop clears a pending app-start request without waiting for the looper.
        helper.onStop();
        assertFalse(helper.showAppStart);
    }
}
