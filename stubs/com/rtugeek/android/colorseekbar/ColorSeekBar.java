/*
 * Stand-in for ColorSeekBar (com.rtugeek.android.colorseekbar), which is not served: a horizontal colour
 * spectrum with a thumb. Touching it picks the colour under the finger and reports it, with the bar positions,
 * to the listener; the setters only move the thumb. Only the members that the app calls.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int colorBarPosition;
    private int alphaBarPosition = 255;

    /**
     * Only View gets the attributes here. The library reads its own XML attributes, such as the
     * colour list, from them, but this stub always uses the fixed COLORS spectrum.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4f);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(255, position));
    }

    /** The colour at the current position, interpolated between the neighbouring spectrum colours. */
    public int getColor() {
        float scaled = colorBarPosition * (COLORS.length - 1) / (float) MAX_POSITION;
        int index = Math.min((int) scaled, COLORS.length - 2);
        float fraction = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(mix(Color.red(from), Color.red(to), fraction), mix(Color.green(from), Color.green(to), fraction),
                mix(Color.blue(from), Color.blue(to), fraction));
    }

    private static int mix(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRect(0, h / 4, getWidth(), h * 3 / 4, barPaint);
        float x = colorBarPosition * getWidth() / (float) MAX_POSITION;
        thumbPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, h / 2, h / 2 - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            setColorBarPosition(Math.round(event.getX() * MAX_POSITION / getWidth()));
            if (listener != null) {
                listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
            }
        }
        return true;
    }
}
