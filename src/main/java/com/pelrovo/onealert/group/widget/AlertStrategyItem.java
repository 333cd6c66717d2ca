/*
 * Builds one list row for an alert notification strategy. The constructor inflates the cell layout
 * into this RelativeLayout and binds its child views with ButterKnife. It then puts the strategy's
 * notify type into the title and picks a matching icon. A null strategy leaves the layout as
 * inflated.
 */
package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.member.MemberDetailViewActivity;
import com.pelrovo.onealert.model.dto.AlertStrategyDTO;

public class AlertStrategyItem extends RelativeLayout {

    @BindView(R.id.notifyTypeIcon)
    ImageView notifyTypeIcon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.notifyPriority)
    TextView notifyPriority;
    @BindView(R.id.notifyTimePeriod)
    TextView notifyTimePeriod;
    @BindView(R.id.notifyCron)
    TextView notifyCron;

    public AlertStrategyItem(MemberDetailViewActivity context, AlertStrategyDTO strategyDTO) {
        super(context);
        initView(context, strategyDTO);
    }
    private void initView(Context context, AlertStrategyDTO strategyDTO) {
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks up the required ids among the children just added and would fail to find them
        // otherwise.
        View.inflate(context, R.layout.list_cell_trigger_strategy, this);
        ButterKnife.bind(this);
        if (strategyDTO != null) {
            title.setText(strategyDTO.notifyType);
            // The generic icon stays when the type is empty or matches no case. For example, "sms"
            // is upper-cased to "SMS" and selects ic_sms, while "fax" keeps ic_notify.
            int drawableResId = R.drawable.ic_notify;
            if (!TextUtils.isEmpty(strategyDTO.notifyType)) {
                switch (strategyDTO.notifyType.toUpperCase()) {
                    case "APP":
                        drawableResId = R.drawable.ic_app;
                        break;
                    case "SMS":
                        drawableResId = R.drawable.ic_sms;
                        break;
                    case "EMAIL":
                        drawableResId = R.drawable.ic_email;
                        break;
                    case "PHONE":
                        drawableResId = R.drawable.ic_phone;
                        break;
                    case "WECHAT":
                        drawableResId = R.drawable.ic_wechat;
                        break;
                    case "QQ":
                        drawableResId = R.drawable.ic_qqchat;
                        break;
                }
            }
            this.notifyTypeIcon.setImageResource(drawableResId);
        }
    }

}
