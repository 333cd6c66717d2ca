/*
 * Lists ApplicationDTO entries in one of two modes, chosen by the public isSelected flag. When it
 * is true, each row uses selected_item, and its image removes that entry from mDatas and refreshes
 * the list. Otherwise rows use application_item and show a selected or unselected icon. The icon
 * depends on whether the static SearchActivity.selects holds an entry with the same description.
 * getCount() returns exactly mDatas.size(), and hasFooterView() returns false.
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
import com.pelrovo.onealert.group.home.SearchActivity;
import com.pelrovo.onealert.model.dto.ApplicationDTO;

import java.util.List;

public class ApplicationAdapter extends ListBaseAdapter<ApplicationDTO> {


    public boolean isSelected = false;

    public TextView mTv;

    public ApplicationAdapter() {
    }

    public ApplicationAdapter(TextView tv) {
    }

    @Override
    public int getCount() {

        return mDatas.size();

    }

    @Override
    public boolean hasFooterView() {
        return false;
    }

    /**
     * Items match by description through equals, not by object identity, so two DTOs with the same
     * description count as one. An empty list returns false. A list element whose description is
     * null throws NullPointerException.
     */
    public boolean contains(List<ApplicationDTO> applicationDTOList, ApplicationDTO dto) {
        for (ApplicationDTO applicationDTO : applicationDTOList) {
            if (applicationDTO.description.equals(dto.description)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        // Both branches inflate with parent and attachToRoot false, so the row gets layout params
        // from the parent without being added to it.
        if (isSelected) {
            ViewHolder holder = null;
            if ((convertView == null) || (convertView.getTag() == null)) {
                convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.selected_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ApplicationDTO applicationDTO = mDatas.get(position);
            holder.name.setText(applicationDTO.description);
            // The listener captures this bind's applicationDTO. List.remove(Object) drops the
            // first element equal to it, and notifyDataSetChanged() redraws the shorter list.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDatas.remove(applicationDTO);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        } else {
            ViewHolder holder = null;
            if ((convertView == null) || (convertView.getTag() == null)) {
                convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.application_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ApplicationDTO applicationDTO = mDatas.get(position);
            holder.name.setText(applicationDTO.description);
            // isSelect is recomputed on every bind from SearchActivity.selects and stored on the
            // item, so the icon follows that shared list rather than any earlier value of the
            // flag.
            if (contains(SearchActivity.selects, applicationDTO)) {
                applicationDTO.isSelect = true;
            } else {
                applicationDTO.isSelect = false;
            }
            if (applicationDTO.isSelect) {
                holder.iv.setImageResource(R.drawable.search_select);
            } else {
                holder.iv.setImageResource(R.drawable.search_unselect);
            }
            return convertView;
        }
    }


    static class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.v)
        View v;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
