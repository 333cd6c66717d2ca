/*
 * Lets the user acknowledge or resolve alerts with a comment, a validity choice and an optional
 * dimension label, then reports the outcome to the screen that started it. initView reads either
 * one alert or a list of selected alerts, plus the mode, from intent extras. onClickDimension
 * opens MultiListActivity, and its result in onActivityResult stores dimensionId and parentId.
 * onClick sends the data through AlertViewModel. onSuccess, onFailure and onFinish receive the
 * response, and onSuccess returns result code 1000 and closes the screen.
 */
package com.pelrovo.onealert.group.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.util.StringUtils;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.List;

@SuppressWarnings("unchecked")
public class CommitAlertActivity extends BaseActivity implements RequestCallBack<DTOBase> {

    int validStatus;//不充填0，有效告警1，无效告警2
    /**
     * A value of 1 sends "resolve" in onClick and any other value sends "ack"; initView sets
     * titles only for 1 and 2.
     */
    private int mType;//区分是check or resolve
    /**
     * Passed back unchanged in the result so the caller can locate the row.
     */
    private int position;
    private int alertType;

    @BindView(R.id.et_alert_commit)
    EditText et_alert_commit;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radio3)
    RadioButton radio3;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.v_dimension)
    TextView dimension;
    @BindView(R.id.v_dimension_text)
    TextView dimensionText;

    private AlertDTO mAlertDTO;
    private List<AlertDTO> mAlertDTOMoreSelected;

    private AlertViewModel<DTOBase> alertViewModel;

    {
        // Built at construction with this activity as the callback; cancelled and cleared in
        // onDestroy.
        alertViewModel = new AlertViewModel<>(this, Object.class);
    }

    /**
     * Both stay null until a dimension whose id is not "0" is picked; while dimensionId is empty,
     * no mark objects are sent.
     */
    private String dimensionId = null;
    private String parentId = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_commit;
    }

    @Override
    @OnClick(R.id.btn_alert_commit)
    public void onClick(View view) {
        // The dialog is closed in onFinish.
        showWaitDialog(R.string.error_view_posting);
        String alertCommitStr = et_alert_commit.getText().toString();
        JSONArray jsonArray = new JSONArray();

        // Single-alert path, which sends at most one mark object describing this alert.
        if (mAlertDTO != null) {
            if (!StringUtils.isEmpty(dimensionId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("markId",dimensionId);
                jsonObject.put("markParentId",parentId);
                jsonObject.put("alarmId",mAlertDTO.getAlarmId());
                jsonObject.put("eventId",mAlertDTO.getEventId());
                jsonObject.put("alarmName",mAlertDTO.getAlarmName());
                jsonObject.put("alarmContent",mAlertDTO.getAlarmContent());
                jsonObject.put("host",mAlertDTO.getHost());
                jsonArray.add(jsonObject);
            }
            // validStatus is sent as a string, "0", "1" or "2".
            alertViewModel.commitAlert(mAlertDTO.alarmId, mType == 1 ? "resolve":"ack", alertCommitStr, validStatus + "", jsonArray);
        }

        // The multi-select path uses a fresh array with one mark object per selected alert and
        // sends all ids in one call; when both extras are present, two requests go out.
        if (mAlertDTOMoreSelected != null) {
            jsonArray = new JSONArray();
            String alertIds = getAlertIds(mAlertDTOMoreSelected);
            if (!StringUtils.isEmpty(dimensionId)) {
                for (AlertDTO alertDTO: mAlertDTOMoreSelected) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("markId",dimensionId);
                    jsonObject.put("markParentId",parentId);
                    jsonObject.put("alarmId",alertDTO.getAlarmId());
                    jsonObject.put("eventId",alertDTO.getEventId());
                    jsonObject.put("alarmName",alertDTO.getAlarmName());
                    jsonObject.put("alarmContent",alertDTO.getAlarmContent());
                    jsonObject.put("host",alertDTO.getHost());
                    jsonArray.add(jsonObject);
                }
            }
            alertViewModel.commitAlert(alertIds,mType == 1 ? "resolve":"ack", alertCommitStr, validStatus + "", jsonArray);
        }
    }

    @OnClick(R.id.v_dimension)
    public void onClickDimension() {
        Intent intent =new Intent(this,MultiListActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Joins alarm ids with commas and no trailing separator, so ids a, b and c give "a,b,c" and an
     * empty list gives "".
     */
    public String getAlertIds(List<AlertDTO> alertDTOs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < alertDTOs.size(); i++) {
            if (i == alertDTOs.size() - 1) {
                sb.append(alertDTOs.get(i).alarmId);
            } else {
                sb.append(alertDTOs.get(i).alarmId);
                sb.append(",");
            }
        }
        return sb.toString();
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
    public void initView() {
        // Either extra may be absent; onClick acts on whichever of the two is non-null.
        mAlertDTOMoreSelected = (List<AlertDTO>) getIntent().getSerializableExtra("ARGS_ALERT_MORE_SELECTED");
        mAlertDTO = (AlertDTO) getIntent().getSerializableExtra("ARGS_ALERT");
        mType = getIntent().getIntExtra("ARGS_ALERT_COMMIT", 0);
        position = getIntent().getIntExtra("ARGS_ALERT_POSITION", 0);
        alertType = getIntent().getIntExtra("ARGS_ALERT_TYPE", 0);
        if (mType == 1) {
            //resolve
            UIHelper.setCustomTitle(this, R.string.alert_commit_close_title);
            et_alert_commit.setHint(R.string.alert_commit_close_placeholder);

        } else if (mType == 2) {
            //check
            UIHelper.setCustomTitle(this, R.string.alert_commit_confirm_title);
            et_alert_commit.setHint(R.string.alert_commit_confirm_placeholder);

        }
        // Checked before the listener is attached, so no callback fires; validStatus keeps its
        // default 0, which matches radio1.
        radio1.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio1:
                        validStatus = 0;
                        break;
                    case R.id.radio2:
                        validStatus = 1;
                        break;
                    case R.id.radio3:
                        validStatus = 2;
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onSuccess(DTOBase dtoBase) {
        BaseApplication.showToast(R.string.gbcg, Toast.LENGTH_SHORT, R.drawable.toast_icon, Gravity.BOTTOM);
        // Reuses the launching intent as the result; ARGS_ALERT is null in the multi-select case.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if(mAlertDTO!=null){
            // Set for both ack and resolve.
            mAlertDTO.validStatus = validStatus + "";
            mAlertDTO.setStatus("CLOSED");//手动置成已关闭
        }
        bundle.putSerializable("ARGS_ALERT", mAlertDTO);
        bundle.putInt("ARGS_ALERT_POSITION", position);
        bundle.putInt("ARGS_ALERT_TYPE",alertType);
        intent.putExtras(bundle);
        // The caller's onActivityResult must match the result code 1000.
        setResult(1000, intent);
        finish();
    }

    @Override
    public void onFailure(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        hideWaitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request before dropping the view model reference.
        alertViewModel.cancel();
        alertViewModel = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches onClickDimension, and -1 is Activity.RESULT_OK.
        if(requestCode == 2 && resultCode == -1){
            if (data != null) {
                // Expected to hold the id, parent id and display text; an array of any other
                // length is ignored.
                String[] dimension = data.getStringArrayExtra("dimension");
                if (dimension.length == 3) {
                    String id = dimension[0];
                    String parentId = dimension[1];
                    String text = dimension[2];
                    // An id of "0" leaves the previous choice and label in place.
                    if (!id.equals("0")) {
                        dimensionText.setText(text);
                        this.dimensionId = id;
                        this.parentId = parentId;
                    }
                }
            }
        }
    }
}
