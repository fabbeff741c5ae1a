package com.welvilix.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingUtilities {

    /**
     * FIT keeps the whole picture.
     */
    public enum ScalingLogic { FIT }

    /**
     * Decodes with the largest power-of-two sample size that still leaves the picture no smaller
     * than it will be once fitted to dstWidth x dstHeight.
     */
    public static Bitmap decodeResource(Resources res, int resId, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        float w = (float) options.outWidth / dstWidth, h = (float) options.outHeight / dstHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Integer.highestOneBit((int) Math.max(w, h));
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns a new dstWidth x dstHeight bitmap: FIT stretches the whole picture to that size.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
    }
}
