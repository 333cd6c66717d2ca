package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.MailListDTO;

/**
 * Shows mail items one per row, with a red dot on unread ones.
 */
public class MailAdapter extends ListBaseAdapter<MailListDTO.MailItem> {

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 判断是否缓存
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.mail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MailListDTO.MailItem dto = mDatas.get(position);
        // read 0 means unread, and any other value hides the dot.
        int read = dto.read;
        String title = dto.title;
        String content = dto.content;
        String time = dto.time;

        if (read == 0) {//未读
            holder.red_dot.setVisibility(View.VISIBLE);
        } else {
            holder.red_dot.setVisibility(View.GONE);
        }

        // A null field skips setText, so the TextView keeps whatever it held before.
        if (title != null) {
            holder.title.setText(title);
        }

        if (content != null) {
            holder.content.setText(content);
        }

        if (time != null) {
            holder.time.setText(time);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.red_dot)
        View red_dot;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
