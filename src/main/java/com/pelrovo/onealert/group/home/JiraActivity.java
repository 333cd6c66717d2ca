/*
 * Builds a form for raising an issue from one alert and sends it to the server. initView reads the
 * alert from the "ARGS_ALERT" extra, fills the title and description from it, and sets up the
 * three priority options. It also starts two requests keyed by the user's owner: the project list
 * answers in this activity's onSuccess, and the assignee list answers in the anonymous callback of
 * userViewModel. Each answer fills its spinner and selects the first entry. On confirm, onClick
 * checks the text fields, looks up the chosen project, posts the form through
 * OneAlertService.addJira and, on code 200, opens the alert detail with the alert flagged and
 * closes this screen.
 */
package com.pelrovo.onealert.group.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.group.widget.BetterSpinner;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.JiraUserDTO;
import com.pelrovo.onealert.model.dto.list.JiraUserList;
import com.pelrovo.onealert.model.dto.list.ProjectDTO;
import com.pelrovo.onealert.model.dto.list.ProjectList;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.GsonUtils;
import com.pelrovo.onealert.model.util.RxUtil;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class JiraActivity extends BaseActivity implements View.OnClickListener, RequestCallBack<ProjectList> {
    BetterSpinner spin_jingbanren, spin_select_item, spin_priority;
    EditText title, desprition;
    TextView name;
    Button btn_confirm;
    /**
     * Projects from the last non-null answer; null until one arrives, and onClick reads the
     * project key and issue type from it.
     */
    List<ProjectDTO> items;
    /**
     * Alert from the intent; it prefills the form and supplies alarmId for the request and the
     * flagged object sent on to the detail screen.
     */
    AlertDTO mAlertDTO;
    ImageView question;

    private AlertViewModel<ProjectList> alertViewModel = new AlertViewModel<>(this, ProjectList.class);
    /**
     * Fills the assignee spinner with user emails. Its failure and finish callbacks are empty, so
     * a failed load leaves the spinner unfilled without any message.
     */
    private AlertViewModel<JiraUserList> userViewModel = new AlertViewModel<>(new RequestCallBack<JiraUserList>() {
        @Override
        public void onSuccess(JiraUserList response) {
            if (response == null) return;
            List<JiraUserDTO> users = response.getList();
            // A null or empty list leaves the spinner as it was; the check also keeps data.get(0)
            // below from running on an empty list.
            if (users == null || users.size() == 0) return;
            List<String> data = new ArrayList<>();
            for (JiraUserDTO d : users) {
                data.add(d.jiraUserEmail);
            }
            spin_jingbanren.setTitles(data);
            spin_jingbanren.setText(data.get(0));
        }

        @Override
        public void onFailure(String errorMessage) {

        }

        @Override
        public void onFinish() {

        }
    }, JiraUserList.class);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jira;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void initView() {
        UIHelper.setCustomActionBarNoPadding(this);
        UIHelper.setCustomTitle(this, R.string.jira_titile);
        // May be null: the form is still built, and only the prefill below checks it.
        mAlertDTO = (AlertDTO) this.getIntent().getSerializableExtra("ARGS_ALERT");
        spin_jingbanren = (BetterSpinner) findViewById(R.id.spin_jingbanren);
        spin_select_item = (BetterSpinner) findViewById(R.id.spin_select_item);
        spin_priority = (BetterSpinner) findViewById(R.id.spin_priority);
        // All three spinners draw their rows with the same item layout.
        spin_priority.resource = R.layout.common_spinner_item;
        spin_jingbanren.resource = R.layout.common_spinner_item;
        spin_select_item.resource = R.layout.common_spinner_item;
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        title = (EditText) findViewById(R.id.title);
        desprition = (EditText) findViewById(R.id.desprition);
        name = (TextView) findViewById(R.id.name);
        question = (ImageView) findViewById(R.id.question);
        name.setText(AppContext.getUser_2().email);
        spin_jingbanren.setHideUnderline(true);
        spin_select_item.setHideUnderline(true);
        spin_priority.setHideUnderline(true);
        question.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Values and labels pair by position, so "3" goes with the first label; the selection
        // value, not the label, is what onClick sends as the priority.
        spin_priority.setData(Arrays.asList("3", "2", "1"), Arrays.asList("严重（严重/High）", "警告（轻微/Medium）", "提醒（微小/Low）"));
        // Starts on value 3, the first entry.
        spin_priority.setSelectionValue("3");
        if (mAlertDTO != null) {
            if (mAlertDTO.alarmName != null)
                title.setText(mAlertDTO.alarmName);
            if (mAlertDTO.alarmContent != null)
                desprition.setText(mAlertDTO.alarmContent);
        }
        //拉取项目
        alertViewModel.getItemList(AppContext.getUser_2().owner);
        //拉取经办人
        userViewModel.getUserList(AppContext.getUser_2().owner);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The title and then the description must be non-empty; the first empty one shows
                // its own toast, and nothing is sent.
                if (TextUtils.isEmpty(title.getText())) {
                    Toast.makeText(this, R.string.jira_nt1, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(desprition.getText())) {
                    Toast.makeText(this, R.string.jira_nt2, Toast.LENGTH_SHORT).show();
                    return;
                }
                String projectKey = null;
                String issueTypeId = null;
                String select = spin_select_item.getText().toString();
                // the project list may not have loaded yet
                if (items != null) {
                    for (ProjectDTO d : items) {
                        // The match is by display name and the loop doesn't stop, so with two
                        // projects of the same name the last one wins. With no match, both values
                        // stay null and go into the map as null.
                        if (select.equals(d.projectName)) {
                            projectKey = d.projectKey;
                            // Concatenation turns the id into text whatever its type, e.g. 10004
                            // becomes "10004".
                            issueTypeId = "" + d.faultIssueTypeId;
                        }
                    }
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("projectKey", projectKey);
                map.put("issueTypeId", issueTypeId);
                map.put("summary", title.getText().toString());
                // Sends the stored value (3, 2 or 1), not the shown label.
                map.put("priority", spin_priority.getSelectionValue());
                map.put("description", desprition.getText().toString());
                map.put("assignName", spin_jingbanren.getText().toString());
                map.put("owner", AppContext.getUser_2().owner);
                // Reads alarmId without a null check, so confirming needs the alert from the
                // intent.
                map.put("alarmId", mAlertDTO.alarmId);
                // The two RxUtil transformers are applied in order before subscribing. The first
                // callback gets the raw response object; the second gets any error, which only
                // shows the generic failure toast.
                OneAlertService.addJira(map).compose(RxUtil.asyncAndLogError()).compose(RxUtil.progress(this)).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        try {
                            // The response arrives as an untyped object, so it is written to JSON
                            // with Gson and parsed back to reach its code and data fields.
                            JSONObject object = new JSONObject(GsonUtils.beanToJson(o));
                            // optInt yields 0 when code is missing, so a response without a code
                            // counts as a failure.
                            if (object.optInt("code") == 200) {
                                Intent intent = new Intent(JiraActivity.this, AlertDetailActivity.class);
                                Bundle bundle = new Bundle();
                                // The flag is set on the same alert object before it goes into the
                                // bundle, so the detail screen receives it with the flag set.
                                mAlertDTO.setJira(true);
                                bundle.putSerializable("ARGS_ALERT_DETAIL", mAlertDTO);
                                intent.putExtras(bundle);
                                JiraActivity.this.startActivity(intent);
                                // finish removes the form, so going back from the detail screen
                                // doesn't return to it.
                                JiraActivity.this.finish();
                                Toast.makeText(JiraActivity.this, R.string.build_jira_success, Toast.LENGTH_SHORT).show();
                            } else {
                                // A non-empty data field is shown as the server's message;
                                // optString returns an empty string when the field is missing,
                                // which falls back to the generic failure text.
                                String m = object.optString("data");
                                if (!TextUtils.isEmpty(m)) {
                                    Toast.makeText(JiraActivity.this, m, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(JiraActivity.this, R.string.build_jira_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A response that can't be parsed as JSON only prints the trace; no
                            // toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(JiraActivity.this, R.string.build_jira_failed, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.question:
                NotifyPolicyEditDialogFragment notifyPolicyEditDialogFragment = NotifyPolicyEditDialogFragment.newInstance(null, true);
                notifyPolicyEditDialogFragment.setCancelable(true);
                notifyPolicyEditDialogFragment.showAlert(this.getString(R.string.question_tpye_notice));
                // The help dialog shows only the notice text, with its title hidden.
                notifyPolicyEditDialogFragment.hideTitle();
                notifyPolicyEditDialogFragment.show(getSupportFragmentManager(), "dialog");
                break;
        }
    }

    @Override
    public void onSuccess(ProjectList response) {
        if (response == null) return;
        // Stored before the empty check, so an empty answer still replaces any earlier list.
        items = response.getList();
        if (items == null || items.size() == 0) return;
        List<String> data = new ArrayList<>();
        for (ProjectDTO d : items) {
            data.add(d.projectName);
        }
        spin_select_item.setTitles(data);
        // Preselects the first project, which onClick then matches by name unless the user picks
        // another.
        spin_select_item.setText(data.get(0));
    }

    @Override
    public void onFailure(String errorMessage) {
        // Only project-list failures are shown to the user.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {

    }

}
