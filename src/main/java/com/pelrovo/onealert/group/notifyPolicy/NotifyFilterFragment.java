/*
 * Lists notify filters and lets the user narrow them with NotifyFilterQueryDialogFragment.
 * initData clears the criteria and calls getData, which, while logged in, copies the non-null
 * criteria into a request map and subscribes to OneAlertService.getAllNotifyFilter; each result
 * rebuilds the adapter and wires the activity's right-hand title view to open the dialog. The
 * dialog reports each change through onFilterApplied, which replaces params and reloads.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.notifyPolicy.adapter.NotifyFilterListViewAdapter;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.NotifyFilterDTO;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.RxUtil;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class NotifyFilterFragment extends BaseFragment implements NotifyFilterDialogListener {
    /**
     * Current criteria keyed by status, eventType and notifyType, read by getData and when the
     * dialog is opened.
     */
    Map<String, String> params = new HashMap<>();
    NotifyFilterListViewAdapter adapter;
    @BindView(R.id.notifyPolicyListView)
    ListView notifyPolicyListView;

    @Override
    public void initData() {
        // Each initData starts with no criteria, so any filter chosen earlier is dropped.
        params = new HashMap<>();
        getData();
    }

    private void getData() {
        if (AppContext.getLogin()) {
            Map<String, Object> paramsTemp = new HashMap<>();
            // Only these three keys are copied, and an empty string passes the null checks and is
            // sent; a null value or empty map sends no criteria. For example {status="1",
            // eventType=null} sends only status=1.
            if (params != null && params.size() > 0) {
                if (params.containsKey("status") && params.get("status") != null) {
                    paramsTemp.put("status", params.get("status"));
                }
                if (params.containsKey("eventType") && params.get("eventType") != null) {
                    paramsTemp.put("eventType", params.get("eventType"));
                }
                if (params.containsKey("notifyType") && params.get("notifyType") != null) {
                    paramsTemp.put("notifyType", params.get("notifyType"));
                }
            }
            // bindToLifecycle stops delivery once the fragment's lifecycle ends. On error a
            // message is shown and the previous list stays on screen.
            OneAlertService.getAllNotifyFilter(paramsTemp)
                    .compose(RxUtil.mainAsync())
                    .compose(bindToLifecycle())
                    .subscribe(new Action1<NotifyFilterDTO>() {
                        @Override
                        public void call(NotifyFilterDTO notifyFilterDTO) {
                            initView(notifyFilterDTO);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(getContext(), "加载过滤抑制失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Each result builds a fresh adapter, so the list shows only the latest response.
     */
    private void initView(NotifyFilterDTO notifyFilterDTO) {
        adapter = new NotifyFilterListViewAdapter(notifyFilterDTO, getContext());
        notifyPolicyListView.setAdapter(adapter);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        TextView rightView = UIHelper.getRightView(activity);
        rightView.setText(R.string.filter);
        // The click handler is attached only here, so the dialog can be opened from this fragment
        // only after a load has succeeded.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current criteria; keys never set go in as null,
                // which the dialog accepts.
                Bundle args = new Bundle();
                args.putString("status", params.get("status"));
                args.putString("eventType", params.get("eventType"));
                args.putString("notifyType", params.get("notifyType"));
                NotifyFilterQueryDialogFragment dialogFragment = NotifyFilterQueryDialogFragment.newInstance(args, true);
                // Setting the target is how the dialog finds its NotifyFilterDialogListener in
                // onAttach, so its taps call back into this fragment.
                dialogFragment.setTargetFragment(NotifyFilterFragment.this, 0);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_policy;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        TextView rightView = UIHelper.getRightView(activity);
        // Shown while this fragment is resumed and hidden with INVISIBLE on pause, which keeps its
        // space in the layout.
        rightView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        TextView rightView = UIHelper.getRightView(activity);
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFilterApplied(Map<String, String> param) {
        // The dialog always sends all three keys, so the criteria are replaced whole rather than
        // merged.
        params = param;
        getData();
    }
}
