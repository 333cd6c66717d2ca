package com.pelrovo.onealert.group.html;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image of the alert's content with the address it came from.
 */
public class MyImageSpan extends ImageSpan {
    private final String url;

    public MyImageSpan(Drawable drawable, String url) {
        super(drawable, url);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
