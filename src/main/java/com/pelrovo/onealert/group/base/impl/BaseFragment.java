package com.pelrovo.onealert.group.base.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.pelrovo.onealert.group.base.BaseFragmentInterface;
import com.pelrovo.onealert.group.base.DialogControl;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds its views, then runs initView and
 * initData. mState is the list state shared by the fragments (0 idle, 1 refreshing, 2 loading more).
 */
public abstract class BaseFragment extends RxFragment implements BaseFragmentInterface, View.OnClickListener {
    public static int mState = 0;

    protected LayoutInflater mInflater;

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInflater = getLayoutInflater();
        ButterKnife.bind(this, view); // kept after the view goes: answers that come later write to it
        initView(view);
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }

    protected ProgressDialog showWaitDialog(int resid) {
        return getActivity() instanceof DialogControl ? ((DialogControl) getActivity()).showWaitDialog(resid) : null;
    }

    protected void hideWaitDialog() {
        if (getActivity() instanceof DialogControl) {
            ((DialogControl) getActivity()).hideWaitDialog();
        }
    }
}
