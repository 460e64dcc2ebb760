/*
 * Bitmap sizing helpers. scaleBitmap grows or shrinks an image until it covers a target box, and
 * cropBitmap then cuts that box out according to gravity. drawableToBitmap renders any Drawable to
 * a Bitmap. decodeSampledResource decodes a resource at the power-of-two reduction chosen by
 * calculateInSampleSize, so large images are not loaded at full size.
 */
package com.belmerix.launcher3.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class BitmapUtils {

    /**
     * Each axis is cut only when the bitmap is larger than the target on that axis. Gravity.START
     * keeps the leading edge, Gravity.END keeps the trailing edge, and any other value centres the
     * cut; e.g. width 300 cut to 200 and centred gives an x offset of 50. A smaller axis keeps its
     * full length, so the result can be smaller than requested. The vertical axis is tested
     * against the same START and END constants.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height, int gravityH, int gravityV) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int wi = 0;
        int hi = 0;
        int ww;
        int hh;
        if (w > width) {
            if (gravityH == Gravity.START)
                wi = 0;
            else if (gravityH == Gravity.END)
                wi = w - width;
            else
                wi = (w - width) / 2;

            ww = width;
        } else {
            ww = w;
        }

        if (h > height) {
            if (gravityV == Gravity.START)
                hi = 0;
            else if (gravityV == Gravity.END)
                hi = h - height;
            else
                hi = (h - height) / 2;

            hh = height;
        } else {
            hh = h;
        }

        return Bitmap.createBitmap(bitmap, wi, hi, ww, hh);
    }

    /**
     * The larger of the two ratios is used so the result covers both sides of the box: 100x50
     * scaled toward 200x200 gives max(2, 4) = 4 and a 400x200 bitmap, which cropBitmap can then
     * trim to 200x200.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float scaleW = width / (float)w;
        float scaleH = height / (float)h;

        float scale = Math.max(scaleW, scaleH);
        return Bitmap.createScaledBitmap(bitmap, (int)(w * scale), (int)(h * scale), true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own backing Bitmap, not a copy. Any other drawable is
        // drawn once at its intrinsic size into a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        Bitmap result = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    public static Bitmap decodeSampledResource(Resources res, int id, int requestedWidth, int requestedHeight) {
        Bitmap result;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size into options and allocates no pixels; the
            // second decode below uses the computed sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, id, options);

            options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
            options.inJustDecodeBounds = false;

            result = BitmapFactory.decodeResource(res, id, options);
        } catch (Exception e) {
            result = BitmapFactory.decodeResource(res, id);
        }
        return result;
    }

    /**
     * The result is the largest power of two that keeps half the image at or above the requested
     * size. E.g. 2000x1000 requested at 400x200: the halves are 1000x500; 1000/1 and 500/1 pass,
     * giving 2; 500/2 and 250/2 pass, giving 4; 250/4 fails, so the result is 4, which decodes to
     * 500x250. An image already within the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requestedHeight || width > requestedWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= requestedHeight
                    && (halfWidth / inSampleSize) >= requestedWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
