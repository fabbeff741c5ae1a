// Stand-in for the Google Mobile Ads SDK, which can't be had here.
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
