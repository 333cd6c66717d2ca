/*
 * Fills the rows of a list of per-member efficiency figures from MemberEfficiencyDTO items.
 * getRealView reuses or inflates a row, binds the nested holder through ButterKnife and keeps it
 * in the row's tag. It then writes the member name, three counts and the MTTA/MTTR text. It also
 * styles the row by its place in the list: a rounded top for the first, a rounded bottom and no
 * divider for the last, and one of four avatar icons in turn. Every visibility and background is
 * set on each call, because recycled rows keep the state of the row they last showed.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.MemberEfficiencyDTO;

/**
 * 成员共事效率
 */
public class MemberEfficiencyAdapter extends ListBaseAdapter<MemberEfficiencyDTO> {
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView without a tag gets a freshly inflated row, so the cast in the else branch
        // runs only on views that carry a tag.
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = getLayoutInflater(parent.getContext());
            convertView = inflater.inflate(R.layout.member_efficiency_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberEfficiencyDTO memberEfficiencyDTO = mDatas.get(position);
        holder.tv_member.setText(memberEfficiencyDTO.username);
        // Appending "" turns the count into text; a bare int passed to setText would be read as a
        // string resource id.
        holder.tv_bfpgj.setText(memberEfficiencyDTO.count + "");
        holder.tv_rlgj.setText(memberEfficiencyDTO.ack + "");
        holder.tv_gbgj.setText(memberEfficiencyDTO.closed + "");
        Spanned spanned = null;
        // mttaFormat must be non-null. Without 天 in it, MTTA and MTTR share one styled line in
        // tv_mtta and tv_mttr is hidden. With 天, each value goes into its own TextView and tv_mttr
        // is shown.
        if (!memberEfficiencyDTO.mttaFormat.contains("天")) {
            spanned = Html.fromHtml("<font color=#9da0a6>MTTA（m） </font><font color=#16171a>" + memberEfficiencyDTO.mttaFormat
                    + "</font><font color=#9da0a6>     MTTR（m）</font><font color= #ff16171a>"
                    + memberEfficiencyDTO.mttrFormat + "</font>");
            holder.tv_mtta.setText(spanned);
            // Hiding must be explicit because a recycled row may still show tv_mttr from the other
            // branch.
            holder.tv_mttr.setVisibility(View.GONE);
        } else {
            spanned = Html.fromHtml("<font color=#9da0a6>MTTA（m） </font><font color=#16171a>" + memberEfficiencyDTO.mttaFormat
                    + "</font>");
            holder.tv_mtta.setText(spanned);
            Spanned spanned2 = Html.fromHtml("<font color=#9da0a6>MTTR（m）</font><font color= #ff16171a>"
                    + memberEfficiencyDTO.mttrFormat + "</font>");
            holder.tv_mttr.setText(spanned2);
            holder.tv_mttr.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        if (position == (mDatas.size() - 1)) {
            holder.v_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }
        // The first-row case wins over the last. With a single item, position 0 is also size-1, so
        // it gets the top shape and view_top, while the check above still hides its divider.
        if (position == 0) {
            holder.view_top.setVisibility(View.VISIBLE);
            holder.view_bottom.setVisibility(View.GONE);
            holder.lin_container.setBackgroundResource(R.drawable.btn_top_circle);
        } else if (position == mDatas.size() - 1) {
            holder.view_top.setVisibility(View.GONE);
            holder.view_bottom.setVisibility(View.VISIBLE);
            holder.lin_container.setBackgroundResource(R.drawable.btn_bottom_circle);
        } else {
            holder.view_top.setVisibility(View.GONE);
            holder.view_bottom.setVisibility(View.GONE);
            holder.lin_container.setBackgroundResource(android.R.color.white);
        }
        // Icons cycle every four rows: positions 0, 4 and 8 get member1, position 5 gets member2
        // and position 7 gets member4.
        switch (position % 4) {
            case 0:
                Drawable member1 = parent.getContext().getDrawable(R.drawable.member1);
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its intrinsic size first.
                member1.setBounds(0, 0, member1.getIntrinsicWidth(), member1.getIntrinsicHeight());
                holder.tv_member.setCompoundDrawables(member1, null, null, null);
                break;
            case 1:
                Drawable member2 = parent.getContext().getDrawable(R.drawable.member2);
                member2.setBounds(0, 0, member2.getIntrinsicWidth(), member2.getIntrinsicHeight());
                holder.tv_member.setCompoundDrawables(member2, null, null, null);
                break;
            case 2:
                Drawable member3 = parent.getContext().getDrawable(R.drawable.member3);
                member3.setBounds(0, 0, member3.getIntrinsicWidth(), member3.getIntrinsicHeight());
                holder.tv_member.setCompoundDrawables(member3, null, null, null);
                break;
            case 3:
                Drawable member4 = parent.getContext().getDrawable(R.drawable.member4);
                member4.setBounds(0, 0, member4.getIntrinsicWidth(), member4.getIntrinsicHeight());
                holder.tv_member.setCompoundDrawables(member4, null, null, null);
                break;
        }
        return convertView;
    }

    /**
     * The fields are assigned by the generated MemberEfficiencyAdapter$ViewHolder_ViewBinding, not
     * by code in this class, and hold nothing until the constructor's bind call.
     */
    static class ViewHolder {
        @BindView(R.id.tv_member)
        TextView tv_member;
        @BindView(R.id.tv_bfpgj)
        TextView tv_bfpgj;
        @BindView(R.id.tv_rlgj)
        TextView tv_rlgj;
        @BindView(R.id.tv_gbgj)
        TextView tv_gbgj;
        @BindView(R.id.tv_mtta)
        TextView tv_mtta;
        @BindView(R.id.tv_mttr)
        TextView tv_mttr;
        @BindView(R.id.v_divider)
        View v_divider;
        @BindView(R.id.view_top)
        View view_top;
        @BindView(R.id.view_bottom)
        View view_bottom;
        @BindView(R.id.lin_container)
        LinearLayout lin_container;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
