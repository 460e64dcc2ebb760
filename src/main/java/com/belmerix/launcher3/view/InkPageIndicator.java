/*
 * Draws one dot per pager page, centred in the view, and redraws when the pager's page, adapter or
 * adapter contents change. setViewPager hooks it up: it registers as a page change listener, keeps
 * a data set observer on whichever adapter is current, and asks for a fresh measure and draw.
 * Until it is called the page count is zero, so the view measures to its padding alone and draws
 * nothing.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot in its own colour. It
 * follows the pager's page changes and its adapter's page count.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float gap;
    private ViewPager viewPager;
    private int pageColor = 0x88FFFFFF;
    private int currentPageColor = Color.WHITE;
    /**
     * Shared by setViewPager and the adapter change listener; a new page count changes the width,
     * so it asks for layout as well as a redraw.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size and spacing are in dp: at density 2, dots are 16 px wide with 24 px between
        // them.
        float density = context.getResources().getDisplayMetrics().density;
        dotDiameter = 8 * density;
        gap = 12 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                // Moves the observer from the old adapter to the new one, then refreshes at once
                // because the count may have changed with the swap.
                if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(dataSetObserver);
                if (newAdapter != null) newAdapter.registerDataSetObserver(dataSetObserver);
                dataSetObserver.onChanged();
            }
        });
        if (viewPager.getAdapter() != null) viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        requestLayout();
        invalidate();
    }

    public void setPageIndicatorColor(int color) {
        pageColor = color;
        invalidate();
    }

    public void setCurrentPageIndicatorColor(int color) {
        currentPageColor = color;
        invalidate();
    }

    private int getPageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Row width is count dots plus count minus one gaps: three pages at density 1 give 3*8 +
        // 2*12 = 48 px, plus padding. Zero pages give 0, as max keeps the gap term from going
        // negative.
        int width = (int) Math.ceil(count * dotDiameter + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float radius = dotDiameter / 2;
        float rowWidth = count * dotDiameter + Math.max(0, count - 1) * gap;
        // Starts at the first dot's centre, with the row centred across the whole view width;
        // padding is not subtracted here.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Only reached when count is above zero, which needs a pager with an adapter, so
            // viewPager is set here.
            paint.setColor(i == viewPager.getCurrentItem() ? currentPageColor : pageColor);
            canvas.drawCircle(x, y, radius, paint);
            x += dotDiameter + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
