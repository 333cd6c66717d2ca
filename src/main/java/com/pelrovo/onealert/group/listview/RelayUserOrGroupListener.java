/*
 * Handles a row tap in a list fed by RelayUpListViewAdapter. It reads the tapped UserDTO and the
 * adapter's alert id, builds an AlertViewModel with a callback, and asks it to forward the alert
 * to a group or a user. On success it shows a toast and finishes the hosting activity.
 */
package com.pelrovo.onealert.group.listview;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.UserDTO;

/**
 * A tap on a user or a group forwards the list's alert to it (a group has a sys_id); once the
 * server took it, the forward screen closes.
 */
public class RelayUserOrGroupListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // The cast needs the list's adapter to be a RelayUpListViewAdapter; any other adapter
        // throws ClassCastException.
        RelayUpListViewAdapter adapter = (RelayUpListViewAdapter) parent.getAdapter();
        UserDTO target = adapter.getItem(position);
        AlertViewModel<DTOBase> viewModel = new AlertViewModel<>(new RequestCallBack<DTOBase>() {
            @Override
            public void onSuccess(DTOBase result) {
                BaseApplication.showToast(R.string.relay_success);
                // The context is checked first, because a list whose context is not an Activity
                // has no screen to close; the toast still shows.
                if (parent.getContext() instanceof Activity) {
                    ((Activity) parent.getContext()).finish();
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
            }
        }, DTOBase.class);
        // A non-empty sys_id picks the group path, while a null or empty one sends to the user
        // field instead.
        if (target.sys_id != null && !target.sys_id.isEmpty()) {
            viewModel.deliverGroup(adapter.alertId, target.sys_id);
        } else {
            viewModel.deliverUser(adapter.alertId, target.user);
        }
    }
}
