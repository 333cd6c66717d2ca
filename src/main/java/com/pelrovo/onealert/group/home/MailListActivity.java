/*
 * Hosts a MailHomeViewFragment in R.id.container and passes the intent's "type" extra on as the
 * fragment's "type" argument. This happens in initView, after BaseActivity.onCreate has set the
 * content view.
 */
package com.pelrovo.onealert.group.home;

import android.os.Bundle;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseActivity;

/**
 * 收件箱: the mails of one category (the extra "type"), in MailHomeViewFragment's tabs.
 */
public class MailListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mail_list;
    }

    @Override
    public void initView() {
        Bundle args = new Bundle();
        args.putString("type", getIntent().getStringExtra("type"));
        MailHomeViewFragment fragment = new MailHomeViewFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
