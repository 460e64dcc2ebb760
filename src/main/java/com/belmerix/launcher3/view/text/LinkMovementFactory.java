/*
 * Builds a LinkMovementMethod whose touch handling finds the link under a finger lift and reports
 * its URL to a listener, leaving every other touch to the standard handling.
 */
package com.belmerix.launcher3.view.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes a movement method that hands a tapped link's URL to the caller instead of opening it.
 */
public class LinkMovementFactory {

    public interface OnLinkClickListener {
        void onLinkClicked(String url);
    }

    public static MovementMethod create(OnLinkClickListener listener) {
        return new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Layout layout = widget.getLayout();
                    // Turns the touch point into layout coordinates by removing the padding and
                    // adding the scroll, then finds the character offset under it.
                    int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                    int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                    int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                    URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                    // On a lift over a link, the first span's URL goes to the listener and the
                    // event is consumed, so the span's own click never runs.
                    if (links.length > 0) {
                        listener.onLinkClicked(links[0].getURL());
                        return true;
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        };
    }
}
