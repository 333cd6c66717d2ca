/*
 * Shows the logged-in user's notify policies in a list and opens NotifyPolicyEditDialogFragment to
 * create a policy or edit one. initData fetches the policies only when AppContext reports a login.
 * The request goes through OneAlertService, is scheduled by RxUtil.mainAsync and is tied to the
 * fragment lifecycle. On success initView installs the list adapter and makes the toolbar's right
 * view open a blank dialog. That right view is shown on resume and hidden on pause. The floating
 * button and list-item clicks open the same dialog with this fragment set as its target fragment.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.notifyPolicy.adapter.NotifyPolicyListViewAdapter;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.NotifyPolicyDTO;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.RxUtil;
import com.pelrovo.onealert.model.util.UIHelper;

import rx.functions.Action1;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotifyPolicyFragment extends BaseFragment {

    @BindView(R.id.notifyPolicyListView)
    ListView notifyPolicyListView;

    /**
     * Stays null until the first successful load, because only initView creates it.
     */
    NotifyPolicyListViewAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_policy;
    }

    @Override
    public void initData() {
        // When the user is not logged in, nothing is requested and the list keeps no adapter.
        if (AppContext.getLogin()) {
            OneAlertService.
                    getAllNotifyPolicy(AppContext.getUser_2().user)
                    .compose(RxUtil.<NotifyPolicyDTO>mainAsync())
                    .compose(this.<NotifyPolicyDTO>bindToLifecycle())
                    .subscribe(new Action1<NotifyPolicyDTO>() {
                        @Override
                        public void call(NotifyPolicyDTO notifyPolicyDTO) {
                            // The adapter is built only here, on the success path, so a failed
                            // request leaves the list empty.
                            initView(notifyPolicyDTO);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Load errors are reported to the user.
                            Toast.makeText(getActivity(), "加载通知策略失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void initView(NotifyPolicyDTO dto) {
        // Each successful load replaces the adapter with a new one built from the fresh DTO.
        adapter = new NotifyPolicyListViewAdapter(dto);
        notifyPolicyListView.setAdapter(adapter);
        // This fragment attaches the right view's listener only after data arrives. Before that,
        // it sets no listener on the view.
        UIHelper.getRightView((AppCompatActivity) getActivity()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null entry together with true opens the dialog for a new policy, the same as
                // the floating button does.
                NotifyPolicyEditDialogFragment dialog = NotifyPolicyEditDialogFragment.newInstance(null, true);
                dialog.setTargetFragment(NotifyPolicyFragment.this, 0);
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared right view is visible only while this fragment is resumed, and onPause hides
        // it again.
        UIHelper.getRightView((AppCompatActivity) getActivity()).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        UIHelper.getRightView((AppCompatActivity) getActivity()).setVisibility(View.INVISIBLE);
    }

    /**
     * Creates a new policy. It passes no entry and the flag true, matching the right view's
     * action.
     */
    @OnClick(R.id.fab)
    public void addNewNotifyPolicy() {
        NotifyPolicyEditDialogFragment dialog = NotifyPolicyEditDialogFragment.newInstance(null, true);
        dialog.setTargetFragment(this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @OnItemClick(R.id.notifyPolicyListView)
    public void onListViewItemClick(int position) {
        // A null entry is ignored, so a click that resolves to no item does nothing.
        NotifyPolicyDTO.DataEntity dto = adapter.getItem(position);
        if (dto != null) {
            // The type check ignores case, so "app" or "APP" also shows the notice and never opens
            // the editor.
            if (dto.getNotifyType().equalsIgnoreCase("App")) {
                Toast.makeText(getActivity(), "暂时不支持修改App通知策略", Toast.LENGTH_SHORT).show();
            } else {
                // An existing entry with the flag false opens the dialog on that policy.
                NotifyPolicyEditDialogFragment dialog = NotifyPolicyEditDialogFragment.newInstance(dto, false);
                dialog.setTargetFragment(this, 0);
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        }

    }
}
