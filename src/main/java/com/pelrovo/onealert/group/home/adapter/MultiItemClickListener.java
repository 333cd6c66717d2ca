/*
 * Expands or collapses the tapped node of a MultiListAdapter tree list in place. Collapsing
 * removes the deeper-level rows that follow it; expanding inserts its direct children from
 * getmDataChild below it. Each path then calls notifyDataSetChanged.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.model.dto.DataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiListAdapter中的点击以及数据处理都在这个类中进行
 */
public class MultiItemClickListener implements AdapterView.OnItemClickListener {

    private MultiListAdapter multiListAdapter;

    public MultiItemClickListener(MultiListAdapter multiListAdapter) {
        this.multiListAdapter = multiListAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        DataInfo dataInfo = (DataInfo) multiListAdapter.getItem(i);
        List<DataInfo> mData = multiListAdapter.getmData();
        List<DataInfo> mDataChild = multiListAdapter.getmDataChild();
        if (!dataInfo.isHasChildren()) {//没有子节点的点击事件
            Log.e("multiListAdapter", "onItemClick: 无子项");
        } else {//有子节点的点击的事件  控制是否在点击后是否展开
            if (dataInfo.isExpanded()) {
                //设置折叠状态
                dataInfo.setExpanded(false);
                ArrayList<DataInfo> dataInfosChild = new ArrayList<>();
                // Descendants follow their parent contiguously, so the scan stops at the first row
                // that is not deeper; tapping a level-1 row at index 2 collects rows 3, 4… until a
                // row of level 1 or less.
                for (int j = i + 1; j < mData.size(); j++) {
                    if (mData.get(j).getLevel() > dataInfo.getLevel()) {
                        dataInfosChild.add(mData.get(j));
                    } else {
                        break;
                    }
                }
                //移除的目标数据
                mData.removeAll(dataInfosChild);
                multiListAdapter.notifyDataSetChanged();
            } else {
                dataInfo.setExpanded(true);
                //增加数据
                int count = 0;
                // Only rows whose parentId matches are inserted, at i+1, i+2…, keeping their
                // child-list order.
                for (DataInfo info : mDataChild) {
                    if (info.getParentId() == dataInfo.getId()) {
                        //子项默认折叠
                        info.setExpanded(false);
                        mData.add(i + 1 + count, info);
                        count++;
                    }
                }
                multiListAdapter.notifyDataSetChanged();
            }
        }
    }
}
