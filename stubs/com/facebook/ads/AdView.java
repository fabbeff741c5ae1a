// Stand-in for the Facebook Audience Network SDK, which can't be had here.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner view that never fills: each load reports a no-fill error to the listener from the main
 * looper, and the view stays empty. The placement goes unused, as no request is made.
 */
public class AdView extends View implements Ad {
    AdListener adListener;
    int height;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        height = adSize.height;
    }

    // The empty banner keeps its size's height (in dp) across the holder's width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    // Nothing refreshes here, as nothing ever loads.
    public void disableAutoRefresh() {
    }

    // A destroyed view reports nothing more.
    public void destroy() {
        adListener = null;
    }
}
