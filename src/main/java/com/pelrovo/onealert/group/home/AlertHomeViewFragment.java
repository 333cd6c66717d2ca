package com.pelrovo.onealert.group.home;

import android.os.Bundle;
import android.view.View;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseFragment;

/**
 * The main content: one alert list. The drawer sets what it lists before showing it: type
 * ("myalert", "allalert", "unassignalert") for the current alerts (mType 0), or mType 2 with
 * mStatus ("ACK", "ACTIVE") for the history. currentStatus is the list the drawer showed last.
 */
public class AlertHomeViewFragment extends BaseFragment {
    public static String currentStatus = "";
    /** The scope of the list shown now, as the alert list request names it. */
    public static String scope = "myalert";

    public String type;
    public int mType;
    public String mStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alert_home;
    }

    @Override
    public void initView(View view) {
        scope = mType == 2 ? "hallalert" : (type == null ? "myalert" : type);
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_ALERTS_TYPE", "myalert".equals(scope) ? 1 : 2);
        args.putString("BUNDLUE_KEY_ALERTS_STATUS", mType == 2 ? mStatus : "ACTIVE");
        AlertsFragment alerts = new AlertsFragment();
        alerts.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.alert_container, alerts).commit();
    }
}
