package com.pelrovo.onealert.group.widget.badgelibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count badge on the top right of a target view. The target gets a FrameLayout for a parent
 * (unless it has one) and the badge is added beside it, in place of one it had.
 */
public class BadgeViewPro extends TextView {

    public BadgeViewPro(Context context) {
        super(context);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF3B30);
        background.setCornerRadius(100);
        setBackground(background);
    }

    public BadgeViewPro setStrText(String text) {
        setText(text);
        return this;
    }

    public BadgeViewPro setStrSize(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public BadgeViewPro setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame;
        if (parent instanceof FrameLayout) {
            frame = (FrameLayout) parent;
            // a target holds one badge: a new one takes the place of the old
            for (int i = frame.getChildCount() - 1; i >= 0; i--) {
                if (frame.getChildAt(i) instanceof BadgeViewPro) {
                    frame.removeViewAt(i);
                }
            }
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(
                    params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return this;
    }
}
