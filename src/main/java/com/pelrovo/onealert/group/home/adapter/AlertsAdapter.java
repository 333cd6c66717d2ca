/*
 * Renders the alert list. Each row shows the service description, the alert name, a color strip
 * for the priority, the joined contact names (or "--") and modifiedTime. A check image appears
 * only while the static AlertsFragment.isSelected flag is true, and it reflects each AlertDTO's
 * isChecked. resetCheckStatus() sets isChecked to false on every item in mDatas. Rows are recycled
 * through the ViewHolder kept as each view's tag.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.home.AlertsFragment;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.AppServiceDTO;

import java.util.List;

public class AlertsAdapter extends ListBaseAdapter<AlertDTO> {

    public AlertsAdapter(Activity mActivity, Callback callback) {
    }

    public interface Callback {
        void click(AlertDTO alertDTO, String type, int position);
    }

    /**
     * The method does not call notifyDataSetChanged(), so rows already on screen keep their check
     * image until they are bound again.
     */
    public void resetCheckStatus(){
        for(AlertDTO dto : mDatas){
            dto.isChecked = false;
            mDatas.set(mDatas.indexOf(dto),dto);
        }
    }



    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.alert_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlertDTO alertDto = mDatas.get(position);

        // isSelected is read on every bind, so a change of selection mode shows on each row as it
        // is next drawn.
        if(AlertsFragment.isSelected){
            holder.iv.setVisibility(View.VISIBLE);
            if(alertDto.isChecked){
                holder.iv.setImageResource(R.drawable.checked);
            }else{
                holder.iv.setImageResource(R.drawable.unchecked);
            }
        }else{
            holder.iv.setVisibility(View.GONE);
        }

        AppServiceDTO appServiceDTO = alertDto.appService;
        // When appService is null, tv_ssyy is cleared so the recycled row's text does not
        // remain.
        if (appServiceDTO != null) {
            holder.tv_ssyy.setText(appServiceDTO.description);
        } else {
            holder.tv_ssyy.setText("");
        }
        holder.tv_ggbt.setText(alertDto.alarmName);

        // Priorities 1 to 5 each pick one color. Any other value leaves the background as it was,
        // so a recycled row keeps its previous strip.
        int gjjb = alertDto.priority;
        if (gjjb == 1) {
            holder.v_gjjb.setBackgroundResource(R.color.tip);
        } else if (gjjb == 2) {
            holder.v_gjjb.setBackgroundResource(R.color.alarm);
        } else if (gjjb == 3) {
            holder.v_gjjb.setBackgroundResource(R.color.serious);
        } else if (gjjb == 4) {
            holder.v_gjjb.setBackgroundResource(R.color.notice);
        } else if (gjjb == 5) {
            holder.v_gjjb.setBackgroundResource(R.color.fatal);
        }

        String string = "";
        List<String> assigneds = alertDto.contactNames;
        if (assigneds != null) {
            // The last element ends with two spaces, and the others end with "
            // 、". For example, ["A","B"] gives "A 、B  ".
            for (int i = 0; i < assigneds.size(); i++) {
                String temp = assigneds.get(i);
                if (i == assigneds.size() - 1) {
                    string = string + temp + "  ";
                } else {
                    string = string + temp + " 、";
                }
            }
        }
        // string is still empty when contactNames is null or empty, which is what makes "--"
        // appear. A single empty name gives "  ", which is not empty, so the row shows spaces
        // instead.
        if (TextUtils.isEmpty(string)) {
            holder.tv_assigned.setText("--");
        } else {
            holder.tv_assigned.setText(string);
        }

        holder.tv_time.setText(alertDto.modifiedTime);
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_ggbt)
        TextView tv_ggbt;
        @BindView(R.id.tv_assigned)
        TextView tv_assigned;
        @BindView(R.id.v_gjjb)
        View v_gjjb;
        @BindView(R.id.tv_ssyy)
        TextView tv_ssyy;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
