/*
 * Lists UserDTO entries in one of two layouts, chosen by isSelected. In the selected mode each row
 * shows a name and a tap on iv removes that entry. In the other mode each row shows a selected or
 * unselected icon, decided by membership in RelayActivity.selects. isGroup tells groups from
 * contacts: groups show and compare by name, contacts by contactName.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.home.RelayActivity;
import com.pelrovo.onealert.model.dto.UserDTO;

import java.util.List;

public class MemberAdapter extends ListBaseAdapter<UserDTO> {

    /**
     * Picks the layout on every bind. When true, rows use selected_item with a remove action; when
     * false, they use application_item with a selection icon.
     */
    public boolean isSelected;//是否显示已选列表

    /**
     * An entry counts as a group when sys_id is non-null and non-empty. For example, a sys_id of
     * "" marks it as a contact.
     */
    public boolean isGroup(UserDTO user) {
        String sys_id = user.sys_id;
        if (sys_id != null && !"".equals(sys_id)) {
            return true;
        }
        return false;
    }

    //判断是否在数组内
    public boolean contains(List<UserDTO> selects, UserDTO dto) {
        // A match needs both entries to be the same kind. Groups match on equal name, and contacts
        // match on equal contactName; a group never matches a contact. The loop stops at the first
        // match, and an empty list returns false.
        boolean flag = false;
        for (UserDTO user : selects) {
            if (isGroup(dto) && isGroup(user)) {
                if (user.name.equals((dto.name))) {
                    flag = true;
                    break;
                }
            } else if (!isGroup(dto) && !isGroup(user)) {
                if (user.contactName.equals(dto.contactName)) {
                    flag = true;
                    break;
                }
            }

        }

        return flag;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        if (isSelected) {
            ViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.selected_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener captures this exact DTO. The tap removes it by object from mDatas and
            // redraws the list, which shifts later rows up.
            final UserDTO userDTO = mDatas.get(position);
            holder.name.setText(isGroup(userDTO) ? userDTO.name : userDTO.contactName);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDatas.remove(userDTO);
                    notifyDataSetChanged();//刷新
                }
            });
        } else {
            ViewHolder holder;
            // 判断是否缓存
            if (convertView == null || convertView.getTag() == null) {
                convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.application_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The selection state is worked out again on every bind from RelayActivity.selects and
            // written into user.isSelect. The icon therefore follows that shared list, not any
            // earlier value of the flag.
            UserDTO user = mDatas.get(position);
            String sys_id = user.sys_id;
            if (sys_id != null && !"".equals(sys_id)) {//不为空
                holder.name.setText(user.name);
            } else {
                holder.name.setText(user.contactName);
            }

            ///判断数据是选中还是未选中
            if (contains(RelayActivity.selects, user)) {
                user.isSelect = true;
            } else {
                user.isSelect = false;
            }

            if (user.isSelect) {//选中状态
                holder.iv.setImageResource(R.drawable.search_select);
            } else {//非选中状态
                holder.iv.setImageResource(R.drawable.search_unselect);
            }
        }
        return convertView;
    }

    /**
     * Counts only the data, with no header, footer or state handling.
     */
    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * ButterKnife.bind fills name, iv and v from the row view. Both layouts must contain all three
     * ids, or binding fails.
     */
    static class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.v)
        View v;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
