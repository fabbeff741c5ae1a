// Stand-in for the MobileCore SDK, which can't be had here.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Has no offers to show: init and refreshOffers do nothing, and showInterstitial shows nothing and
 * confirms to the callback as soon as the main looper runs.
 */
public class MobileCore {
    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL }

    public enum AD_UNIT_SHOW_TRIGGER { APP_EXIT, APP_START, CUSTOM }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS adUnit) {
    }

    public static void refreshOffers() {
    }

    public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, final CallbackResponse callback) {
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onConfirmation(CallbackResponse.TYPE.NOT_SHOWN);
                }
            });
    }
}
