/*
 * Shows a flat list of DataInfo rows as an indented tree, with one TextView and one disclosure
 * icon per row. getView reuses rows through a holder stored in the tag and bolds top-level rows.
 * It widens the icon's right padding with the row's level and shows a down or right arrow for rows
 * with children, depending on whether they are expanded. Rows appear exactly in mData's order, and
 * the class has no method that adds or removes rows. Changes to what is shown therefore go through
 * the list returned by getmData, followed by notifyDataSetChanged.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.model.dto.DataInfo;

import java.util.List;

public class MultiListAdapter extends BaseAdapter {

    private List<DataInfo> mData;
    private List<DataInfo> mDataChild;
    /**
     * Indent step in pixels, fixed at 50 in the constructor.
     */
    private int indentionBase;
    private LayoutInflater layoutInflater;

    public MultiListAdapter(LayoutInflater layoutInflater, List<DataInfo> mData,
                            List<DataInfo> mDataChild) {
        this.layoutInflater = layoutInflater;
        this.mData = mData;
        this.mDataChild = mDataChild;
        this.indentionBase = 50;

    }

    public List<DataInfo> getmData() {
        return mData;
    }

    public List<DataInfo> getmDataChild() {
        return mDataChild;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_mutil, null);
            holder.disclosureImg = (ImageView) convertView
                    .findViewById(R.id.iv_img);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataInfo dataInfo = mData.get(position);
        int level = dataInfo.getLevel();
        holder.contentText.setText(dataInfo.getContent());
        // Bold is reset for the other levels because a recycled view keeps the paint's fake-bold
        // flag.
        if (dataInfo.getLevel() == 0) {
            holder.contentText.getPaint().setFakeBoldText(true);
        } else {
            holder.contentText.getPaint().setFakeBoldText(false);
        }
        // Left, top and bottom padding stay at 50 while the right padding grows with the level:
        // level 0 gives 50 and level 2 gives 150.
        holder.disclosureImg.setPadding(indentionBase,
                indentionBase, indentionBase * (level + 1), indentionBase);
        if (dataInfo.isHasChildren() && dataInfo.isExpanded()) {
            holder.disclosureImg.setImageResource(R.drawable.down);
            holder.disclosureImg.setVisibility(View.VISIBLE);
        } else if (dataInfo.isHasChildren() && !dataInfo.isExpanded()) {
            holder.disclosureImg.setImageResource(R.drawable.iv_right);
            holder.disclosureImg.setVisibility(View.VISIBLE);
        } else if (!dataInfo.isHasChildren()) {
            holder.disclosureImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView disclosureImg;
        public TextView contentText;
    }
}
