/*
 * Shows a title with content text in one of two TextViews, chosen by whether the content fits on
 * one line. The attribute constructor fills both content views, then registers a one-shot layout
 * check. That check compares the measured text width with the view width and shows either the
 * single-line tvContent or the scrollable tvContent1. setJump turns the whole content into one
 * link that opens it as a URI. Content is written to both views so either one can be shown.
 */
package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovo.onealert.R;

public class AutoTextView extends LinearLayout {
    TextView tvTitle;
    public TextView tvContent ;
    public TextView tvContent1 ;
    String title;
    String content;
    boolean jump;

    /**
     * The programmatic constructors only inflate the children; they neither read attributes nor
     * register the overflow check.
     */
    public  AutoTextView(Context context) {
        super(context);
        init();
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere in this layout raises tvContent1's line limit to 100 before normal
        // dispatch, letting the long view expand once touched.
        tvContent1.setMaxLines(100);
        return super.dispatchTouchEvent(ev);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Must run before any setter, because the setters dereference the child views found here. The
     * scrolling movement method lets tvContent1 scroll when its text exceeds its visible lines.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.auto_textview, this);
        tvTitle = (TextView) view.findViewById(R.id.title);
        tvContent = (TextView) view.findViewById(R.id.content);
        tvContent1 = (TextView) view.findViewById(R.id.content1);
        tvContent1.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoTextView);
        // The attributes are read by index: 1 supplies the title and 0 the content, following the
        // order of the AutoTextView styleable.
        title = a.getString(1);
        content = a.getString(0);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvContent1.setText(content);
        // The overflow check is registered only here, so text set later through setContent is not
        // measured again.
        textViewOverFlowed(tvContent);
        a.recycle();
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    /**
     * Passing false only records the flag and leaves any existing link span in place. For true,
     * content must already be set, since content.length() dereferences it.
     */
    public void setJump(boolean isJump) {
        jump = isJump;
        if (!isJump) {
            return;
        }

        SpannableString spanableInfo = new SpannableString(content);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URI is parsed from the content field at click time, so it follows later
                // setContent calls.
                Uri uri = Uri.parse(content);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);;
            }
        }, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //嵌入ClickableSpan后的TextView点击后有背景残留的情况
        tvContent.setLinkTextColor(Color.BLUE);
        tvContent1.setLinkTextColor(Color.BLUE);
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent1.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText(spanableInfo);
        tvContent1.setText(spanableInfo);
        // LinkMovementMethod is what delivers clicks to the ClickableSpan. It replaces
        // tvContent1's scrolling method but still scrolls, because it extends
        // ScrollingMovementMethod.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Writing plain text replaces any link span that setJump applied.
     */
    public void setContent(String content) {
        this.content = content;
        tvContent.setText(content);
        tvContent1.setText(this.content);
    }


    /**
     * The listener removes itself on the first global layout, so the measurement runs once, after
     * real widths are known.
     */
    public void textViewOverFlowed(final TextView textView) {
        ViewTreeObserver vto2 = textView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto2 = textView.getViewTreeObserver();
                vto2.removeGlobalOnLayoutListener(this);
                int textViewHeight = textView.getHeight();
                double textViewWidth = textView.getWidth();
                // measureText gives the width of the whole string on a single line. For example,
                // 520 px of text in a 400 px view shows tvContent1; 300 px shows tvContent.
                double textSize = textView.getPaint().measureText(textView.getText().toString());
                Log.d("AlertDetailAdapter", "文本宽度==============" + textSize + "   控件宽度==============" + textViewWidth);
                if (textSize > textViewWidth) {
                    tvContent.setVisibility(GONE);
                    tvContent1.setVisibility(VISIBLE);
                } else {
                    tvContent.setVisibility(VISIBLE);
                    tvContent1.setVisibility(GONE);
                }
            }
        });
    }

}
