/*
 * A LinearLayout that claims every touch event for itself. Its children never receive touches; the
 * events go to this layout's own onTouchEvent instead.
 */
package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollLinearLayout extends LinearLayout {
    public InterceptScrollLinearLayout(Context context) {
        super(context);
    }

    public InterceptScrollLinearLayout(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public InterceptScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true even for ACTION_DOWN means no child ever sees the gesture.
        return true;
    }


}
