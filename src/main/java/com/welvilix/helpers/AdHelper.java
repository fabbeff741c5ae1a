/*
 * Shows interstitial and banner ads from Facebook, AdMob and MobileCore, trying them in a fixed
 * order of preference. One shared instance from getInstance always holds the latest Activity
 * passed in, and every ad and toast uses it. onResume must run before action ads work: it lazily
 * loads the app-exit Facebook ad and builds one ActionInterstitial per configured action from four
 * parallel string arrays. A MobileCore dev hash of "0" switches MobileCore off everywhere, and
 * "YES" resources switch on app-start, app-exit and banner ads.
 */
package com.welvilix.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.welvilix.R;

import java.util.ArrayList;

public class AdHelper {

    private static AdHelper mInstance = null;
    Activity mContext;
    InterstitialAd appExit_facebook;
    /**
     * Set by showAppStartInterstitial and cleared by onStop or by the first load result, so an
     * app-start ad that arrives after the Activity stopped is not shown.
     */
    boolean showAppStart =false;
    /**
     * Counts failed loads of the exit ad and is never reset, so across the instance's lifetime the
     * exit ad is requested at most four times.
     */
    int appExit_facebook_tryCounter =0;
    /**
     * Filled only once, on the first onResume with valid settings; each entry's ads are built with
     * the Activity current at that moment.
     */
    ArrayList<ActionInterstitial> actionsAd = new ArrayList<ActionInterstitial>();
    /**
     * Notified with the action name when an action ad is shown and when it is closed.
     */
    public interface InterstitialInterface
    {
        public void interstitialShow(String actionName);
        public void interstitialClose(String actionName);
    }
    InterstitialInterface mInterstitialInterface;
    public AdHelper(Activity c)
    {
        this.mContext = c;
    }
    /**
     * MobileCore is initialised only when the instance is first created, so later Activities reuse
     * that initialisation.
     */
    public synchronized static AdHelper getInstance(Activity c) {
        if(mInstance == null){
            mInstance = new AdHelper(c);
            if (!c.getString(R.string.mobileCore_devHash).equalsIgnoreCase("0"))
            {
                MobileCore.init( c, c.getString(R.string.mobileCore_devHash), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
            }
        }
        mInstance.mContext = c;
        return mInstance;
    }



    public void setListener(InterstitialInterface i)
    {
        this.mInterstitialInterface = i;
    }
    public void onStop()
    {
        this.showAppStart = false;
    }
    public void onResume()
    {
        if (!mContext.getString(R.string.mobileCore_devHash).equalsIgnoreCase("0"))
        {
            MobileCore.refreshOffers();
        }

        // The exit ad is created and loaded only once; later resumes reuse it, even after its
        // retries ran out.
        if(this.appExit_facebook==null)
        {
            this.appExit_facebook = new InterstitialAd(mContext, mContext.getString(R.string.appExit_facebook));
            this.appExit_facebook.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    appExit_facebook_tryCounter++;
                    // Trace: the first load fails, counter 1, reload; after the fourth failure the
                    // counter is 4 and loading stops.
                    if (appExit_facebook_tryCounter < 4 && appExit_facebook != null) {
                        appExit_facebook.loadAd();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                // The exit ad finishes the Activity as soon as it is displayed, completing the
                // exit that showAppExitInterstitial started.
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if (mContext != null && !mContext.isFinishing()) {
                        mContext.finish();
                    }
                }
            });
            this.appExit_facebook.loadAd();
        }

