/*
 * initData, which BaseActivity runs after binding, fills three bound TextViews from the MailItem
 * extra. An unread mail with a user present triggers updateMessageStatus with "1" for the mail's
 * id. The callbacks for that request do nothing.
 */
package com.pelrovo.onealert.group.home;

import android.widget.TextView;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.setting.viewmodel.AccountViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.MailListDTO;

/**
 * One mail (the extra "mail"): its title, content and time. Opening it marks it read.
 */
public class MailDetailActivity extends BaseActivity implements RequestCallBack<Object> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.time)
    TextView time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mail_detail;
    }

    @Override
    public void initData() {
        // The "mail" extra must be present; a null mail fails on the next line.
        MailListDTO.MailItem mail = (MailListDTO.MailItem) getIntent().getSerializableExtra("mail");
        title.setText(mail.title);
        content.setText(mail.content);
        time.setText(mail.time);
        // The status update is sent only when read is 0 and a user is held.
        if (mail.read == 0 && AppContext.getUser_2() != null) {
            new AccountViewModel<Object>(this).updateMessageStatus(AppContext.getUser_2().user, String.valueOf(mail.id), "1");
        }
    }

    /**
     * The result of the status update is not shown on screen.
     */
    @Override
    public void onSuccess(Object o) {
    }

    @Override
    public void onFailure(String data) {
    }

    @Override
    public void onFinish() {
    }
}
