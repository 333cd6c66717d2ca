/*
 * Lets the user pick applications, keeping the choices in the static selects list and showing
 * their descriptions, joined by "、", in tv_application. The list comes from
 * alertViewModel.getAllApplication, first with an empty description in handleData and then with
 * the validated search text; onSuccess hands it to the base list adapter. Tapping a row toggles
 * its isSelect flag and its entry in selects. A result with request code 2 replaces selects
 * wholesale, and confirm returns the displayed text under "data" with result code 1.
 */
package com.pelrovo.onealert.group.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListActivity;
import com.pelrovo.onealert.group.home.adapter.ApplicationAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.widget.CustomHScrollView;
import com.pelrovo.onealert.model.dto.ApplicationDTO;
import com.pelrovo.onealert.model.dto.list.ApplicationList;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends BaseListActivity<ApplicationDTO> implements RequestCallBack<ApplicationList> {

    /**
     * Static, so the selection outlives this activity and is shared by every instance; contains
     * and remove match entries by description.
     */
    public static List<ApplicationDTO> selects = new ArrayList<ApplicationDTO>();
    private AlertViewModel<ApplicationList> alertViewModel = new AlertViewModel<ApplicationList>(this, ApplicationList.class);
    @BindView(R.id.cancel) TextView cancel;
    @BindView(R.id.confirm) TextView confirm;
    @BindView(R.id.et) EditText et;
    @BindView(R.id.iv_search) ImageView iv_search;
    @BindView(R.id.tv_application) TextView tv_application;
    @BindView(R.id.rl_application) RelativeLayout rl_application;
    @BindView(R.id.customHScrollView) CustomHScrollView customHScrollView;

    String description = "";
    /**
     * Built during field initialization, before any views are bound, so onCreate and setText
     * assign mTv afterwards.
     */
    ApplicationAdapter applicationAdapter = new ApplicationAdapter(tv_application);
    /**
     * Same pattern as the member search: letters, digits, _, - and CJK ideographs U+4E00 to
     * U+9FA5; isMatch compares its regex argument against it to choose the toast.
     */
    public String reg1 = "^[a-zA-Z0-9_\\-\\u4e00-\\u9fa5]+$";


    /**
     * Same rules as RelayActivity.isMatch: empty input passes, then comes the full-match test,
     * then the length limit, and each failure shows a toast.
     */
    public boolean isMatch(String value, String regex, String name, int len) {
        Pattern pt = Pattern.compile(regex);
        Matcher matcher = pt.matcher(value);
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (!matcher.matches()) {
            if (regex.equals(reg1)) {
                Toast.makeText(this, name + "只允许输入汉字 英文字母 数字_ -  进行搜索，请重新输入！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, name + "只允许输入 汉字 英文字母 数字 . - : _ 进行搜索，请重新输入！", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (value.length() > len) {
            Toast.makeText(this, name + "输入内容长度限制为" + len, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "data" extra carries the text chosen earlier, so it shows before any change is made.
        String data = getIntent().getStringExtra("data");
        tv_application.setText(data);
        applicationAdapter.mTv = tv_application;
        customHScrollView.isSelect = true;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", tv_application.getText().toString());
                // Result code 1 with the joined descriptions under "data"; cancel finishes without
                // setting any result.
                setResult(1, intent);
                finish();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                description = et.getText().toString();
                // Search text is limited to reg1 characters and 20 chars; an empty string passes
                // and is sent as is.
                if (!isMatch(description, reg1, "应用", 20)) {
                    return;
                }
                alertViewModel.getAllApplication(description);
            }
        });
        rl_application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearched(SearchActivity.this, selects);
            }
        });


    }

    @Override
    public void setStatusDone() {
        mAdapter.setState(7);
    }

    @Override
    public void handleData() {
        alertViewModel.getAllApplication(description);
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return applicationAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 2 are handled, and a null intent leaves everything
        // unchanged.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            Bundle b = data.getExtras();
            List<ApplicationDTO> select = (List<ApplicationDTO>) b.getSerializable("datas");
            tv_application.setText("");
            // Joins descriptions with "、": for [X, Y] the label ends as "X、Y", and an empty list
            // leaves it blank.
            for (int i = 0; i < select.size(); i++) {
                if (i == 0) {
                    tv_application.setText(select.get(i).description);
                } else {
                    tv_application.setText(tv_application.getText().toString() + "、" + select.get(i).description);
                }
            }
            selects = select;
            // Resyncs every loaded row's isSelect with the new selection using List.contains,
            // which relies on ApplicationDTO equality rather than on the description match used by
            // contains and remove here.
            for (int i = 0; i < applicationAdapter.getData().size(); i++) {
                ApplicationDTO applicationDTO = applicationAdapter.getData().get(i);
                if (selects.contains(applicationDTO)) {
                    applicationDTO.isSelect = true;
                } else {
                    applicationDTO.isSelect = false;
                }
                applicationAdapter.getData().set(i, applicationDTO);
            }
            applicationAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplicationDTO applicationDTO = applicationAdapter.getData().get(position);
        // The flag and selects change together; membership is checked by description, so a
        // different object with the same description is removed rather than added twice.
        applicationDTO.isSelect = !applicationDTO.isSelect;
        if (contains(selects, applicationDTO)) {
            remove(selects, applicationDTO);
        } else {
            selects.add(applicationDTO);
        }

        applicationAdapter.getData().set(position, applicationDTO);

        applicationAdapter.notifyDataSetChanged();
        setText(applicationDTO.description);
    }

    public boolean contains(List<ApplicationDTO> list, ApplicationDTO dto) {
        for (ApplicationDTO appDto : list) {
            if (appDto.description.equals(dto.description)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first entry with a matching description and returns straight away, which
     * keeps the removal inside the for-each loop from raising a ConcurrentModificationException.
     */
    public boolean remove(List<ApplicationDTO> list, ApplicationDTO dto) {
        for (ApplicationDTO appDto : list) {
            if (appDto.description.equals(dto.description)) {
                list.remove(appDto);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSuccess(ApplicationList applicationList) {
        List<ApplicationDTO> applicationDTO = applicationList.getList();
        executeOnLoadDataSuccess(applicationDTO);
        setStatusDone();
    }

    @Override
    public void onFailure(String msg) {
        executeOnLoadDataError(msg);
    }

    @Override
    public void onFinish() {

    }

    /**
     * Rebuilds the label from selects, placing "、" after every entry whose description differs
     * from the last entry's, so [A, B, C] gives "A、B、C".
     */
    public void setText(String description) {
        String string = "";
        if (selects != null) {
            for (ApplicationDTO user : selects) {
                if (user.description.equals(selects.get(selects.size() - 1).description)) {
                    string = string + user.description;
                } else {
                    string = string + user.description + "、";
                }
            }
        }
        tv_application.setText(string);
        applicationAdapter.mTv = tv_application;
    }

}
