/*
 * Renders each duty entry as a BetterSpinner row. Rows reuse a ViewHolder stored in the view tag
 * and bound through ButterKnife. The background cycles through three drawables by position, and
 * the spinner shows the entry's name with its schedule times as dropdown titles. Entries come from
 * ListBaseAdapter's mDatas, and no footer is shown.
 */
package com.pelrovo.onealert.group.duty.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.widget.BetterSpinner;
import com.pelrovo.onealert.model.dto.DutyMessageDTO;

public class DutyMessageAdapter extends ListBaseAdapter<DutyMessageDTO> {

    @Override
    public boolean hasFooterView() {
        return false;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only if it carries a holder tag; otherwise a new row is
        // inflated and tagged so later calls can reuse it.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(
                    R.layout.duty_message_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The spinner is told which list position it currently shows, which matters because
        // recycled rows change position.
        holder.spinner_name.mPosition = position;
        // Colours repeat every three rows: position 4 gives 4 % 3 = 1, a blue row, and position 6
        // gives 0, a green row.
        if(position%3==0){
            holder.spinner_name.setBackgroundResource(R.drawable.green_bg);
            holder.spinner_name.setDropDownBackgroundResource(R.drawable.green_spinner_bg);
        }else if(position%3==1){
            holder.spinner_name.setBackgroundResource(R.drawable.blue_bg);
            holder.spinner_name.setDropDownBackgroundResource(R.drawable.blue_spinner_bg);
        }else if(position%3==2){
            holder.spinner_name.setBackgroundResource(R.drawable.second_blue_bg);
            holder.spinner_name.setDropDownBackgroundResource(R.drawable.second_blue_spinner_bg);
        }
        DutyMessageDTO dutyInfoDTO = mDatas.get(position);
        // Sets the item layout for the spinner's dropdown entries.
        holder.spinner_name.resource=R.layout.duty_spinner_item;
        holder.spinner_name.setText(dutyInfoDTO.name);
        holder.spinner_name.changeRightIcon(R.drawable.arrow_down);
        holder. spinner_name.setTextColor(parent.getContext().getResources().getColor(android.R.color.white));
        holder.spinner_name.setHideUnderline(true);
        // Each schedule time of the entry becomes one dropdown title under the name.
        holder.spinner_name.setTitles(dutyInfoDTO.schdTime);
        return convertView;
    }

    /**
     * Holds the row's only bound view so reuse skips the lookup.
     */
    static class ViewHolder {
        @BindView(R.id.spinner_name)
        BetterSpinner spinner_name;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
