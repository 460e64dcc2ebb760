/*
 * Turns ViewPager pages around their vertical axis like the faces of a cube. The page leaving to
 * the left pivots on its right edge, and the page entering from the right pivots on its left edge.
 */
package com.belmerix.launcher3.view.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotatePageTransformer implements ViewPager.PageTransformer {

    @Override public void transformPage(View page, float position) {
        // Pages more than one page away are hidden.
        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            page.setAlpha(1);
            page.setPivotX(page.getWidth());
            // At position -0.5 the page turns -45 degrees around its right edge, and it reaches
            // -90 at -1.
            page.setRotationY(-90 * Math.abs(position));
        } else if (position <= 1) { // (0,1]
            page.setAlpha(1);
            page.setPivotX(0);
            page.setRotationY(90 * Math.abs(position));
        } else { // (1,+Infinity]
            page.setAlpha(0);
        }
    }
}
