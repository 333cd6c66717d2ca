/*
 * Shows the group's members as a list and fills the adapter from one of two sources. If
 * preferences hold a JSON copy of the member list, it is read from there; if not, it is requested
 * through MemberViewModel. The fragment is itself the request callback: the constructor creates
 * the view model with this fragment and the MemberList type. onSuccess then sets the title and
 * hands the list to the base class, just as the stored-copy path does. Row item clicks, failures
 * and finish do nothing here; name taps are handled inside MemberListAdapter.
 */
package com.pelrovo.onealert.group.member;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.member.adapter.MemberListAdapter;
import com.pelrovo.onealert.group.member.viewmodel.MemberViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.pelrovo.onealert.model.dto.list.MemberList;
import com.pelrovo.onealert.model.util.GsonUtils;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.UIHelper;

/**
 * 成员公用列表类
 */
public class MemberListViewFragment extends BaseListFragment<UserDTO> implements RequestCallBack<MemberList> {
    private MemberViewModel<MemberList> memberViewModel;

    public MemberListViewFragment() {
        // The view model must exist before sendRequestData runs, because the fetch path calls it
        // with this fragment as the callback.
        memberViewModel = new MemberViewModel<>(this, MemberList.class);
    }

    @Override
    public void initView(View container) {
        super.initView(container);

    }

    @Override
    protected ListBaseAdapter<UserDTO> getListAdapter() {
        return new MemberListAdapter(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    protected void sendRequestData() {
        // A stored string wins even if it is stale; this method fetches only when nothing is
        // stored under the member_list key.
        String memberCache = PreferenceHelper.readString(getContext(), "OneAlert_member", "member_list");
        if (memberCache != null) {
            MemberList list = GsonUtils.jsonToBean(memberCache, MemberList.class);
            setTitle(list);
            executeOnLoadDataSuccess(list.getList());
        } else {
            memberViewModel.getMemberList(AppContext.getUser_2().user);
        }
    }

    /**
     * 设置title
     */
    private void setTitle(MemberList list) {
        // Without a support action bar there is no place for a title, so nothing is changed.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() == null) return;
        if (list == null) {
            UIHelper.setCustomTitle((AppCompatActivity) getActivity(), R.string.menu_member);
        } else {
            // The count is the number of members, not of rows: 5 members put 5 into the
            // menu_members format, even though the adapter shows 3 rows.
            String title = String.format(getString(R.string.menu_members), list.getList().size());
            UIHelper.setCustomTitle((AppCompatActivity) getActivity(), title);
        }
    }

    @Override
    protected boolean needRefresh() {
        return false;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(MemberList response) {
        // The response goes through the same two steps as the stored path, so the title and the
        // list look alike whichever source filled them.
        setTitle(response);
        executeOnLoadDataSuccess(response.getList());
    }

    @Override
    public void onFailure(String message) {
    }
}
