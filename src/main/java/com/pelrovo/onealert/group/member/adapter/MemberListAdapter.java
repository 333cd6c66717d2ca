/*
 * Lays members out two per row, with a left name and a right name, and tapping a name opens that
 * member's detail screen through UIHelper. The base class holds one member per entry in mDatas.
 * getListDatas regroups them into pairs in lists on every getRealView call, and getCount turns the
 * member count into a row count so the two agree. Rows alternate between two background schemes by
 * position, and only the first row shows its v_top view.
 */
package com.pelrovo.onealert.group.member.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表
 */
public class MemberListAdapter extends ListBaseAdapter<UserDTO> {
    /**
     * Pairs of members, one inner list per row. It is rebuilt from mDatas whenever a row is
     * rendered, and getItem reads it.
     */
    private List<List<UserDTO>> lists;
    Activity mActivity;

    public MemberListAdapter(Activity activity) {
        this.lists = new ArrayList<>();
        loadmoreText = R.string.error_view_loading;
        loadFinishText = R.string.error_view_load_finish;
        noDateText = R.string.error_view_no_data;
        mActivity = activity;
    }

    /**
     * 返回一个Adapter里展示的view
     */
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_members, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Regrouping before indexing by position keeps lists in step with mDatas if the data
        // changed since the last row was drawn.
        lists = getListDatas();
        final List<UserDTO> users = lists.get(position);
        // Every inner list holds at least one member, so index 0 always exists; index 1 exists
        // only when the pair was filled.
        final UserDTO userDTO = users.get(0);
        holder.tv_member_name_left.setText(userDTO.contactName);
        if (users.size() > 1) {
            final UserDTO userDTORight = users.get(1);
            holder.tv_member_name_right.setText(userDTORight.contactName);
            holder.tv_member_name_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showMemberDetail(mActivity, userDTORight);
                }
            });
        } else {
            // With an odd member count the last row has only a left member. The right name and its
            // listener are cleared so a recycled row neither keeps an old name nor opens an old
            // member.
            holder.tv_member_name_right.setText("");
            holder.tv_member_name_right.setOnClickListener(null);
        }
        // The listener is replaced on every bind, so a recycled row opens the member it now shows
        // rather than the one it showed before.
        holder.tv_member_name_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showMemberDetail(mActivity, userDTO);
            }
        });
        // Even rows use the phone and sms backgrounds and odd rows the weixin and app ones, so
        // rows 0 and 2 look alike and row 1 differs.
        switch (position % 2) {
            case 0:
                holder.tv_member_name_left.setBackgroundResource(R.drawable.phone_bg);
                holder.iv_member_next_left.setBackgroundResource(R.drawable.phone_back_bg);
                holder.tv_member_name_right.setBackgroundResource(R.drawable.sms_bg);
                holder.iv_member_next_right.setBackgroundResource(R.drawable.sms_back_bg);
                break;
            case 1:
                holder.tv_member_name_left.setBackgroundResource(R.drawable.weixin_bg);
                holder.iv_member_next_left.setBackgroundResource(R.drawable.weixin_back_bg);
                holder.tv_member_name_right.setBackgroundResource(R.drawable.app_bg);
                holder.iv_member_next_right.setBackgroundResource(R.drawable.app_back_bg);
                break;
        }
        // Other rows reset v_top to GONE, because a view recycled from row 0 would otherwise still
        // show it.
        if (position == 0) {
            holder.v_top.setVisibility(View.VISIBLE);
        } else {
            holder.v_top.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // States 0, 1, 2 and 5 count rows as half the data size rounded up: 5 members give (5 + 1)
        // / 2 = 3 rows, and 4 give (4 + 1) / 2 = 2. State 3 shows a single row, and any other
        // state returns the raw member count.
        switch (getState()) {
            case 0:
            case 1:
            case 2:
                return (getDataSizePlus() + 1) / 2;
            case 3:
                return 1;
            case 5:
                return (getDataSizePlus() + 1) / 2;
            default:
                return mDatas.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns a pair of members, not a single UserDTO, or null when the position is past the
        // last pair built.
        return lists.size() > i ? lists.get(i) : null;
    }

    @Override
    public int getDataSizePlus() {
        // hasFooterView returns false in this class, so this is the plain member count.
        if (hasFooterView()) return mDatas.size() + 1;
        return mDatas.size();
    }

    /**
     * 获取封装的成员列表
     */
    private List<List<UserDTO>> getListDatas() {
        // Clearing first keeps pairs from earlier calls from piling up.
        lists.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            List<UserDTO> list = new ArrayList<>();
            list.add(mDatas.get(i));
            // i advances twice per pass, so members 0 and 1 share row 0, and members 2 and 3 share
            // row 1. With 3 members, the last row holds member 2 alone.
            i++;
            if (i < mDatas.size()) {
                list.add(mDatas.get(i));
            }
            lists.add(list);
        }
        return lists;
    }

    static class ViewHolder {
        @BindView(R.id.tv_member_name_left)
        TextView tv_member_name_left;
        @BindView(R.id.iv_member_next_left)
        ImageView iv_member_next_left;
        @BindView(R.id.tv_member_name_right)
        TextView tv_member_name_right;
        @BindView(R.id.iv_member_next_right)
        ImageView iv_member_next_right;

        @BindView(R.id.f_container_left)
        FrameLayout f_container_left;
        @BindView(R.id.f_container_right)
        FrameLayout f_container_right;
        @BindView(R.id.v_top)
        View v_top;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public boolean hasFooterView() {
        return false;
    }
}
