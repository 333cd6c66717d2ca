/*
 * Builds each row of an allocation policy's detail list from a PolicyDTO. getRealView reuses or
 * inflates a row through ViewHolder. It joins contact names, group names, scheduler labels and the
 * cooperation description into one string, turning commas into three spaces. That string goes to
 * an OATextView, which shows two lines or every line depending on the DTO's unfold flag. The first
 * row gets the trigger label; each later row gets the upgrade label and the previous policy's
 * interval in minutes. Tapping the show-more button flips unfold and redraws the list.
 */
package com.pelrovo.onealert.group.allocation.adapter;

import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.widget.OATextView;
import com.pelrovo.onealert.model.dto.PolicyDTO;
import com.pelrovo.onealert.model.util.StringUtils;
import com.pelrovo.onealert.model.util.TDevice;

import java.util.Locale;

/***
 * 分配方案详情
 * 
 */
public class AllocationDetailAdapter extends ListBaseAdapter<PolicyDTO> {
	/**
	 * Used to look up the level labels; supplied by the caller at construction.
	 */
	private Resources res;

	public AllocationDetailAdapter(Resources res) {
		this.res = res;
	}

	@Override
	protected View getRealView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is inflated afresh, so the cast in the else branch only
		// sees views tagged by this code.
		if (view == null || view.getTag() == null) {
			LayoutInflater inflater = getLayoutInflater(parent.getContext());
			view = inflater.inflate(R.layout.list_cell_allocation_detail, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final PolicyDTO policyDTO = mDatas.get(position);
		// 分配给谁
		StringBuilder assignmentsb = new StringBuilder();
		// Holds the contact part alone, without its trailing spaces, and its length becomes the
		// link end. For contactName "A,B" both builders get "A   B", so the end is 5, and
		// assignmentsb then gains three more spaces. A null contactName leaves the end at 0.
		StringBuilder linkExtractsb = new StringBuilder();
		if (policyDTO.contactName != null) {
			for (int i = 0; i < policyDTO.contactName.length(); i++) {
				char _s = policyDTO.contactName.charAt(i);
				if (_s != ',') {
					linkExtractsb.append(_s);
					assignmentsb.append(_s);
				} else {
					// 逗号替换为三个空格
					linkExtractsb.append(String.valueOf("   "));
					assignmentsb.append(String.valueOf("   "));
				}
			}
			assignmentsb.append("   ");
		}
		StringBuilder gpname = new StringBuilder();
		if (policyDTO.groupNames != null) {
			for (int i = 0; i < policyDTO.groupNames.length(); i++) {
				char _s = policyDTO.groupNames.charAt(i);
				if (_s != ',') {
					gpname.append(_s);
				} else {
					gpname.append(String.valueOf("   "));
				}
			}
			assignmentsb.append(gpname);
			assignmentsb.append("   ");
		}
		StringBuilder smName = new StringBuilder();
		if (policyDTO.schedulerLabels != null) {
			for (int i = 0; i < policyDTO.schedulerLabels.length(); i++) {
				char _s = policyDTO.schedulerLabels.charAt(i);
				if (_s != ',') {
					smName.append(_s);
				} else {
					smName.append(String.valueOf("   "));
				}
			}
			assignmentsb.append(smName);
			assignmentsb.append("   ");
		}
		StringBuilder policyDesc = new StringBuilder();
		if (policyDTO.cooperationDesc != null) {
			for (int i = 0; i < policyDTO.cooperationDesc.length(); i++) {
				char _s = policyDTO.cooperationDesc.charAt(i);
				if (_s != ',') {
					policyDesc.append(_s);
				} else {
					policyDesc.append(String.valueOf("   "));
				}
			}
			assignmentsb.append(policyDesc);
			assignmentsb.append("   ");
		}
		String textText = assignmentsb.toString();
		// Measures the joined text with the assign view's paint at screen width minus 30 dp; more
		// than two lines makes the expand button visible.
		int lines = StringUtils.getTextLine(textText, holder.tv_allocation_assign.getPaint(),
				(int) (TDevice.getScreenWidth() - TDevice.dpToPixel(30)));
		if (lines > 2) {
			holder.image_btn_show_more.setVisibility(View.VISIBLE);
		} else {
			holder.image_btn_show_more.setVisibility(View.GONE);
		}
		// Collapsed rows are capped at two lines, while unfolded rows get exactly the measured
		// count.
		holder.tv_allocation_assign.setMaxTextLine(policyDTO.unfold ? lines : 2);
		// 获取扩展起始下标，获取扩展长度
		holder.tv_allocation_assign.setBeginExtractLink(textText.indexOf("："));
		holder.tv_allocation_assign.setEndExtractLink(linkExtractsb.length());
		holder.tv_allocation_assign.setMovementMethod(LinkMovementMethod.getInstance());
		holder.tv_allocation_assign.setOri(textText);
		// 级别及分派时间显示
		if (position == 0) {
			holder.tv_jibie.setText(res.getString(R.string.triggering1));
			holder.tv_allocation_next_assign.setText(R.string.trigger_assign);
		} else {
			holder.tv_jibie.setText(res.getString(R.string.upgrade1));
			// The minutes shown come from the previous policy's interval divided by 60000 with
			// integer division, so 300000 shows 5 and 90000 shows 1.
			final PolicyDTO dtoPre = mDatas.get(position - 1);
			// The Chinese sentence is used only when the default locale's language equals Chinese;
			// every other language gets the English one.
			boolean c = Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage());
			if (c) {
				holder.tv_allocation_next_assign.setText("如果告警" + (dtoPre.interval / 60000) + "分钟没处理, 则分派给");
			} else {
				holder.tv_allocation_next_assign.setText("Notify following user immediately after an alert is not processed for " + dtoPre.interval / 60000 +" minutes");
			}
		}
		// 展开或收起
		holder.image_btn_show_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is kept on the DTO, so it outlives view recycling, and
				// notifyDataSetChanged reruns getRealView with the new line cap.
				policyDTO.unfold = !policyDTO.unfold;
				notifyDataSetChanged();
			}
		});
		return view;
	}

	static class ViewHolder {
		@BindView(R.id.tv_allocation_assign)
		OATextView tv_allocation_assign;
		@BindView(R.id.tv_allocation_next_assign)
		TextView tv_allocation_next_assign;
		@BindView(R.id.tv_jibie)
		TextView tv_jibie;
		@BindView(R.id.image_btn_show_more)
		ImageButton image_btn_show_more;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public boolean hasFooterView() {
		return false;
	}

}
