/*
 * Shows a list of AllocationDTO entries, one row each, with the entry's description as the row's
 * text. getRealView reuses a tagged row view or inflates allocation_item, then picks one of four
 * background pairs from the row's position. The v_top view is shown above the first row only, and
 * the list has no footer.
 */
package com.pelrovo.onealert.group.allocation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.AllocationDTO;

public class AllocationListAdapter extends ListBaseAdapter<AllocationDTO> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// An untagged recycled view is treated as new, so the holder cast only happens on views
		// tagged here.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = getLayoutInflater(parent.getContext());
			convertView = inflater.inflate(R.layout.allocation_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllocationDTO allocationDTO = mDatas.get(position);
		holder.tv_member_name.setText(allocationDTO.description);
		// 背景按位置循环使用四种样式
		int index = position % 4;
		if (index == 0) {
			holder.tv_member_name.setBackgroundResource(R.drawable.phone_bg);
			holder.iv_member_next.setBackgroundResource(R.drawable.phone_back_bg);
		} else if (index == 1) {
			holder.tv_member_name.setBackgroundResource(R.drawable.sms_bg);
			holder.iv_member_next.setBackgroundResource(R.drawable.sms_back_bg);
		} else if (index == 2) {
			holder.tv_member_name.setBackgroundResource(R.drawable.weixin_bg);
			holder.iv_member_next.setBackgroundResource(R.drawable.weixin_back_bg);
		} else if (index == 3) {
			holder.tv_member_name.setBackgroundResource(R.drawable.app_bg);
			holder.iv_member_next.setBackgroundResource(R.drawable.app_back_bg);
		}
		// Both branches set visibility because a recycled view may have been row 0 before.
		if (position == 0) {
			holder.v_top.setVisibility(View.VISIBLE);
		} else {
			holder.v_top.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.tv_member_name)
		TextView tv_member_name;
		@BindView(R.id.v_top)
		View v_top;
		@BindView(R.id.iv_member_next)
		ImageView iv_member_next;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public boolean hasFooterView() {
		return false;
	}

}
