/*
 * Renders a count badge into a new bitmap: a rounded rectangle in the given colour is filled, its
 * inside is cleared to leave a border `padding` pixels wide, and the number is drawn centred in
 * the same colour. All sizes except the image size and padding come from DensityUtils, so they
 * scale with screen density.
 */
package com.belmerix.browser.lib.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

public final class BadgeRenderer
{
    @NonNull
    public static Bitmap createBadge(int badgeValue, int imageWidth, int imageHeight, int color, int padding)
    {
        String label;
        // Values above 99 become a single fixed symbol, which keeps the label short enough for the
        // badge.
        if (badgeValue > 99)
            label = "\u221e";
        else
            label = String.valueOf(badgeValue);

        // ARGB_8888 carries an alpha channel, which the CLEAR step below needs to leave
        // transparent pixels.
        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setTextSize(DensityUtils.dpToPx(14));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        int rounding = DensityUtils.dpToPx(2);
        RectF bounds = new RectF(0,0,canvas.getWidth(),canvas.getHeight());
        // The whole bitmap is filled first, and the inner rectangle is then cut out of that fill.
        canvas.drawRoundRect(bounds, rounding, rounding, textPaint);

        // CLEAR writes transparent pixels wherever the inner shape is drawn, whatever the paint
        // colour. The inner radius is one pixel smaller; with density 2 the radii are 4 and 3.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF innerBounds = new RectF(padding, padding,canvas.getWidth()-padding,canvas.getHeight()-padding);
        canvas.drawRoundRect(innerBounds, rounding-1, rounding-1, textPaint);

        // The mode is reset so the text is painted in the colour rather than punching a hole.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The ascent is negative, so this shifts the baseline down by half the text box. Example:
        // height 48, ascent -13, descent 3 gives 24 - (-10 / 2) = 29.
        int textYCoordinate = (int) (canvas.getHeight() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2));

        // draw text to the Canvas center
        int textXCoordinate = canvas.getWidth() / 2;
        canvas.drawText(String.valueOf(label), textXCoordinate, textYCoordinate, textPaint);
        return image;
    }

}
