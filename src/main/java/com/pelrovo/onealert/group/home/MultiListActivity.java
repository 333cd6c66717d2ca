/*
 * Lets the user pick one node from a dimension tree and returns it to the caller. initData asks
 * DimensionViewModel for the dimensions. onSuccess splits the map reply into top-level entries
 * (mData) and child entries (mDataChild), flags parents that have children, sets child levels,
 * then builds the list through initView. A touch listener records whether the last touch landed in
 * the right third of the row. A tap there on a parent expands or collapses its children in place;
 * any other tap ends the activity with the tapped entry's id, parent id and name.
 */
package com.pelrovo.onealert.group.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.home.adapter.MultiListAdapter;
import com.pelrovo.onealert.group.home.viewmodel.DimensionViewModel;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.DataInfo;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiListActivity extends BaseActivity implements RequestCallBack<Object> {

    /**
     * Top-level entries, given to the adapter as its mData.
     */
    private List<DataInfo> mData = new ArrayList<>();
    /**
     * Every non-top-level entry, searched by parent id when a row expands.
     */
    private List<DataInfo> mDataChild = new ArrayList<>();
    private MultiListAdapter multiListAdapter;
    @BindView(R.id.lv_multi_list)
    ListView listView;
    /**
     * Set by the touch listener, which runs before the click arrives; true when the touch landed
     * in the right third of the list.
     */
    private boolean expand;
    private DimensionViewModel<DTOBase> viewModel = new DimensionViewModel<>(this, Object.class);

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate rather than through this value.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multi_list);
        // setContentView runs first, so the layout is in place when the base class's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        UIHelper.setCustomActionBarNoPadding(this);
        UIHelper.setCustomTitle(MultiListActivity.this, R.string.close_commit_mark);

        LayoutInflater layoutInflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        multiListAdapter = new MultiListAdapter(layoutInflater, mData, mDataChild);
        listView.setAdapter(multiListAdapter);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                // On a 900-pixel-wide list the threshold is 600: a touch at x 601 sets expand,
                // while one at x 600 clears it. Returning false lets the list handle the touch as
                // usual.
                boolean containsRegion = v.getWidth() * 2 / 3 < x;
                MultiListActivity.this.expand = containsRegion;
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataInfo dataInfo = (DataInfo) multiListAdapter.getItem(position);
                List<DataInfo> currentData = multiListAdapter.getmData();
                List<DataInfo> allData = multiListAdapter.getmDataChild();
                if (expand && dataInfo.isHasChildren()) {
                    if (!dataInfo.isHasChildren()) {
                        Log.e("multiListAdapter", "onItemClick: 无子项");
                        return;
                    } else {
                        // Collapsing removes the run of rows right after this one that sit at a
                        // deeper level. It stops at the first row at the same or a shallower
                        // level, so grandchildren go too.
                        if (dataInfo.isExpanded()) {
                            dataInfo.setExpanded(false);
                            // 从后面开始移除
                            List<DataInfo> dataRemoveList = new ArrayList<DataInfo>();
                            for (int i = position + 1; i < currentData.size(); i++) {
                                if (currentData.get(i).getLevel() > dataInfo.getLevel()) {
                                    dataRemoveList.add(currentData.get(i));
                                } else {
                                    break;
                                }
                            }
                            currentData.removeAll(dataRemoveList);
                            multiListAdapter.notifyDataSetChanged();
                        } else {
                            dataInfo.setExpanded(true);

                            // 添加子项
                            int j = 0;
                            DataInfo dataInfoChild;
                            // Expanding inserts each direct child right after the parent, in
                            // allData order; for example, children A and B land at position+1 and
                            // position+2. They start collapsed, so deeper rows show only when
                            // those children are expanded in turn.
                            for (int i = 0; i < allData.size(); i++) {
                                if (allData.get(i).getParentId() == dataInfo.getId()) {
                                    dataInfoChild = allData.get(i);
                                    dataInfoChild.setExpanded(false);// 不展开，默认值
                                    currentData.add(position + (j + 1), dataInfoChild);
                                    j++;
                                }
                            }
                            multiListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    // The result array holds id, parent id and name as strings, in that order; a
                    // top-level entry's parent id is -1.
                    intent.putExtra("dimension", new String[]{String.valueOf(dataInfo.getId()), String.valueOf(dataInfo.getParentId()), dataInfo.getContent()});
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        getData();
    }

    private void getData() {
        viewModel.getDimension();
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
    public void onSuccess(Object object) {
        List<DataInfo> listData = new ArrayList<>();
        List<DataInfo> listDataChild = new ArrayList<>();
        Map<String, Object> map = (Map<String, Object>) object;
        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> valueMap = list.get(i);
            // A missing or zero parentId marks a top-level entry, stored with parent id -1.
            // Numbers arrive as Double, so they are cast and cut to long.
            if (valueMap.get("parentId") == null || ((Double) valueMap.get("parentId")).longValue() == 0) {
                listData.add(new DataInfo(valueMap.get("name").toString(), 0, ((Double) valueMap.get("id")).longValue(), -1L, false, false));
            } else {
                Long parentId = ((Double) valueMap.get("parentId")).longValue();
                listDataChild.add(new DataInfo(valueMap.get("name").toString(), 0, ((Double) valueMap.get("id")).longValue(), parentId, false, false));
            }
        }


        // These lists are copied into the fields before levels and flags are set below. Both hold
        // the same DataInfo objects, so the later changes show through.
        mData.addAll(listData);
        mDataChild.addAll(listDataChild);
        DataInfo info1, info2;
        // List.sort needs API 24; on older devices the children keep the reply's order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            listDataChild.sort(DataInfo::compareTo);
        }
        // First pass: a child whose parent is top-level gets level 1 and marks that parent as
        // having children.
        for (int m = 0; m < listDataChild.size(); m++) {
            info1 = listDataChild.get(m);
            for (int n = 0; n < listData.size(); n++) {
                info2 = listData.get(n);
                if (info1.getParentId() == info2.getId()) {
                    info2.setHasChildren(true);
                    info1.setLevel(1);
                }
            }
        }

        // Second pass: children still at level 0 take their parent's level plus one, so a child of
        // a level-1 entry gets level 2. Parents found here are flagged as having children as well.
        for (int m = 0; m < listDataChild.size(); m++) {
            info1 = listDataChild.get(m);
            if (info1.getLevel() == 0) {
                for (int n = 0; n < listDataChild.size(); n++) {
                    info2 = listDataChild.get(n);
                    if (info1.getParentId() == info2.getId()) {
                        info2.setHasChildren(true);
                        info1.setLevel(info2.getLevel() + 1);
                    }
                }

            }
        }
        // Builds the adapter around mData and mDataChild now that they are filled.
        initView();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(String msg) {

    }

}
