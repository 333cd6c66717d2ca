/*
 * Base for the app's activities. onCreate sets the content view from getLayoutId when it is not
 * zero, shows or hides the support action bar, binds views with ButterKnife, then calls the three
 * hooks in order. Subclasses override the hooks and the layout and action-bar providers. One
 * ProgressDialog is created on the first showWaitDialog and reused after that. onDestroy dismisses
 * it and unbinds the views.
 */
package com.pelrovo.onealert.group.base.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrovo.onealert.group.base.BaseActivityInterface;
import com.pelrovo.onealert.group.base.DialogControl;
import com.pelrovo.onealert.model.util.DialogHelper;
import com.pelrovo.onealert.model.util.UIHelper;

/**
 * Base of the app's screens: sets the layout, binds its views, sets up the action bar (the custom
 * one, with its title view), then runs
 * initData (reads the intent), initView and handleData (loads). mState is the list state shared by the screens (0 idle, 1 refreshing,
 * 2 loading more).
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseActivityInterface, DialogControl,
        View.OnClickListener {
    /**
     * Static, so a value written by one screen is seen by every other.
     */
    public static int mState = 0;

    protected ActionBar mActionBar;
    protected LayoutInflater mInflater;
    protected boolean mLoginFlag;
    private ProgressDialog mWaitDialog;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        // A return of 0, the default, means no content view is set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        mActionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme gives no action bar; hasActionBar and
        // hasBackButton are then never asked.
        if (mActionBar != null) {
            if (hasActionBar()) {
                UIHelper.setCustomActionBar(this); // the bar whose title the screens set
                mActionBar.setDisplayHomeAsUpEnabled(hasBackButton());
                mActionBar.setHomeButtonEnabled(hasBackButton());
            } else {
                mActionBar.hide();
            }
        }
        // Binding runs after setContentView so the layout's views exist. The hooks run after
        // binding so they can use the bound fields.
        mUnbinder = ButterKnife.bind(this);
        initData();
        initView();
        handleData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes so it does not outlive its window.
        hideWaitDialog();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected boolean hasActionBar() {
        return true;
    }

    protected boolean hasBackButton() {
        return true;
    }

    protected void setLoginFlag(boolean loginFlag) {
        mLoginFlag = loginFlag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home/up button behaves as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void handleData() {
    }

    @Override
    public ProgressDialog showWaitDialog() {
        return showWaitDialog(com.pelrovo.onealert.R.string.loading);
    }

    @Override
    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public ProgressDialog showWaitDialog(String text) {
        // The dialog is made once with the first text, and setMessage updates it on every call.
        // For example, showWaitDialog() followed by showWaitDialog(otherRes) shows a single dialog
        // whose message changes.
        if (mWaitDialog == null) {
            mWaitDialog = DialogHelper.getWaitDialog(this, text);
        }
        mWaitDialog.setMessage(text);
        mWaitDialog.show();
        return mWaitDialog;
    }

    @Override
    public void hideWaitDialog() {
        // Does nothing when no dialog was made or it is not showing.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
