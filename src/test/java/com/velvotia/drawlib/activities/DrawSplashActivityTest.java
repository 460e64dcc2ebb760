/*
 * Opens DrawSplashActivity as the search feed's Draw shortcut does, drags a finger across its
 * drawing sheet, and renders the sheet to a bitmap. The pixel checks show that the stroke was
 * drawn and the area around it was left alone.
 */
package com.velvotia.drawlib.activities;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode renders real pixels into the bitmap, and mdpi makes one dp one pixel, so
 * touch and pixel coordinates match.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DrawSplashActivityTest {

    @Test
    public void fingerDrawsALine() {
        // As the search feed's Draw shortcut starts it.
        Context context = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent().setComponent(new ComponentName(context, DrawSplashActivity.class));
        DrawSplashActivity activity = Robolectric.buildActivity(DrawSplashActivity.class, shortcut).setup().visible().get();
        // The drawing sheet is the content view's first child.
        View sheet = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        long now = SystemClock.uptimeMillis();
        // The down, move and up events draw a horizontal stroke from (20, 100) to (200, 100); they
        // share one timestamp.
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 100, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 100, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 100, 0));

        // The bitmap is the sheet's size so that sheet coordinates map straight to pixels.
        Bitmap bitmap = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
        sheet.draw(new Canvas(bitmap));
        // (100, 100) lies on the stroke, and (100, 150), 50 pixels below it, keeps the white
        // background.
        assertEquals(Color.BLACK, bitmap.getPixel(100, 100));
        assertEquals(Color.WHITE, bitmap.getPixel(100, 150));
    }
}
