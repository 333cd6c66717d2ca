/*
 * A TextView that cuts its original text to a line limit with "..." and applies link extraction
 * and underline removal. setOri and setMaxTextLine clear mCalculate. The next onDraw rebuilds the
 * shown text, runs the StringUtils helpers, then sets mCalculate so later draws skip that work.
 * Cutting is active only for limits of 2 or fewer. The link offsets must be set before that draw
 * to take effect.
 */
package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.model.util.StringUtils;

public class OATextView extends TextView {
    private static final String ELLIPSE_END = "...";
    private boolean mCalculate = false;
    private boolean mChecked;
    private String mOriText;
    private int mMaxTextLine = -1;
    private int mELLIPSEWidth;

    private int beginExtractLink = 0;  // 链接提取，偏移开始
    private int endExtractLink = 0;  // 链接提取，偏移结束

    public OATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OATextView);
        if (typedArray != null) {
            // The styleable is read at index 0, defaulting to a one-line limit.
            mMaxTextLine = typedArray.getInteger(0, 1);
            setMaxTextLine(mMaxTextLine);
            typedArray.recycle();
        }
    }

    public void setMaxTextLine(int maxTextLine) {
        mMaxTextLine = maxTextLine;
        // Limits above 2 turn cutting off; setMaxLines alone then bounds the text.
        if (maxTextLine <= 2) {
            mChecked = true;
        } else {
            mChecked = false;
        }
        mCalculate = false;
        setMaxLines(maxTextLine);
    }

    public int getMaxTextLine() {
        return mMaxTextLine;
    }

    public void setOri(String text) {
        mOriText = text;
        // Clearing mCalculate makes the next onDraw redo the truncation for the new text.
        mCalculate = false;
        super.setText(SpannableString.valueOf(text));
    }

    public void setBeginExtractLink(int beginExtractLink) {
        this.beginExtractLink = beginExtractLink;
    }

    public void setEndExtractLink(int endExtractLink) {
        this.endExtractLink = endExtractLink;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mCalculate) {
            if (mChecked) {
                Layout layout = super.getLayout();
                // A zero or negative limit is treated as one line.
                int count = mMaxTextLine > 0 ? mMaxTextLine : 1;
                if(layout.getLineCount() > count ){
                    String text = "";
                    if (mELLIPSEWidth == 0) {
                        mELLIPSEWidth = (int) getPaint().measureText(ELLIPSE_END);
                    }
                    int w = layout.getWidth();
                    int lineW = (int) layout.getLineWidth(count - 1);
                    int end = layout.getLineEnd(count - 1);

                    if (lineW + mELLIPSEWidth > w) {
                        int delta = (int) (lineW + mELLIPSEWidth - w);
                        int x = (int) (delta/ super.getTextSize());
                        end -= (int) (delta % super.getTextSize() == 0 ? x : x + 1);
                    }

                    // With no original text, the draw ends here without drawing or setting
                    // mCalculate, so the check repeats on the next draw.
                    if(mOriText == null) {
                        return;
                    }

                    // end indexes the laid-out text, which assumes that text is mOriText as given
                    // to setOri.
                    text = mOriText.subSequence(0, end) + ELLIPSE_END;
                    super.setText(SpannableString.valueOf(text));
                }
            } else if (mOriText != null) {
                // With cutting off, the full original text is restored, for example after the
                // limit is raised above 2.
                super.setText(SpannableString.valueOf(mOriText));
            }

            // 超链接处理
            StringUtils.extractLink(this, beginExtractLink, endExtractLink);

            // 去掉下划线
            StringUtils.stripUnderlines(this);

            // Set last so that the relayout triggered by setText above does not cut the text a
            // second time.
            mCalculate = true;
        }
        super.onDraw(canvas);
    }
}
