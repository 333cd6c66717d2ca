/*
 * A ViewPager whose swipe paging stays off until setScrollble(true) is called.
 */
package com.pelrovo.onealert.group.viewpackage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定制的不可滑动viewpager
 */
public class NotSlideViewPager extends ViewPager {

    //是否可以滑动，true-可以，false-不可以
    private boolean scrollble = false;

    public NotSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollble == false) {
            // Returning true consumes every touch, so the pager never starts a drag.
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollble == false) {
            // Returning false leaves touches with the child views, so the pages stay tappable.
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * The flag can be changed at any time and is checked on each touch event.
     */
    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
