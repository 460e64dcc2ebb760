/*
 * Stand-in for MPAndroidChart's YAxis, a vertical axis with its zero line.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    protected boolean mDrawZeroLine;
    protected int mZeroLineColor = 0xFF888888;

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }
}
