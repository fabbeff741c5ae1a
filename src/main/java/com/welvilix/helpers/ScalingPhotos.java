package com.welvilix.helpers;

import android.content.Context;
import android.graphics.Bitmap;

public class ScalingPhotos {

    /**
     * The drawable scaled to width x height, or null for resId 0 (no such resource).
     */
    public static Bitmap readImage(Context context, int resId, int width, int height) {
        if (resId == 0)
            return null;
        return ScalingUtilities.createScaledBitmap(ScalingUtilities.decodeResource(context.getResources(),
                resId, width, height, ScalingUtilities.ScalingLogic.FIT), width, height, ScalingUtilities.ScalingLogic.FIT);
    }

    /**
     * The same image blurred: halved four times with filtering, which averages each 16x16 block,
     * then scaled back up with filtering to width x height.
     */
    public static Bitmap readBlurryImageFromResource(Context context, int resId, int width, int height) {
        Bitmap bmp = readImage(context, resId, width, height);
        for (int i = 0; i < 4; i++)
            bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    public static Bitmap scaleBitmapToDimension(Context context, Bitmap bitmap, int width, int height) {
        return ScalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.FIT);
    }
}
