/*
 * Shows the list of regions, each with a numeric code, sorted by the pinyin of its label, and
 * returns the tapped entry to the caller. onCreate sets the layout, binds views and calls
 * initAdapter. initAdapter builds seven entries, and bindData turns them into pinyin-keyed copies
 * and sorts them back into the same list. The adapter and the group decoration callback both read
 * that one list. A tap sets RESULT_OK with a "region" extra and finishes; the close button
 * finishes without setting a result.
 */
package com.pelrovo.onealert.group.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.login.adapter.RegionAdpter;
import com.pelrovo.onealert.group.login.viewmodel.RegionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 国家/地区 列表页
 */
public class RegionListActivity extends AppCompatActivity {

    @BindView(R.id.region_list)
    RecyclerView mRegionList;

    /**
     * Filled in initAdapter, then cleared and refilled with the sorted entries by bindData; the
     * adapter and the decoration callback hold this same object, so their positions line up.
     */
    private List<RegionModel> list;
    /**
     * Collects the pinyin-keyed copies built in bindData before they are sorted and copied into
     * list.
     */
    private List<RegionModel> cacheList;

    private RegionAdpter regionAdpter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_cell_region);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        // Binding must come after setContentView so region_list can be found; initAdapter uses
        // mRegionList, so it must run after this.
        ButterKnife.bind(this);
        initAdapter();
        initListener();
    }

    private void initListener() {

    }

    private void initAdapter() {
        list = new ArrayList<RegionModel>();
        cacheList = new ArrayList<RegionModel>();

        // Each label is a string resource plus two spaces and "+code", and the same code is kept
        // as the int, e.g. "...  +49" with 49.
        list.add(new RegionModel(getString(2131689801) + "  +49", 49));
        list.add(new RegionModel(getString(2131689802) + "  +64", 64));
        list.add(new RegionModel(getString(2131689803) + "  +65", 65));
        list.add(new RegionModel(getString(2131689799) + "  +86", 86));
        list.add(new RegionModel(getString(2131689798) + "  +853", 853));
        list.add(new RegionModel(getString(2131689800) + "  +886", 886));
        list.add(new RegionModel(getString(2131689797) + "  +852", 852));


        // bindData returns this.list itself, so listData and list are the same sorted list.
        final List<RegionModel> listData = bindData(list);
        layoutManager = new LinearLayoutManager(RegionListActivity.this);
        mRegionList.setLayoutManager(layoutManager);
        // The decoration asks for a group id and name per position; both come from the entry's
        // sortId, the first pinyin letter, and the name is upper-cased for display.
        mRegionList.addItemDecoration(new CustomItemDecoration(RegionListActivity.this, new CustomItemDecoration.TitleDecorationCallback() {
            @Override
            public String getGroupId(int position) {
                // 获取组id
                return list.get(position).getSortId();
            }

            @Override
            public String getGroupName(int position) {
                // 获取组名
                return list.get(position).getSortId().toUpperCase();
            }
        }));
        regionAdpter = new RegionAdpter(this, listData);
        regionAdpter.setOnItemClickListener(new RegionAdpter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter passes the entry's code to onItemClick, not its row index, so for
                // the +86 row the "region" extra is 86.
                Intent intent = new Intent();
                intent.putExtra("region", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRegionList.setAdapter(regionAdpter);
    }

    /**
     * Converts each entry's label to toneless, space-separated pinyin and builds a copy that keeps
     * the first pinyin character as sortId and the full pinyin as sortName. It sorts the copies by
     * sortName and replaces the contents of the field list with them. On null input the field list
     * is returned unchanged.
     */
    public List<RegionModel> bindData(List<RegionModel> list) {
        if (list != null) {
            for (RegionModel regionModel : list) {
                try {
                    String pinyin = PinyinHelper.convertToPinyinString(regionModel.getCityName(), " ", PinyinFormat.WITHOUT_TONE);
                    cacheList.add(new RegionModel(regionModel.getCityName(), pinyin.substring(0, 1), pinyin, regionModel.getCode()));
                } catch (PinyinException e) {
                    // An entry whose label cannot be converted is logged and left out of the
                    // result.
                    e.printStackTrace();
                }
            }
            //按照拼音对集合进行排序
            Collections.sort(cacheList, new Comparator<RegionModel>() {
                @Override
                public int compare(RegionModel arg0, RegionModel arg1) {
                    return arg0.getSortName().compareTo(arg1.getSortName());
                }
            });
            // The caller passes this.list as the argument, so clearing is safe only after the loop
            // above has read every entry.
            this.list.clear();
            this.list.addAll(cacheList);
        }
        return this.list;
    }

    @OnClick(R.id.close_region_btn)
    public void onCloseClick(View view) {
        finish();
    }
}
