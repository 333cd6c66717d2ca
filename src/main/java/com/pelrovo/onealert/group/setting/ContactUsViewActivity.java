/*
 * Shows a contact page whose six text fields are bound from the layout, makes their links respond
 * to taps, and turns a number appended to the QQ field into a span that opens a QQ chat. initView
 * wires the touch handling, and initData sets the custom title. The base class is told to show an
 * action bar with a back button.
 */
package com.pelrovo.onealert.group.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.model.util.UIHelper;

public class ContactUsViewActivity extends BaseActivity {
    @BindView(R.id.tv_contact_us_web_content)
    TextView tv_contact_us_web_content;
    @BindView(R.id.tv_contact_us_phone1_content)
    TextView tv_contact_us_phone1_content;
    @BindView(R.id.tv_contact_us_phone2_content)
    TextView tv_contact_us_phone2_content;
    @BindView(R.id.tv_contact_us_qq_content)
    TextView tv_contact_us_qq_content;
    @BindView(R.id.tv_contact_us_email_content)
    TextView tv_contact_us_email_content;
    @BindView(R.id.tv_contact_us_address_content)
    TextView tv_contact_us_address_content;

    @Override
    public void initView() {
        // LinkMovementMethod lets taps reach link spans in these views; without it, links in their
        // text do not respond.
        tv_contact_us_web_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_contact_us_phone1_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_contact_us_phone2_content.setMovementMethod(LinkMovementMethod.getInstance());

        // setFlags replaces all paint flags with only the underline flag, so the whole QQ field is
        // drawn underlined.
        tv_contact_us_qq_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        SpannableString qq_spannable = new SpannableString("1234567890");
        // The span covers indices 0 to 10, which is all ten characters of the string, so tapping
        // any digit calls JumpToQQ.
        qq_spannable.setSpan(new ClickSpan("1234567890"), 0, 10, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_contact_us_qq_content.append(qq_spannable);
        tv_contact_us_qq_content.setMovementMethod(LinkMovementMethod.getInstance());

        tv_contact_us_address_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_contact_us_email_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData() {
        super.initData();
        UIHelper.setCustomTitle(this, R.string.contact_us_title);
    }

    /**
     * The constructor argument is not stored; a tap always goes to JumpToQQ, which reads the
     * number from the view's text.
     */
    private class ClickSpan extends ClickableSpan {
        public ClickSpan(String qq) {
        }

        @Override
        public void onClick(View widget) {
            JumpToQQ();
        }
    }

    public void JumpToQQ() {
        try {
            // The uin value is the QQ view's entire current text, not the span's argument.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + tv_contact_us_qq_content.getText().toString();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when starting the intent throws, for example when no installed app handles
            // the scheme; a short toast asks the user to check that QQ is installed.
            Toast.makeText(this, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
