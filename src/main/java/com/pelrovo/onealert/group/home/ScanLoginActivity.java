/*
 * Handles a scanned login code. A code containing "aiops" shows a confirmation panel and sends
 * status 0 at once. Any other code shows an error panel with the code placed in the text field.
 * Login sends status 1 and closes the screen when that call succeeds, and cancel just closes the
 * screen. Each status change goes through updateStatus, which sends the status with the stored
 * code and shows a toast with the error message on failure.
 */
package com.pelrovo.onealert.group.home;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.RxUtil;
import com.pelrovo.onealert.model.util.UIHelper;

import rx.functions.Action1;

public class ScanLoginActivity extends BaseActivity {

    @BindView(R.id.error) LinearLayout error;
    @BindView(R.id.content) LinearLayout content;
    @BindView(R.id.et) EditText et;
    @BindView(R.id.btn_login) Button btn_login;
    @BindView(R.id.btn_cancel) TextView btn_cancel;

    String code;

    @Override
    public void initView() {
        UIHelper.setCustomActionBar(this);
        ActionBar actionBar = this.mActionBar;
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
        }
        // The intent must carry a "code" extra, because the contains check below needs it non-null
        // and updateStatus sends it.
        code = getIntent().getStringExtra("code");
        if (code.contains("aiops")) {
            UIHelper.setCustomTitle(this, "登录 Cloud Alert");
            error.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            updateStatus(0);
        } else {
            UIHelper.setCustomTitle(this, "提示");
            error.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            et.setText(code);
        }
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(1);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_login;
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    /**
     * status is final so the success callback can test it; only status 1 finishes the activity,
     * and the response value itself is ignored.
     */
    public void updateStatus(final int status) {
        OneAlertService.updateScanStatus(status, code)
            .compose(RxUtil.<Object>mainAsync())
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object s) {

                    if (status == 1) {
                        //手机确认登录
                        finish();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failure leaves the screen open, so the user can press login again or
                    // cancel.
                    Toast.makeText(ScanLoginActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }
}
