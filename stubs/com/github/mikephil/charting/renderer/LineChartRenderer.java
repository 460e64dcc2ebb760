/*
 * Stand-in for MPAndroidChart's line renderer settings that the app sets: how far above its point a value's
 * text is drawn.
 */
package com.github.mikephil.charting.renderer;

public class LineChartRenderer {

    private float valueOffsetY;

    /** In px; negative moves the text up. */
    public void setValueOffsetY(float offset) {
        valueOffsetY = offset;
    }

    public float getValueOffsetY() {
        return valueOffsetY;
    }
}
