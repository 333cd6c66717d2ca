/*
 * Handles double back-to-exit for an activity that forwards its onKeyDown here. The first back
 * press sets a flag, shows a tip and schedules a reset after 2000 ms. A second press while the
 * flag is still set finishes the activity.
 */
package com.pelrovo.onealert.model.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelrovo.onealert.R;

/**
 * Back pressed twice within two seconds leaves the screen; the first press only says so.
 */
public class DoubleClickExitHelper {
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isOnKeyBacking;
    private Toast mBackToast;

    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false, so the activity handles them itself.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            // The pending reset is cancelled because the activity is about to finish.
            mHandler.removeCallbacks(onBackTimeRunnable);
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            mActivity.finish();
            return true;
        }
        isOnKeyBacking = true;
        mBackToast = Toast.makeText(mActivity, R.string.tip_double_click_exit, Toast.LENGTH_SHORT);
        mBackToast.show();
        // Example: back pressed at 0 ms and again at 1500 ms finishes the activity. A second press
        // at 2500 ms comes after the reset, so it counts as a first press again.
        mHandler.postDelayed(onBackTimeRunnable, 2000);
        return true;
    }
}
