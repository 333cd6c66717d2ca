/*
 * Fills one list row per notify filter from a NotifyFilterDTO for an Android ListView. getView
 * reuses a recycled row's ViewHolder when it has one and first hides every channel icon through
 * initIcons. It then writes the item's id, status badge, rule type, policy type, schedule text,
 * date range, creator and visible channel icons. Schedule rules stored as JSON arrays are turned
 * into text here, with getWeek mapping day numbers to labels. getCount, getItem and getView all
 * index the same list returned by data.getFormattedData().
 */
package com.pelrovo.onealert.group.notifyPolicy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.model.dto.NotifyFilterDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotifyFilterListViewAdapter extends BaseAdapter {

    /**
     * Used only to resolve string resources for the schedule text and the weekday labels.
     */
    private Context mContext;

    /**
     * Public and read on every call. A null value makes getCount return 0, while getView and
     * getItem assume it is set.
     */
    public NotifyFilterDTO data;

    /**
     * Shared by all rows; formats start and end values as milliseconds since the epoch, using the
     * device's default locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Caches the child views of one row so a recycled row does not look them up again. Its fields
     * are filled by ButterKnife.bind in the constructor.
     */
    static class ViewHolder {

        @BindView(R.id.id_icon_text)
        TextView idIconText;

        @BindView(R.id.status_icon_text)
        TextView statusIconText;

        @BindView(R.id.rule_text)
        TextView ruleText;

        @BindView(R.id.num_title_text)
        TextView eventIdTitle;

        @BindView(R.id.num_title_label)
        TextView eventIdTitleLabel;

        @BindView(R.id.notify_status)
        TextView notifyStatus;

        @BindView(R.id.time_setting)
        TextView timeSetting;

        @BindView(R.id.c_phone)
        ImageView phone;

        @BindView(R.id.c_sms)
        ImageView sms;

        @BindView(R.id.c_email)
        ImageView email;

        @BindView(R.id.c_app)
        ImageView app;

        @BindView(R.id.c_wechat)
        ImageView wechat;

        @BindView(R.id.c_workwechat)
        ImageView workwechat;

        @BindView(R.id.c_webhook)
        ImageView webhook;

        @BindView(R.id.c_ding)
        ImageView ding;

        @BindView(R.id.c_flybook)
        ImageView flybook;

        @BindView(R.id.c_slack)
        ImageView slack;

        @BindView(R.id.c_chime)
        ImageView chime;

        @BindView(R.id.c_teams)
        ImageView teams;

        @BindView(R.id.c_yunzhijia)
        ImageView yunzhijia;

        @BindView(R.id.time_range)
        TextView timeRange;

        @BindView(R.id.operate_user)
        TextView operateUser;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    public NotifyFilterListViewAdapter(NotifyFilterDTO data, Context context) {

        this.data = data;
        mContext = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View rowView;

        // With no recycled view, a new row is inflated and its holder is stored as the tag.
        // Otherwise the tag from the earlier inflation is reused.
        if (convertView == null) {

            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_filter, parent, false);

            holder = new ViewHolder(rowView);

            rowView.setTag(holder);
        } else {
            rowView = convertView;

            holder = (ViewHolder) rowView.getTag();
        }

        // A recycled row still shows the previous item's channel icons. All of them are hidden
        // here so the loop at the end reveals only this item's channels.
        initIcons(holder);

        NotifyFilterDTO.DataEntity de = (NotifyFilterDTO.DataEntity) data.getFormattedData().get(position);
        holder.idIconText.setText("ID:"+String.valueOf(de.getAlarmId()));

        int status = de.getStatus();
        // Each status from 0 to 3 picks its own badge drawable, label and text color.
        if(status == 0){
            holder.statusIconText.setBackgroundResource(R.drawable.shape_ic_green);
            holder.statusIconText.setText(R.string.active);
            holder.statusIconText.setTextColor(0xFF04DAA5);
        }else if(status == 1){
            holder.statusIconText.setBackgroundResource(R.drawable.shape_ic_orange);
            holder.statusIconText.setText(R.string.scheduled);
            holder.statusIconText.setTextColor(0xFFFF7D3E);
        }else if(status == 2){
            holder.statusIconText.setBackgroundResource(R.drawable.shape_ic_red);
            holder.statusIconText.setText(R.string.expired);
            holder.statusIconText.setTextColor(0xFFFF6969);
        }else if(status == 3){
            holder.statusIconText.setBackgroundResource(R.drawable.shape_ic_gray);
            holder.statusIconText.setText(R.string.cancelled);
            holder.statusIconText.setTextColor(0xFF9DA0A6);

        }

        // Type 1 filters by event id and shows the event id. Any other type filters by subject and
        // shows the item's context text.
        if(de.getType() == 1){
            holder.ruleText.setText(R.string.filter_eventId);
            holder.eventIdTitleLabel.setText(R.string.event_id_label);
            holder.eventIdTitle.setText(de.getEventId());
        }else{
            holder.ruleText.setText(R.string.filter_subject);
            holder.eventIdTitleLabel.setText(R.string.title_lable);
            holder.eventIdTitle.setText(de.getContext());
        }

        // The policy type is compared case-sensitively with five fixed keys. Any other value sets
        // no text here.
        if(de.getPolicyType().equals("trigger")){
            holder.notifyStatus.setText(R.string.a_trigger);
        }else if(de.getPolicyType().equals("ack")){
            holder.notifyStatus.setText(R.string.a_ack);
        }else if(de.getPolicyType().equals("resolve")){
            holder.notifyStatus.setText(R.string.a_resolve);
        }else if(de.getPolicyType().equals("upgrade")){
            holder.notifyStatus.setText(R.string.a_upgrade);
        }else if(de.getPolicyType().equals("deliver")){
            holder.notifyStatus.setText(R.string.a_deliver);
        }

        int ruleStatus = de.getRuleStatus();
        // Rule status 0 shows the filter interval as whole minutes. The interval is divided by 60
        // with truncation, so 90 becomes 1 and 300 becomes 5, printed after the right-now label in
        // parentheses.
        if(ruleStatus==0){
            Long filterInterval = Long.valueOf(de.getFilterInterval());
            Long ett = filterInterval / 60;
            holder.timeSetting.setText("("+mContext.getString(R.string.right_now)+")"+ett.toString()+mContext.getString(R.string.minutes));
        }else if(ruleStatus==1){
            String rule = de.getRule();
            JSONArray jsonArray = JSON.parseArray(rule);
            List<String> list = new ArrayList<>();
            for(int i = 0 ; i < jsonArray.size();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(jsonObject.get("startTime").toString()+" - "+jsonObject.get("endTime").toString());
            }
            String time = String.join(",", list);
            holder.timeSetting.setText(mContext.getString(R.string.every_day)+time);
        }else if(ruleStatus==2){
            String rule = de.getRule();
            JSONArray jsonArray = JSON.parseArray(rule);
            List<String> list = new ArrayList<>();
            for(int i = 0 ; i < jsonArray.size();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(getWeek(jsonObject.get("week").toString())+" "+jsonObject.get("startTime").toString()+" - "+jsonObject.get("endTime").toString());
            }

            String time = String.join(",", list);
            holder.timeSetting.setText(time);
        }

        // Null and 0 both mean an open end. A missing side prints "~", and when both sides are
        // missing the range text is cleared instead of showing "~ — ~".
        Long startTime = de.getStartTime();
        Long endTime = de.getEndTime();
        String sT;
        String eT;
        if(startTime==null || startTime == 0){
            sT = "~";
        }else{
            sT = sdf.format(new Date(startTime));
        }

        if(endTime==null || endTime == 0){
            eT = "~";
        }else{
            eT = sdf.format(new Date(endTime));
        }
        if((startTime == null || startTime == 0) && (endTime == null || endTime == 0)){
            holder.timeRange.setText("");
        }else{
            holder.timeRange.setText(sT+" — "+eT);
        }



        holder.operateUser.setText(de.getCreateUser());

        // notifyType is a comma-separated list of channel keys matched exactly, including case and
        // surrounding spaces. So "phone,sms" reveals two icons, while "phone, sms" matches only
        // phone. Unknown keys are ignored, and duplicates just set the same icon visible again.
        String[] arr = de.getNotifyType().split(",");
        List<String> list = Arrays.asList(arr);
        for(String type : list){
            switch (type){
                case "phone":
                    holder.phone.setVisibility(View.VISIBLE);
                    break;
                case "sms":
                    holder.sms.setVisibility(View.VISIBLE);
                    break;
                case "email":
                    holder.email.setVisibility(View.VISIBLE);
                    break;
                case "app":
                    holder.app.setVisibility(View.VISIBLE);
                    break;
                case "wechat":
                    holder.wechat.setVisibility(View.VISIBLE);
                    break;
                case "workWechat":
                    holder.workwechat.setVisibility(View.VISIBLE);
                    break;
                case "webhook":
                    holder.webhook.setVisibility(View.VISIBLE);
                    break;
                case "flyBook":
                    holder.flybook.setVisibility(View.VISIBLE);
                    break;
                case "ding":
                    holder.ding.setVisibility(View.VISIBLE);
                    break;
                case "teams":
                    holder.teams.setVisibility(View.VISIBLE);
                    break;
                case "amanzonchime":
                    holder.chime.setVisibility(View.VISIBLE);
                    break;
                case "slack":
                    holder.slack.setVisibility(View.VISIBLE);
                    break;
                case "yunzhijia":
                    holder.yunzhijia.setVisibility(View.VISIBLE);
                    break;

            }
        }

        return rowView;


    }

    /**
     * Hides every channel icon. Removing any line here would let an icon from an earlier item stay
     * visible on a recycled row.
     */
    private void initIcons(ViewHolder holder){
        holder.phone.setVisibility(View.GONE);
        holder.sms.setVisibility(View.GONE);
        holder.email.setVisibility(View.GONE);
        holder.app.setVisibility(View.GONE);
        holder.wechat.setVisibility(View.GONE);
        holder.workwechat.setVisibility(View.GONE);
        holder.webhook.setVisibility(View.GONE);
        holder.flybook.setVisibility(View.GONE);
        holder.ding.setVisibility(View.GONE);
        holder.teams.setVisibility(View.GONE);
        holder.chime.setVisibility(View.GONE);
        holder.slack.setVisibility(View.GONE);
        holder.yunzhijia.setVisibility(View.GONE);
    }

    /**
     * Maps "1" through "7" to the Monday-to-Sunday labels. Any other string, such as "0" or "8",
     * is returned unchanged and shown as it is.
     */
    private String getWeek(String num){

        switch (num){
            case "1" :return mContext.getString(R.string.mon);
            case "2" :return mContext.getString(R.string.tue);
            case "3" :return mContext.getString(R.string.wed);
            case "4" :return mContext.getString(R.string.thu);
            case "5" :return mContext.getString(R.string.fri);
            case "6" :return mContext.getString(R.string.sat);
            case "7" :return mContext.getString(R.string.sun);

        }
        return num;
    }

    @Override
    public int getCount() {
        // A null DTO yields an empty list rather than an exception.
        if (data == null) {
            return 0;
        }

        return data.getFormattedData().size();
    }

    @Override
    public NotifyFilterDTO.DataEntity getItem(int position) {
        // Casts the stored element to DataEntity. The position must lie between 0 and getCount() -
        // 1.
        return (NotifyFilterDTO.DataEntity) data.getFormattedData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only rows whose view type is 0 accept clicks. getItemViewType is not overridden here, so
        // BaseAdapter's default of 0 applies to every position.
        return getItemViewType(position) == 0;
    }
}
