/*
 * Stand-in for Launcher3's FastBitmapDrawable, the host launcher's icon drawable: a drawable over one bitmap.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class FastBitmapDrawable extends BitmapDrawable {

    public FastBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }
}
