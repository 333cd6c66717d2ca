/*
 * Shows the handling notes of one alert and lets the user post a new note. initData reads the
 * alert from the launching intent, requestData fetches its notes through the field view model
 * whose callbacks are this activity, and onSuccess replaces the list contents with the result.
 * Posting goes through a separate view model with its own callback, which on success calls
 * requestData so the new note shows up. onDestroy cancels the fetch model and nulls it.
 */
package com.pelrovo.onealert.group.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListActivity;
import com.pelrovo.onealert.group.home.adapter.AlertRecordAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.NoteDTO;
import com.pelrovo.onealert.model.dto.list.NoteList;
import com.pelrovo.onealert.model.util.UIHelper;

/**
 * 告警处理记录Activity
 * 查看告警处理记录，并可进行添加处理记录
 */

public class AlertRecordActivity extends BaseListActivity<NoteDTO> implements RequestCallBack<NoteList> {

    /**
     * Set in initData from the "ARGS_ALERT" extra. requestData and onClick read its alarmId, so a
     * launch without that extra throws a NullPointerException there.
     */
    private AlertDTO mAlertDTO;

    private AlertViewModel<NoteList> alertViewModel = new AlertViewModel<>(this, NoteList.class);

    @BindView(R.id.et_record_input) EditText et_record_input;
    @BindView(R.id.btn_record_send) Button btn_record_send;

    @OnClick(R.id.btn_record_send)
    @Override
    public void onClick(View view) {
        // Empty input only shows a toast and makes no request.
        if (TextUtils.isEmpty(et_record_input.getText().toString())) {
            Toast.makeText(this, "添加说明不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A separate model with an anonymous callback, so the post result never reaches this
            // activity's onSuccess, which expects a NoteList.
            AlertViewModel alertViewModel = new AlertViewModel<>(new RequestCallBack<Object>() {
                @Override
                public void onSuccess(Object response) {
                    // 刷新处理记录
                    if (AlertRecordActivity.this.alertViewModel != null) {
                        // The field is nulled in onDestroy, so a post that completes after the
                        // activity is destroyed skips the refresh.
                        requestData();
                    }
                }

                @Override
                public void onFailure(String error) {
                    Toast.makeText(AlertRecordActivity.this, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Undoes the wait dialog and the disabled send button that were set just
                    // before posting.
                    hideWaitDialog();
                    btn_record_send.setEnabled(true);
                }
            });
            showWaitDialog(R.string.error_view_posting);
            btn_record_send.setEnabled(false);
            // The note text is passed before the input is cleared below, and the input clears
            // without waiting for the result.
            alertViewModel.postAlertNote(mAlertDTO.alarmId, et_record_input.getText().toString());
            et_record_input.setText("");
        }
    }

    @Override
    protected ListBaseAdapter<NoteDTO> getListAdapter() {
        return new AlertRecordAdapter(AlertRecordActivity.this.getResources());
    }

    @Override
    public void initData() {
        super.initData();

        // Pull-to-refresh is turned off, so reloading comes from requestData calls such as the one
        // after a successful post.
        mSwipeRefreshLayout.setEnabled(false);
        mAlertDTO = (AlertDTO) getIntent().getSerializableExtra("ARGS_ALERT");
    }

    @Override
    public void initView() {
        super.initView();
        UIHelper.setCustomTitle(this, R.string.alert_detail_record);
    }

    @Override
    public void requestData() {
        alertViewModel.fetchAlertRecord(mAlertDTO.alarmId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_base_listview;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(NoteList response) {
        if (response != null) {
            // Clearing first makes each fetch replace the whole list instead of appending to it.
            mAdapter.clear();
            executeOnLoadDataSuccess(response.getList());
        }
    }

    @Override
    public void onFailure(String error) {
        // A null error is dropped without a toast.
        if (error != null) {
            BaseApplication.showToast(error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        alertViewModel.cancel();
        // The post callback checks this field for null to know the activity is gone.
        alertViewModel = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
