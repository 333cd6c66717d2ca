/*
 * Handles finger lifts over image spans in a text view. On the first such lift it sends the
 * handler every image source in the text, and on each lift it sends the tapped image. Other
 * touches, links included, go to LinkMovementMethod.
 */
package com.pelrovo.onealert.group.html;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Links as LinkMovementMethod, and the text's images for the handler: when an image is first
 * tapped, each image's address of the text (message 1); on every tap of an image, the image as a
 * MyImageSpan (message 2).
 */
public class LinkMovementMethodExt extends LinkMovementMethod {
    private final Handler handler;
    private final Class<? extends ImageSpan> spanClass;
    /**
     * Becomes true on the first image tap and is never reset, so the full source list goes out
     * once per instance. getInstance builds a new instance on each call, so each instance starts
     * unlisted.
     */
    private boolean listed;

    private LinkMovementMethodExt(Handler handler, Class<? extends ImageSpan> spanClass) {
        this.handler = handler;
        this.spanClass = spanClass;
    }

    public static LinkMovementMethodExt getInstance(Handler handler, Class<? extends ImageSpan> spanClass) {
        return new LinkMovementMethodExt(handler, spanClass);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Turns the touch point into layout coordinates by subtracting the padding and adding
            // the scroll, so a tap at x 50 with 10 padding and 20 scrolled reads layout x 60.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-width range at the offset returns the spans that cover that character, and
            // only spans of spanClass are matched.
            ImageSpan[] spans = buffer.getSpans(offset, offset, spanClass);
            if (spans.length > 0) {
                if (!listed) {
                    listed = true;
                    for (ImageSpan span : buffer.getSpans(0, buffer.length(), spanClass)) {
                        handler.sendMessage(Message.obtain(handler, 1, span.getSource()));
                    }
                }
                // Only the first matching span is sent, rewrapped with its drawable and source.
                // Returning true keeps the lift from reaching link handling.
                handler.sendMessage(Message.obtain(handler, 2, new MyImageSpan(spans[0].getDrawable(), spans[0].getSource())));
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
