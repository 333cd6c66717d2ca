/*
 * Builds a text button from a centered white label over a plain Button. The label shows the text;
 * click listeners go to both this layout and the inner button. init adds the label first and the
 * button second, then brings the label to the front so it draws above the button. onDraw copies
 * the label's width into the button's layout params.
 */
package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SmallTextButton extends RelativeLayout {
    private Button fetchVerifyCodeButton;
    private TextView buttonTextControl;
    public  SmallTextButton(Context context, AttributeSet set){
        super(context,set);
        init(context);
    }
    private void init(Context context){
        this.buttonTextControl = new TextView(context);
        this.buttonTextControl.setBackgroundColor(Color.parseColor("#ffffff"));
        this.buttonTextControl.setTextColor(Color.parseColor("#196bd1"));
        this.buttonTextControl.setTextSize(16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        this.buttonTextControl.setLayoutParams(lp);
        this.addView(this.buttonTextControl);
        this.fetchVerifyCodeButton = new Button(context);
        // The button is added without rules, so RelativeLayout places it at the top-left with
        // wrap-content size.
        this.addView(fetchVerifyCodeButton);
        this.buttonTextControl.bringToFront();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LayoutParams lp = (LayoutParams)this.fetchVerifyCodeButton.getLayoutParams();
        // Only the params field is changed; the new width applies at the next layout pass.
        lp.width = this.buttonTextControl.getWidth();
    }
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The same listener goes on the inner button because it consumes clicks in its own area,
        // which the layout would otherwise not receive.
        super.setOnClickListener(listener);
        this.fetchVerifyCodeButton.setOnClickListener(listener);
    }
    /**
     * Takes a string resource id, not literal text.
     */
    public void setText(int resId) {
        this.buttonTextControl.setText(resId);
    }
}