        // An empty list triggers the build, so a failed build is tried again on every resume.
        if(this.actionsAd.size()==0)
        {
            String[] actionNames = mContext.getResources().getStringArray(R.array.actionNames);
            String[] actionFacebook = mContext.getResources().getStringArray(R.array.actionFacebook);
            String[] actionAdMob = mContext.getResources().getStringArray(R.array.actionAdMob);
            String[] actionFire = mContext.getResources().getStringArray(R.array.actionFire);

            // Index i of each array describes one action, so all lengths must match or no action
            // is created and a toast appears. Integer.valueOf throws NumberFormatException on a
            // non-numeric fire value. Example: "3" shows an ad on every third request for that
            // action; "0" disables it.
            if(actionNames.length==actionFacebook.length && actionNames.length==actionAdMob.length && actionNames.length==actionFire.length) {
                for (int i = 0; i < actionNames.length; i++) {
                    actionsAd.add(new ActionInterstitial(actionNames[i], actionFacebook[i], actionAdMob[i], Integer.valueOf(actionFire[i])));
                }
            }else {
                Toast.makeText(mContext, "Podesavanja za akcije nisu ispravna!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Every branch ends with the Activity finished: at once when the feature is off, on a show
     * exception or with no network available, or later from the Facebook displayed callback or the
     * MobileCore confirmation. Facebook is preferred when its ad is loaded.
     */
    public void showAppExitInterstitial()
    {
        if(mContext.getString(R.string.showAppExit).equalsIgnoreCase("YES"))
        {
            if ( this.appExit_facebook!=null && this.appExit_facebook.isAdLoaded()) {
                try {
                    this.appExit_facebook.show();
                }catch (Exception e)
                {
                    if (mContext != null && !mContext.isFinishing()) {
                        mContext.finish();
                    }
                }
            }
            else if ( !mContext.getString(R.string.mobileCore_devHash).equalsIgnoreCase("0"))
            {
                MobileCore.showInterstitial(mContext, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT , new CallbackResponse() {

                    @Override
                    public void onConfirmation(TYPE type) {
                        if (mContext != null && !mContext.isFinishing()) {
                            mContext.finish();
                        }
                    }
                });
            }

            else
            {
                if (mContext != null && !mContext.isFinishing()) {
                    mContext.finish();
                }
            }
        }
        else
        {
            if (mContext != null && !mContext.isFinishing()) {
                mContext.finish();
            }
        }
    }
    /**
     * A new Facebook ad is made on each call, kept in no field, and shown from its own load
     * callback; on a load error MobileCore's app-start ad is tried instead. Either way the flag is
     * cleared, so each call shows at most one ad, and none if onStop ran first.
     */
    public void showAppStartInterstitial()
    {
        if(mContext.getString(R.string.showAppStart).equalsIgnoreCase("YES"))
        {
            this.showAppStart = true;
            final InterstitialAd facebookAd = new InterstitialAd(mContext, mContext.getString(R.string.appStart_facebook));
            facebookAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if(showAppStart)
                    {
                        if(!mContext.getString(R.string.mobileCore_devHash).equalsIgnoreCase("0"))
                            MobileCore.showInterstitial(mContext, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
                        showAppStart = false;
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if(showAppStart)
                    {
                        if(facebookAd!=null) {
                            try {
                                facebookAd.show();
                            } catch (Exception e) {

                            }
                        }
                        showAppStart = false;
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            facebookAd.loadAd();
        }
    }
    /**
     * Inner class: it builds its ads with the outer Activity and reports to the outer listener as
     * it stands when each callback runs.
     */
    public class ActionInterstitial
    {
        String name;
        InterstitialAd facebookAd;
        com.google.android.gms.ads.InterstitialAd adMobAd;
        int actionFire;//show an ad on every actionFire-th call
        /**
         * Counts every request for this action, shown or not; compared modulo actionFire.
         */
        int currentActionFire =0;
        /**
         * Failed-load counters, reset when an ad is dismissed so each new ad again gets up to four
         * load attempts.
         */
        int facebookAdTryCounter = 0;
        int adMobAdTryCounter = 0;
        public ActionInterstitial(String n, String facebookId, String adMobId, int f)
        {
            this.name = n;
            this.actionFire = f;

            // Both networks start loading at once, so a fallback may already be ready when the
            // preferred one is not.
            this.facebookAd = new InterstitialAd(mContext, facebookId);
            this.facebookAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                // After a dismissal the listener is told, and the next ad is loaded so the action
                // has one ready for its next turn.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if(mInterstitialInterface!=null) {
                        mInterstitialInterface.interstitialClose(name);
                    }
                    facebookAdTryCounter = 0;
                    if ( facebookAd!=null)
                        facebookAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    facebookAdTryCounter++;
                    if(facebookAdTryCounter<4 && facebookAd!=null) {
                        facebookAd.loadAd();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            this.facebookAd.loadAd();

            this.adMobAd = new com.google.android.gms.ads.InterstitialAd(mContext);
            this.adMobAd.setAdUnitId(adMobId);
            this.adMobAd.setAdListener(new com.google.android.gms.ads.AdListener()
            {
                // Mirrors the Facebook dismissal: notify close, reset the counter, preload the
                // next ad.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(mInterstitialInterface!=null) {
                        mInterstitialInterface.interstitialClose(name);
                    }
                    adMobAdTryCounter = 0;
                    if ( adMobAd!=null)
                    adMobAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adMobAdTryCounter++;
                    if(adMobAdTryCounter<4 && adMobAd!=null) {
                        adMobAd.loadAd(new AdRequest.Builder().build());
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();


                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            this.adMobAd.loadAd(new AdRequest.Builder().build());
        }

        /**
         * Trace with actionFire 3: calls one and two return false; call three gives 3 % 3 == 0 and
         * tries Facebook, then AdMob, then MobileCore. An actionFire of 0 skips everything, which
         * also keeps the modulo off zero. If the Facebook show throws, that turn returns false
         * without trying the others.
         */
        public boolean showInterstitial()
        {
            boolean shown = false;
            if(this.actionFire!=0) {
                currentActionFire++;
                if (this.currentActionFire % this.actionFire == 0) {
                    if (this.facebookAd != null && this.facebookAd.isAdLoaded()) {
                        try {
                            this.facebookAd.show();
                            if (mInterstitialInterface != null) {
                                mInterstitialInterface.interstitialShow(name);
                            }
                            shown=true;
                        }catch (Exception e)
                        {
                        }
                    } else if (this.adMobAd != null && this.adMobAd.isLoaded()) {
                        this.adMobAd.show();
                        shown=true;
                        if (mInterstitialInterface != null) {
                            mInterstitialInterface.interstitialShow(name);
                        }
                    } else if (!mContext.getString(R.string.mobileCore_devHash).equalsIgnoreCase("0")) {
                        // MobileCore gives no load state here, so shown is set and
                        // interstitialShow fires as soon as the request is made; interstitialClose
                        // follows from its confirmation callback.
                        MobileCore.showInterstitial(mContext, MobileCore.AD_UNIT_SHOW_TRIGGER.CUSTOM, new CallbackResponse() {

                            @Override
                            public void onConfirmation(TYPE type) {

                                if (mInterstitialInterface != null) {
                                    mInterstitialInterface.interstitialClose(name);
                                }
                            }
                        });
                        shown=true;
                        if (mInterstitialInterface != null) {
                            mInterstitialInterface.interstitialShow(name);
                        }
                    }
                }
            }
            return shown;
        }
    }
    /**
     * Linear search with case-insensitive names; the first match wins if names repeat. With no
     * match, including before onResume built the list, a toast is shown and false returned.
     */
    public boolean showInterstitalForActionName(String actionName)
    {
        for(int i=0; i<actionsAd.size(); i++)
        {
            if(actionsAd.get(i).name.equalsIgnoreCase(actionName))
            {
                return actionsAd.get(i).showInterstitial();
            }
        }
        Toast.makeText(mContext, "Akcija ne postoji!", Toast.LENGTH_LONG).show();
        return false;
    }
    /**
     * Adds a Facebook banner first and uses AdMob only as a fallback; each callback checks the
     * holder's single child to decide whether a swap is still needed. Nothing happens when the
     * holder is null or the banner setting is not "YES".
     */
    public void addBanner(final ViewGroup adViewHolder)
    {
        if(adViewHolder!=null && mContext.getString(R.string.showBanner).equalsIgnoreCase("YES")) {
            // Banners of an earlier call are destroyed, not only removed, so they stop refreshing.
            for (int i = 0; i < adViewHolder.getChildCount(); i++) {
                if (adViewHolder.getChildAt(i) instanceof AdView)
                    ((AdView) adViewHolder.getChildAt(i)).destroy();
                else if (adViewHolder.getChildAt(i) instanceof com.facebook.ads.AdView)
                    ((com.facebook.ads.AdView) adViewHolder.getChildAt(i)).destroy();
            }
            adViewHolder.removeAllViews();
            DisplayMetrics metrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int densityDpi = metrics.densityDpi;

            // screen diagonal in inches
            double inches = Math.sqrt(width * width + height * height) / densityDpi;

            final AdView adViewAdMob = new AdView(mContext);
            adViewAdMob.setAdUnitId(mContext.getString(R.string.banner_adMob));

            adViewAdMob.setAdSize(AdSize.SMART_BANNER);

            com.facebook.ads.AdView adViewFacebook;
            // Example: 1080 by 1920 pixels at 480 dpi gives about 2203 / 480 = 4.6 inches and the
            // 50-high banner; 1600 by 2560 at 320 dpi gives about 9.4 inches and the 90-high one.
            if (inches > 6.0) {
                adViewFacebook = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.banner_facebook), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            } else {
                adViewFacebook = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.banner_facebook), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            }

            //binding listener
            adViewFacebook.setAdListener(new com.facebook.ads.AdListener() {
                // Per-banner failure count, kept in the listener so each addBanner call starts at
                // zero.
                int facebookBannerTryCounter = 0;

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (adError != null) {
                        // AdMob is requested only while the Facebook view is still the holder's
                        // sole child, that is, before AdMob has taken its place.
                        if (adViewHolder != null && adViewHolder.getChildCount() == 1 && adViewHolder.getChildAt(0) instanceof com.facebook.ads.AdView) {
                            if (adViewAdMob != null) {
                                adViewAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // The holder is checked again when AdMob loads, because
                                        // its children may have changed while the request was
                                        // pending.
                                        if (adViewHolder != null && adViewHolder.getChildCount() == 1 && adViewHolder.getChildAt(0) instanceof com.facebook.ads.AdView) {
                                            if (adViewAdMob != null) {
                                                adViewHolder.removeAllViews();
                                                adViewHolder.addView(adViewAdMob);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                    }
                                });
                                adViewAdMob.loadAd(new AdRequest.Builder().build());
                            }
                        }
                        // Counts errors whether or not AdMob was tried; on the fourth error the
                        // Facebook banner stops refreshing and is destroyed, leaving AdMob, if
                        // loaded, in place.
                        facebookBannerTryCounter++;
                        if (facebookBannerTryCounter > 3) {
                            if (adViewFacebook != null) {
                                adViewFacebook.disableAutoRefresh();
                                adViewFacebook.destroy();
                            }
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A success resets the count, and if AdMob is showing, the Facebook view takes
                    // its place and the AdMob view is destroyed.
                    facebookBannerTryCounter = 0;
                    if (adViewHolder != null && adViewHolder.getChildCount() == 1 && adViewHolder.getChildAt(0) instanceof AdView) {
                        if (adViewFacebook != null) {
                            adViewHolder.removeAllViews();
                            adViewHolder.addView(adViewFacebook);
                            if (adViewAdMob != null) {
                                adViewAdMob.destroy();
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });

            // Added before loading so the checks in the listener find the Facebook view as the
            // sole child.
            if (adViewHolder != null) {
                adViewHolder.addView(adViewFacebook);
            }
            adViewFacebook.loadAd();
        }
    }
}
