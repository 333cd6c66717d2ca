package com.pelrovo.onealert.group.html;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Stand-in for the HtmlSpanner library (not served): hands the HTML on to the platform's
 * android.text.Html, which turns tags into spans, images into ImageSpans and links into URLSpans.
 */
public class HtmlSpanner {

    public Spannable fromHtml(String html) {
        return new SpannableString(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
    }
}
