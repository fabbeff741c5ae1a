package com.welvilix.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingUtilities {

    /**
     * FIT keeps the whole picture; CROP cuts the middle to the target's aspect ratio.
     */
    public enum ScalingLogic { CROP, FIT }

    /**
     * Decodes with the largest power-of-two sample size that still leaves the picture no smaller
     * than it will be once scaled to dstWidth x dstHeight with the given logic.
     */
    public static Bitmap decodeResource(Resources res, int resId, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        float w = (float) options.outWidth / dstWidth, h = (float) options.outHeight / dstHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Integer.highestOneBit((int) (scalingLogic == ScalingLogic.FIT ? Math.max(w, h) : Math.min(w, h)));
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns a new dstWidth x dstHeight bitmap. FIT stretches the whole picture to that size,
     * CROP first takes the centred part with the target's aspect ratio.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.CROP) {
            float s = Math.min((float) bitmap.getWidth() / dstWidth, (float) bitmap.getHeight() / dstHeight);
            int w = (int) (dstWidth * s), h = (int) (dstHeight * s);
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        }
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
    }
}
