package com.belmerix.launcher3.view.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws a temperature's unit sign smaller and raised, like a superscript: 0.5 gives half size.
 */
public class TemperatureUnitSpan extends MetricAffectingSpan {

    private final float proportion;

    public TemperatureUnitSpan(float proportion) {
        this.proportion = proportion;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * (1 - proportion));
        paint.setTextSize(paint.getTextSize() * proportion);
    }
}
