/*
 * Screen sizes come from the system-wide display metrics rather than an activity's. Version name
 * and code come from AppContext's package info.
 */
package com.pelrovo.onealert.model.util;

import android.content.res.Resources;

import com.pelrovo.onealert.model.core.AppContext;

/**
 * Facts of this device and this installation.
 */
public class TDevice {

    public static float dpToPixel(float dp) {
        // Example: at density 2.0, 16 dp gives 32 pixels.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName() {
        return AppContext.getInstance().getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return AppContext.getInstance().getPackageInfo().versionCode;
    }
}
