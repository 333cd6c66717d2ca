/*
 * Lists the picked ApplicationDTOs through an ApplicationAdapter in selected mode, with no action
 * bar. Confirm returns the adapter's current list under "datas" with RESULT_OK and closes the
 * screen.
 */
package com.pelrovo.onealert.group.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.home.adapter.ApplicationAdapter;
import com.pelrovo.onealert.model.dto.ApplicationDTO;

import java.io.Serializable;
import java.util.List;

/**
 * 已选应用: the applications picked so far (the extra "datas"); each can be removed, and confirm
 * hands the rest back under "datas".
 */
public class SearchedActivity extends BaseActivity {
    private final ApplicationAdapter applicationAdapter = new ApplicationAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searched;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        // The flag is set before the adapter is attached, so the rows are drawn in selected mode
        // from the start.
        applicationAdapter.isSelected = true;
        // The "datas" extra must hold a List of ApplicationDTO; the cast is unchecked.
        applicationAdapter.addData((List<ApplicationDTO>) getIntent().getSerializableExtra("datas"));
        ((ListView) findViewById(R.id.listview)).setAdapter(applicationAdapter);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The list must be Serializable to go into the Bundle; the cast fails otherwise.
                bundle.putSerializable("datas", (Serializable) applicationAdapter.getData());
                intent.putExtras(bundle);
                // The caller receives this in onActivityResult. Leaving with the back key sets no
                // result, so the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
