/*
 * Shows the current user's members and notification groups as two lists for relaying an alert, and
 * lets the user filter both lists by name. handleData reads the alert ID, then asks both view
 * models for data keyed by the logged-in user's owner value; both view models are created with
 * this activity and MemberList. onSuccess passes the whole result to the base list adapter, then
 * sorts each entry into the user or group lists, keeping full copies in allUserList and
 * allGroupList. The search button checks the typed text with isMatch, then rebuilds both ListView
 * adapters from name filters over those full copies, passing alertId to each.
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
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListActivity;
import com.pelrovo.onealert.group.home.adapter.MemberAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.listview.RelayUpListViewAdapter;
import com.pelrovo.onealert.group.listview.RelayUserOrGroupListener;
import com.pelrovo.onealert.group.member.viewmodel.MemberViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.pelrovo.onealert.model.dto.list.MemberList;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RelayActivity extends BaseListActivity<UserDTO> implements RequestCallBack<MemberList> {

    private MemberViewModel<MemberList> memberViewModel = new MemberViewModel<MemberList>(this, MemberList.class);
    private AlertViewModel<MemberList> alertViewModel = new AlertViewModel<MemberList>(this, MemberList.class);

    MemberAdapter memberAdapter = new MemberAdapter();
    public static List<UserDTO> selects = new ArrayList<UserDTO>();
    String userName = "";
    String alertId = "";
    /**
     * Full, unfiltered results; searches filter these so that narrowing a query never loses
     * entries, while userList and groupList hold what is on screen.
     */
    ArrayList<UserDTO> allUserList = new ArrayList<>();
    ArrayList<UserDTO> allGroupList = new ArrayList<>();
    ArrayList<UserDTO> userList = new ArrayList<>();
    ArrayList<UserDTO> groupList = new ArrayList<>();
    /**
     * Accepts one or more ASCII letters, digits, underscores, hyphens or CJK ideographs in U+4E00
     * to U+9FA5; isMatch compares its regex argument to this string to pick which toast to show.
     */
    public String reg1 = "^[a-zA-Z0-9_\\-\\u4e00-\\u9fa5]+$";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Returns true for empty input before any other check, then rejects text that does not fully
     * match regex, then text longer than len, showing a toast for each rejection. With reg1 and
     * len 20, "dev-1" passes, "a.b" fails the pattern, and 21 letters pass the pattern but fail
     * the length check.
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

    @BindView(R.id.iv_search) ImageView iv_search;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @BindView(R.id.listview) ListView listView;
    @BindView(R.id.listview_group) ListView listViewGroup;

    /**
     * An entry counts as a group exactly when sys_id is non-null and non-empty; everything else is
     * handled as a user.
     */
    public boolean isGroup(UserDTO user) {
        return null != user.sys_id && !"".equals(user.sys_id);
    }

    @Override
    public void onSuccess(MemberList memberList) {
        // The whole list goes to the base adapter first, and only afterwards is it split for the
        // two ListViews.
        List<UserDTO> memberDTO = memberList.getList();
        executeOnLoadDataSuccess(memberDTO);
        setStatusDone();
        for (UserDTO id : memberDTO) {
            // Skips entries that are neither groups nor carry an owner value, so they reach the
            // base adapter but neither ListView.
            if (!isGroup(id) && (null == id.owner || "".equals(id.owner))) {
                continue;
            }
            if (!isGroup(id)) {
                //sys_id 为空说明是user
                allUserList.add(id);
                userList.add(id);
            } else {
                //否则说明是group
                allGroupList.add(id);
                groupList.add(id);
            }
        }

        // Each ListView gets a fresh adapter over the current split list plus alertId, with a new
        // click listener.
        listView.setAdapter(new RelayUpListViewAdapter(getApplication(), userList, alertId));
        listView.setOnItemClickListener(new RelayUserOrGroupListener());
        listViewGroup.setAdapter(new RelayUpListViewAdapter(getApplication(), groupList, alertId));
        listViewGroup.setOnItemClickListener(new RelayUserOrGroupListener());
    }

    @Override
    public void onFailure(String msg) {
        executeOnLoadDataError(msg);
    }

    @Override
    public void onFinish() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relay;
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
    public void setStatusDone() {
        mAdapter.setState(7);
    }

    @BindView(R.id.et) EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered after super.onCreate, relying on iv_search and et being bound by then.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = et.getText().toString();
                // Limits the query to reg1 characters and 20 chars; an empty query passes and,
                // since every string contains "", brings back all entries with a non-null
                // contactName or name.
                if (!isMatch(userName, reg1, "用户名或通知组", 20)) {
                    return;
                }
                // Only the on-screen lists are reassigned; the full lists stay untouched for the
                // next search.
                userList = findListByName(userName, allUserList);
                groupList = findListByName(userName, allGroupList);
                listView.setAdapter(new RelayUpListViewAdapter(getApplication(), userList, alertId));
                listView.setOnItemClickListener(new RelayUserOrGroupListener());
                listViewGroup.setAdapter(new RelayUpListViewAdapter(getApplication(), groupList, alertId));
                listViewGroup.setOnItemClickListener(new RelayUserOrGroupListener());
            }
        });
    }

    /**
     * Keeps entries whose contactName contains name, falling back to name when contactName is null
     * or lacks it; matching is case-sensitive. For "ops", contactName "devops" matches, and
     * contactName "alice" with name "ops-team" matches through name.
     */
    ArrayList<UserDTO> findListByName(String name, ArrayList<UserDTO> list) {
        ArrayList<UserDTO> userDTOList = new ArrayList<>();
        for (UserDTO dto : list) {
            if (null != dto.contactName && dto.contactName.contains(name)) {
                userDTOList.add(dto);
            } else if (dto.name != null && dto.name.contains(name)) {
                userDTOList.add(dto);
            }
        }
        return userDTOList;
    }

    @Override
    public void handleData() {
        // alertId is read before the requests start because onSuccess passes it to both list
        // adapters.
        this.alertId = getIntent().getStringExtra("alertId");
        alertViewModel.getGroupByUserId(AppContext.getUser_2().owner);
        memberViewModel.getMembersByGroupId(AppContext.getUser_2().owner);
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return memberAdapter;
    }
}
