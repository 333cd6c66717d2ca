/*
 * Supplies one row per UserDTO in the given list, showing its contact name or, when that is null,
 * its name, and carries the alert id for the click listener.
 */
package com.pelrovo.onealert.group.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.model.dto.UserDTO;

import java.util.List;

/**
 * The users or groups an alert can be forwarded to, by name.
 */
public class RelayUpListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UserDTO> mList;
    /**
     * Package-private so RelayUserOrGroupListener can read which alert to forward.
     */
    final String alertId;

    public RelayUpListViewAdapter(Context context, List<UserDTO> list, String alertId) {
        mContext = context;
        mList = list;
        this.alertId = alertId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UserDTO getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only a missing one is inflated; the text is reset
        // below either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_cell_relay, parent, false);
        }
        // An empty contactName still wins over name, because only null falls back.
        UserDTO user = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.contactName != null ? user.contactName : user.name);
        return convertView;
    }
}
