/*
 * Stand-in for EasyFlipView, a card view library that is not served. A FrameLayout with two children: the
 * first is the front face, the second the back face. flipTheView turns the card over with a short turn.
 */
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    public enum FlipState { FRONT_SIDE, BACK_SIDE }

    private FlipState flipState = FlipState.FRONT_SIDE;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public FlipState getCurrentFlipState() {
        return flipState;
    }

    public void flipTheView() {
        flipState = flipState == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        showSide();
        setRotationY(90f);
        animate().rotationY(0f).setDuration(200).start();
    }

    private void showSide() {
        if (getChildCount() < 2) {
            return;
        }
        boolean front = flipState == FlipState.FRONT_SIDE;
        getChildAt(0).setVisibility(front ? View.VISIBLE : View.GONE);
        getChildAt(1).setVisibility(front ? View.GONE : View.VISIBLE);
    }
}
