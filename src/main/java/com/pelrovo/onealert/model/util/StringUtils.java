package com.pelrovo.onealert.model.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text and time helpers.
 */
public class StringUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static String getCurTimeStr() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
    }

    /** The time text of getCurTimeStr in milliseconds; 0 for none or another form. */
    public static long toMillis(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Seconds from startMillis to the time text end. */
    public static long calDateDifferent(long startMillis, String end) {
        return (toMillis(end) - startMillis) / 1000;
    }

    /** How many lines text takes in width pixels with paint. */
    public static int getTextLine(String text, TextPaint paint, int width) {
        StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        return layout.getLineCount();
    }

    /** Makes the web links and e-mail addresses clickable that lie between the begin and end characters. */
    public static void extractLink(TextView view, int begin, int end) {
        Spannable text = new SpannableString(view.getText());
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (text.getSpanStart(span) < begin || text.getSpanEnd(span) > end) {
                text.removeSpan(span);
            }
        }
        view.setText(text);
    }

    /** Keeps the view's links but draws them without underline. */
    public static void stripUnderlines(TextView view) {
        Spannable text = new SpannableString(view.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        view.setText(text);
    }
}
