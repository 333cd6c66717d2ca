/*
 * Shows a list of NoteDTO entries. Each row holds the user, the date from timeStamp2Date() and the
 * text from getComments(). For "resolve" events that have non-empty comments, an extra line shows
 * the R.string.jjfa text followed by the comments. The Resources passed to the constructor supply
 * that prefix, and hasFooterView() is overridden to return false.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.NoteDTO;

import java.util.Locale;

public class AlertRecordAdapter extends ListBaseAdapter<NoteDTO> {

    private Resources res;

    public AlertRecordAdapter(Resources resources) {
        this.res = resources;
    }


    @Override
    public boolean hasFooterView() {
        return false;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        // The holder is taken from the view's tag when one exists; otherwise
        // list_cell_alert_record is inflated and its new holder is stored as the tag.
        ViewHolder holder = null;
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_alert_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoteDTO alertRecodeDto = mDatas.get(position);
        holder.tv_alert_record_name.setText(alertRecodeDto.user);
        holder.tv_alert_record_time.setText(alertRecodeDto.timeStamp2Date());
        holder.tv_alert_record_content.setText(alertRecodeDto.getComments());

        // Only a note whose eventType is "resolve" and whose comments are non-empty shows the
        // extra line. Every other note sets it to GONE, so the row collapses and a recycled row
        // does not keep an older value.
        if ("resolve".equals(alertRecodeDto.eventType) && !TextUtils.isEmpty(alertRecodeDto.comments)) {
            holder.tv_alert_jjfa.setVisibility(View.VISIBLE);
            if (Locale.getDefault().getLanguage() != Locale.CHINA.getLanguage()) {
                // When this branch runs and comments equals that exact text, the replacement is
                // written into the NoteDTO itself. Later binds of the same item see the replaced
                // text.
                if(alertRecodeDto.comments.equals("外部API自动关闭")){
                    alertRecodeDto.comments = "External API Resolve Automatically.";
                }
            }
            // The prefix and the comments are joined directly, with no separator added here.
            holder.tv_alert_jjfa.setText(res.getString(R.string.jjfa) + alertRecodeDto.comments);
        } else {
            holder.tv_alert_jjfa.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_alert_record_name)
        TextView tv_alert_record_name;
        @BindView(R.id.tv_alert_record_time)
        TextView tv_alert_record_time;
        @BindView(R.id.tv_alert_record_content)
        TextView tv_alert_record_content;
        @BindView(R.id.tv_alert_jjfa)
        TextView tv_alert_jjfa;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
