/*
 * Shows the history of one alert as list rows and, on request, expands a row with per-recipient
 * delivery details fetched from the service. getRealView reuses or inflates a view per position
 * and fills in the date, time and comment. It then picks the labels, icon and recipient lists from
 * the entry's action and works out elapsed-time labels from neighbouring entries. Tapping show
 * marks the item as expanded and calls loadData, which groups the reply by user, builds one detail
 * row per user with channel icons coloured by send status, and wires each icon to a dialog. The
 * item's isShow flag and the per-position view cache mMap are shared by binding, click handlers
 * and async callbacks.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.group.widget.WarpLinearLayout;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.TimeDetailDTO;
import com.pelrovo.onealert.model.dto.TimeLineDTO;
import com.pelrovo.onealert.model.dto.list.TimeDetailList;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.RxUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.functions.Action1;

/**
 * the timeline page of adapter
 */
public class TimeLineAdapter extends ListBaseAdapter<TimeLineDTO> {

    /**
     * The host activity supplies the string resources, the Resources used for duration text, and
     * the fragment manager that the detail dialogs are shown with.
     */
    public FragmentActivity mActivity;
    /**
     * Caches inflated row views, keyed by list position as autoboxed Integer. getRealView returns
     * the cached view for a position instead of the convertView it is handed. As a result, the
     * detail rows that loadData added to that view's container are still there when the same
     * position is bound again. Nothing here removes entries, so the map holds one view for each
     * position that has been shown.
     */
    public HashMap mMap = new HashMap();
    /**
     * The alert whose timeline is shown. Only row 0 reads it, for the application description, the
     * trigger id and the count derived from versionCol, so it has to be assigned before that row
     * is drawn.
     */
    public AlertDTO mData;

    public TimeLineAdapter(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Binds one timeline entry to its row, and the order of the blocks matters. The action switch
     * overrides visibility that the row-0 block set just above it. The expand/collapse and
     * last-row blocks at the end then set show, tv_time, hide and the divider last. Rows are
     * reused per position, so a view that a given action does not touch keeps whatever state it
     * had from the previous binding of that same position.
     */
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder tempHolder;
        // A row is inflated only the first time a position is seen. The holder is stored as the
        // view's tag so later bindings of that position can get it back without another lookup.
        if (mMap.get(position) == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.timeline_item, parent, false);
            tempHolder = new ViewHolder(convertView);
            mMap.put(position, convertView);
            convertView.setTag(tempHolder);
        } else {
            // The convertView passed in by the list is replaced here by the view cached for this
            // position, together with its holder.
            convertView = (View) mMap.get(position);
            tempHolder = (ViewHolder) convertView.getTag();
        }
        // Final copies let the click listeners and the loadData callbacks reach this row's view,
        // holder, item and position after the method has returned.
        final View finalConvertView = convertView;
        ViewHolder finalTempHolder = tempHolder;
        // item is read from mDatas by position. The click listeners later write this same object
        // back at the same index after changing its isShow flag.
        TimeLineDTO item = mDatas.get(position);
        final TimeLineDTO finalItem = item;
        final int finalPosition = position;
        final ViewHolder finalHolder = finalTempHolder;
        // Both labels are formatted from the same millisecond createTime: time gets the
        // year-month-day part and time1 the hour-minute-second part, both in the device's default
        // time zone.
        finalHolder.time.setText(DoublestampToDate(item.createTime));
        finalHolder.time1.setText(DoublestampToTime(item.createTime));
        String comments = item.comments;
        // TextUtils.isEmpty treats null and an empty string alike, so a missing comment hides both
        // the caption view and the text view.
        if (!TextUtils.isEmpty(comments)) {
            finalHolder.jjfa1.setVisibility(View.VISIBLE);
            finalHolder.jjfa2.setVisibility(View.VISIBLE);
            finalHolder.jjfa2.setText(comments);
        } else {
            finalHolder.jjfa1.setVisibility(View.GONE);
            finalHolder.jjfa2.setVisibility(View.GONE);
        }

        // Only the first entry shows the alert header, and mData and mData.appService must be
        // non-null when it is bound. The ysl line shows the decom label, two spaces and versionCol
        // minus one, so a versionCol of 4 shows 3. cfgj shows the trigger label followed by the
        // alarm id.
        if (position == 0) {
            finalHolder.app.setText(mData.appService.description);
            finalHolder.app.setVisibility(View.VISIBLE);
            finalHolder.ysl.setText(mActivity.getString(R.string.decom) + "  " + (mData.versionCol - 1));
            finalHolder.cfgj.setText(mActivity.getString(R.string.trigger) + "  " + mData.alarmId);
            finalHolder.app_layout.setVisibility(View.VISIBLE);
            finalHolder.time.setVisibility(View.VISIBLE);
        } else {
            // Later rows hide the header date and the app block. The trigger case below turns the
            // app block back on for its own rows.
            finalHolder.time.setVisibility(View.GONE);
            finalHolder.app.setVisibility(View.GONE);
            finalHolder.app_layout.setVisibility(View.GONE);
        }

        // item.action must be non-null, because a switch on a null String throws
        // NullPointerException. An action not listed here matches no case and leaves the icon,
        // labels and recipient views as they were.
        switch (item.action) {
            case "trigger"://告警
                // A trigger row shows the app block and hides both the allocation block and
                // lin_content, so none of the recipient lists appear.
                finalHolder.app_layout.setVisibility(View.VISIBLE);
                finalHolder.app.setVisibility(View.VISIBLE);
                finalHolder.allocate.setVisibility(View.GONE);
                finalHolder.lin_content.setVisibility(View.GONE);
                finalHolder.iv.setImageResource(R.drawable.cf);
                break;
            case "deliver":// 转交分配
                // A deliver row shows a from-to pair inside the allocation block: fpcl gets the
                // source list, the to label a space-prefixed reassign text, and name the target
                // list. lin_content stays hidden.
                finalHolder.app_layout.setVisibility(View.GONE);
                finalHolder.app.setVisibility(View.GONE);
                finalHolder.allocate.setVisibility(View.VISIBLE);
                finalHolder.to.setText(" " + mActivity.getString(R.string.reassign_to));
                finalHolder.name.setVisibility(View.VISIBLE);
                finalHolder.lin_content.setVisibility(View.GONE);
                finalHolder.iv.setImageResource(R.drawable.zf);
                if (TextUtils.isEmpty(item.to)) {
                    finalHolder.name.setVisibility(View.GONE);
                } else {
                    // Each comma becomes three spaces and three more spaces are appended, so "a,b"
                    // becomes "a   b   ". The same formatting is used for every list field in this
                    // switch.
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.to != null) {
                        for (int i = 0; i < item.to.length(); i++) {
                            char ch = item.to.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.name.setText(str);
                    finalHolder.name.setVisibility(View.VISIBLE);
                }

                // For deliver and ack, fpcl holds the source list. escalation and upgrade put a
                // fixed label in fpcl instead.
                if (TextUtils.isEmpty(item.from)) {
                    finalHolder.fpcl.setVisibility(View.GONE);
                } else {
                    StringBuilder str1 = new StringBuilder();
                    StringBuilder str3 = new StringBuilder();
                    if (item.from != null) {
                        for (int i = 0; i < item.from.length(); i++) {
                            char ch = item.from.charAt(i);
                            if (ch != ',') {
                                str3.append(ch);
                            } else {
                                str3.append("   ");
                            }
                        }
                        str1.append(str3);
                        str1.append("   ");
                    }
                    finalHolder.fpcl.setText(str1);
                    finalHolder.fpcl.setVisibility(View.VISIBLE);
                }
                break;
            case "escalation"://分配升级（分配策略）
                // An escalation row keeps name hidden and shows a fixed policy label in fpcl. The
                // recipients go to people, group, cooperation and schedulers inside lin_content.
                finalHolder.app_layout.setVisibility(View.GONE);
                finalHolder.app.setVisibility(View.GONE);
                finalHolder.allocate.setVisibility(View.VISIBLE);
                finalHolder.fpcl.setText(mActivity.getString(R.string.assignment_polices));
                finalHolder.to.setText(" " + mActivity.getString(R.string.assign_to));
                finalHolder.name.setVisibility(View.GONE);
                finalHolder.lin_content.setVisibility(View.VISIBLE);
                finalHolder.iv.setImageResource(R.drawable.fp);
                // Each of the four recipient lists is shown only when its field is non-empty, so a
                // row can show any subset of them, including none.
                if (TextUtils.isEmpty(item.to)) {
                    finalHolder.people.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.to != null) {
                        for (int i = 0; i < item.to.length(); i++) {
                            char ch = item.to.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.people.setText(str);
                    finalHolder.people.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.groups)) {
                    finalHolder.group.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.groups != null) {
                        for (int i = 0; i < item.groups.length(); i++) {
                            char ch = item.groups.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.group.setText(str);
                    finalHolder.group.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.cooperation)) {
                    finalHolder.cooperation.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.cooperation != null) {
                        for (int i = 0; i < item.cooperation.length(); i++) {
                            char ch = item.cooperation.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.cooperation.setText(str);
                    finalHolder.cooperation.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.schedulers)) {
                    finalHolder.schedulers.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.schedulers != null) {
                        for (int i = 0; i < item.schedulers.length(); i++) {
                            char ch = item.schedulers.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.schedulers.setText(str);
                    finalHolder.schedulers.setVisibility(View.VISIBLE);
                }
                break;
            case "ack"://收到通知
                // The to label starts as the plain acknowledged text. It may be replaced further
                // down when no single person is named.
                finalHolder.app_layout.setVisibility(View.GONE);
                finalHolder.app.setVisibility(View.GONE);
                finalHolder.allocate.setVisibility(View.VISIBLE);
                finalHolder.to.setText(mActivity.getString(R.string.acknowledged));
                finalHolder.name.setVisibility(View.GONE);
                finalHolder.lin_content.setVisibility(View.VISIBLE);
                finalHolder.iv.setImageResource(R.drawable.rl);
                // The recipient fields are filled only inside this branch. With an empty from,
                // people, group, cooperation and schedulers are left untouched and keep their
                // earlier state.
                if (TextUtils.isEmpty(item.from)) {
                    finalHolder.fpcl.setVisibility(View.GONE);
                } else {
                    StringBuilder str1 = new StringBuilder();
                    StringBuilder str3 = new StringBuilder();
                    if (item.from != null) {
                        for (int i = 0; i < item.from.length(); i++) {
                            char ch = item.from.charAt(i);
                            if (ch != ',') {
                                str3.append(ch);
                            } else {
                                str3.append("   ");
                            }
                        }
                        str1.append(str3);
                        str1.append("   ");
                    }
                    finalHolder.fpcl.setText(str1);
                    finalHolder.fpcl.setVisibility(View.VISIBLE);
                    // A to of exactly "alert" is handled like an empty one, and no person list is
                    // shown. If groups, cooperation and schedulers are also all empty, the label
                    // becomes acknowledged_alerts; otherwise it stays acknowledged.
                    if (TextUtils.isEmpty(item.to) || (item.to.equals("alert"))) {
                        finalHolder.people.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(item.groups) && TextUtils.isEmpty(item.cooperation) && TextUtils.isEmpty(item.schedulers)) {
                            finalHolder.to.setText(mActivity.getString(R.string.acknowledged_alerts));
                        } else {
                            finalHolder.to.setText(mActivity.getString(R.string.acknowledged));
                        }

                    } else {
                        StringBuilder str = new StringBuilder();
                        StringBuilder str2 = new StringBuilder();
                        if (item.to != null) {
                            for (int i = 0; i < item.to.length(); i++) {
                                char ch = item.to.charAt(i);
                                if (ch != ',') {
                                    str2.append(ch);
                                } else {
                                    str2.append("   ");
                                }
                            }
                            str.append(str2);
                            str.append("   ");
                        }
                        finalHolder.people.setText(str);
                        finalHolder.people.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(item.groups)) {
                        finalHolder.group.setVisibility(View.GONE);
                    } else {
                        StringBuilder str = new StringBuilder();
                        StringBuilder str2 = new StringBuilder();
                        if (item.groups != null) {
                            for (int i = 0; i < item.groups.length(); i++) {
                                char ch = item.groups.charAt(i);
                                if (ch != ',') {
                                    str2.append(ch);
                                } else {
                                    str2.append("   ");
                                }
                            }
                            str.append(str2);
                            str.append("   ");
                        }
                        finalHolder.group.setText(str);
                        finalHolder.group.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(item.cooperation)) {
                        finalHolder.cooperation.setVisibility(View.GONE);
                    } else {
                        StringBuilder str = new StringBuilder();
                        StringBuilder str2 = new StringBuilder();
                        if (item.cooperation != null) {
                            for (int i = 0; i < item.cooperation.length(); i++) {
                                char ch = item.cooperation.charAt(i);
                                if (ch != ',') {
                                    str2.append(ch);
                                } else {
                                    str2.append("   ");
                                }
                            }
                            str.append(str2);
                            str.append("   ");
                        }
                        finalHolder.cooperation.setText(str);
                        finalHolder.cooperation.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(item.schedulers)) {
                        finalHolder.schedulers.setVisibility(View.GONE);
                    } else {
                        StringBuilder str = new StringBuilder();
                        StringBuilder str2 = new StringBuilder();
                        if (item.schedulers != null) {
                            for (int i = 0; i < item.schedulers.length(); i++) {
                                char ch = item.schedulers.charAt(i);
                                if (ch != ',') {
                                    str2.append(ch);
                                } else {
                                    str2.append("   ");
                                }
                            }
                            // Same result as the two separate appends used elsewhere: the joined
                            // list followed by three spaces.
                            str.append(str2).append("   ");
                        }
                        finalHolder.schedulers.setText(str);
                        finalHolder.schedulers.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "resolve"://关闭告警，分派给
                finalHolder.app_layout.setVisibility(View.GONE);
                finalHolder.app.setVisibility(View.GONE);
                finalHolder.allocate.setVisibility(View.VISIBLE);
                // The to label first gets a fixed text. The branch below replaces it with
                // resolved_alerts when to is empty or "alert".
                finalHolder.to.setText("关闭告警，分派给：");
                finalHolder.name.setVisibility(View.GONE);
                finalHolder.lin_content.setVisibility(View.VISIBLE);
                finalHolder.iv.setImageResource(R.drawable.gb);
                // Unlike the ack case, the recipient lists below are filled whether or not from is
                // present.
                if (TextUtils.isEmpty(item.from)) {
                    finalHolder.fpcl.setVisibility(View.GONE);
                } else {
                    StringBuilder str1 = new StringBuilder();
                    StringBuilder str3 = new StringBuilder();
                    if (item.from != null) {
                        for (int i = 0; i < item.from.length(); i++) {
                            char ch = item.from.charAt(i);
                            if (ch != ',') {
                                str3.append(ch);
                            } else {
                                str3.append("   ");
                            }
                        }
                        str1.append(str3);
                        str1.append("   ");
                    }
                    finalHolder.fpcl.setText(str1);
                    finalHolder.fpcl.setVisibility(View.VISIBLE);
                }
                // Both inner branches set the same resolved_alerts label, so for an empty or
                // "alert" to the label does not depend on the other three lists.
                if (TextUtils.isEmpty(item.to) || (item.to.equals("alert"))) {
                    finalHolder.people.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.groups) && TextUtils.isEmpty(item.cooperation) && TextUtils.isEmpty(item.schedulers)) {
                        finalHolder.to.setText(mActivity.getString(R.string.resolved_alerts));
                    } else {
                        finalHolder.to.setText(mActivity.getString(R.string.resolved_alerts));
                    }
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.to != null) {
                        for (int i = 0; i < item.to.length(); i++) {
                            char ch = item.to.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.people.setText(str);
                    finalHolder.people.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.groups)) {
                    finalHolder.group.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.groups != null) {
                        for (int i = 0; i < item.groups.length(); i++) {
                            char ch = item.groups.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.group.setText(str);
                    finalHolder.group.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.cooperation)) {
                    finalHolder.cooperation.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.cooperation != null) {
                        for (int i = 0; i < item.cooperation.length(); i++) {
                            char ch = item.cooperation.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.cooperation.setText(str);
                    finalHolder.cooperation.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.schedulers)) {
                    finalHolder.schedulers.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.schedulers != null) {
                        for (int i = 0; i < item.schedulers.length(); i++) {
                            char ch = item.schedulers.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.schedulers.setText(str);
                    finalHolder.schedulers.setVisibility(View.VISIBLE);
                }
                break;
            case "upgrade"://告警升级 分配给
                // An upgrade row uses the escalation layout, with the upgrade label in fpcl, a
                // space-prefixed assign label in to, and its own icon.
                finalHolder.app_layout.setVisibility(View.GONE);
                finalHolder.app.setVisibility(View.GONE);
                finalHolder.allocate.setVisibility(View.VISIBLE);
                finalHolder.fpcl.setText(mActivity.getString(R.string.upgrade_alerts));
                finalHolder.to.setText(" " + mActivity.getString(R.string.assign_to));
                finalHolder.name.setVisibility(View.GONE);
                finalHolder.lin_content.setVisibility(View.VISIBLE);
                finalHolder.iv.setImageResource(R.drawable.sj);
                if (TextUtils.isEmpty(item.to)) {
                    finalHolder.people.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.to != null) {
                        for (int i = 0; i < item.to.length(); i++) {
                            char ch = item.to.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.people.setText(str);
                    finalHolder.people.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.groups)) {
                    finalHolder.group.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.groups != null) {
                        for (int i = 0; i < item.groups.length(); i++) {
                            char ch = item.groups.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.group.setText(str);
                    finalHolder.group.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.cooperation)) {
                    finalHolder.cooperation.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.cooperation != null) {
                        for (int i = 0; i < item.cooperation.length(); i++) {
                            char ch = item.cooperation.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.cooperation.setText(str);
                    finalHolder.cooperation.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.schedulers)) {
                    finalHolder.schedulers.setVisibility(View.GONE);
                } else {
                    StringBuilder str = new StringBuilder();
                    StringBuilder str2 = new StringBuilder();
                    if (item.schedulers != null) {
                        for (int i = 0; i < item.schedulers.length(); i++) {
                            char ch = item.schedulers.charAt(i);
                            if (ch != ',') {
                                str2.append(ch);
                            } else {
                                str2.append("   ");
                            }
                        }
                        str.append(str2);
                        str.append("   ");
                    }
                    finalHolder.schedulers.setText(str);
                    finalHolder.schedulers.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The divider starts hidden on every binding. The expand-state block below turns it back
        // on for rows whose item is expanded.
        finalHolder.v_divider.setVisibility(View.GONE);
        // Expanding sets isShow before calling loadData so that its reply is accepted. The
        // show/hide buttons and divider switch at once, but the container becomes visible only
        // when the reply arrives.
        finalHolder.show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalItem.isShow = true;
                mDatas.set(finalPosition, finalItem);
                loadData(finalItem, finalConvertView.getContext(), finalHolder, finalPosition, finalConvertView);
                finalHolder.show.setVisibility(View.GONE);
                finalHolder.v_divider.setVisibility(View.VISIBLE);
                finalHolder.hide.setVisibility(View.VISIBLE);
            }
        });
        // Collapsing removes the container's detail rows and sets isShow to false. A loadData
        // reply that arrives afterwards then returns without touching the row.
        finalHolder.hide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalHolder.lin_container.setVisibility(View.GONE);
                finalHolder.lin_container.removeAllViews();
                finalHolder.hide.setVisibility(View.GONE);
                finalHolder.v_divider.setVisibility(View.GONE);
                finalHolder.show.setVisibility(View.VISIBLE);
                finalItem.isShow = false;
                mDatas.set(finalPosition, finalItem);
            }
        });

        // Row 0 is the start of the alert: it has no show button and no gap label. top is set
        // INVISIBLE rather than GONE, so it still takes up its space.
        if (position == 0) {
            finalHolder.show.setVisibility(View.GONE);
            finalHolder.tv_time.setVisibility(View.GONE);
            finalHolder.top.setVisibility(View.INVISIBLE);
        } else {
            // The gap label shows the time from this entry to the next one, in whole seconds, so
            // it needs a following entry. For example, createTimes 1000 and 91000 give 90 seconds,
            // which shows as 1 minute. The last row skips this and is handled below.
            if (position < mDatas.size() - 1) {
                finalHolder.tv_time.setText(toDhmsStyle((mDatas.get(position + 1).createTime - item.createTime) / 1000, mActivity.getResources()));
            }
            finalHolder.show.setVisibility(View.VISIBLE);
            finalHolder.tv_time.setVisibility(View.VISIBLE);
            finalHolder.top.setVisibility(View.GONE);
        }
        // The expanded state is restored from item.isShow on every binding. For an expanded item,
        // the container keeps the children already in the cached view rather than being reloaded.
        if (position == 0) {
            finalHolder.show.setVisibility(View.GONE);
        } else if (!item.isShow) {
            finalHolder.lin_container.setVisibility(View.GONE);
            finalHolder.lin_container.removeAllViews();
            finalHolder.hide.setVisibility(View.GONE);
            finalHolder.v_divider.setVisibility(View.GONE);
            finalHolder.show.setVisibility(View.VISIBLE);
        } else {
            finalHolder.show.setVisibility(View.GONE);
            finalHolder.v_divider.setVisibility(View.VISIBLE);
            finalHolder.hide.setVisibility(View.VISIBLE);
        }
        // The last row shows the total duration, measured from the first entry's createTime. For a
        // resolve it runs up to the row's own createTime, so the total stops changing; otherwise
        // it runs up to the current clock. With a single entry, row 0 is also the last row, and a
        // resolve then gives 0 seconds.
        if (position == mDatas.size() - 1) {
            finalHolder.tv_end.setVisibility(View.VISIBLE);
            finalHolder.distance.setVisibility(View.INVISIBLE);
            finalHolder.tv_time.setVisibility(View.GONE);
            long currentTime = System.currentTimeMillis();
            if (item.action.equals("resolve")) {
                finalHolder.tv_end.setText(toDhmsStyle((item.createTime - mDatas.get(0).createTime) / 1000, mActivity.getResources()));
            } else {
                finalHolder.tv_end.setText(toDhmsStyle((currentTime - mDatas.get(0).createTime) / 1000, mActivity.getResources()));
            }
        } else {
            // tv_time stays hidden on row 0. Only rows other than the first and last get it shown
            // here.
            if (position != 0) {
                finalHolder.tv_time.setVisibility(View.VISIBLE);
            }
            finalHolder.distance.setVisibility(View.GONE);
            finalHolder.tv_end.setVisibility(View.GONE);
        }
        return finalConvertView;
    }

    /**
     * 时间处理
     */
    public String timeStamp2Date(long timestamp) {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe. The
        // result uses the default time zone and locale and stamps each send attempt listed in the
        // detail dialogs.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestamp);
        String dateStr = simpleDateFormat.format(date);
        return dateStr;
    }

    /**
     * 弹框显示内容
     */
    public void showDialog(String content) {
        // Builds a new dialog fragment for every message and shows it through the activity's
        // support fragment manager under the tag "dialog". The text is handed to the fragment
        // before show is called. Every message passed in by the listeners starts with a newline.
        NotifyPolicyEditDialogFragment dialog = NotifyPolicyEditDialogFragment.newInstance(null, true);
        dialog.setCancelable(true);
        dialog.showAlert(content);
        dialog.hideTitle();
        dialog.show(mActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * 请求接口获取数据
     */
    public void loadData(final TimeLineDTO item, final Context context, final ViewHolder finalHolder, final int position, final View finalConvertView) {
        // Requests the send details for one timeline entry, keyed by the entry id and the current
        // user's owner value. AppContext.getUser_2() must already return a user when this runs.
        // When the reply arrives it rebuilds the holder's container. The success callback drops
        // the reply if the row has been collapsed meanwhile, and the error callback collapses the
        // row if it is still expanded.
        OneAlertService.getTimeLine(item.id, AppContext.getUser_2().owner)
                .compose(RxUtil.mainAsync())
                .subscribe(new Action1<TimeDetailList>() {
                    @Override
                    public void call(TimeDetailList timeDetailDtoList) {
                        // The user may have collapsed the row while the request was running. In
                        // that case the reply is dropped and the container stays empty and hidden.
                        if (!item.isShow) {
                            return;
                        }
                        // Earlier detail rows are removed first, so a second expand of the same
                        // position does not stack duplicate rows.
                        finalHolder.lin_container.removeAllViews();
                        // Records are grouped by userId. TreeMap sorts the groups by userId in
                        // string order, which sets the order of the detail rows, while records
                        // inside a group keep their order from the reply list.
                        TreeMap<String, List<TimeDetailDTO>> treeMap = new TreeMap<String, List<TimeDetailDTO>>();
                        finalHolder.lin_container.setVisibility(View.VISIBLE);
                        for (TimeDetailDTO timeDetailDTO : timeDetailDtoList.getList()) {
                            String key = timeDetailDTO.userId;
                            if (!treeMap.containsKey(key)) {
                                List<TimeDetailDTO> list = new ArrayList<TimeDetailDTO>();
                                list.add(timeDetailDTO);
                                treeMap.put(timeDetailDTO.userId, list);
                            } else {
                                List<TimeDetailDTO> list = treeMap.get(key);
                                list.add(timeDetailDTO);
                                treeMap.put(timeDetailDTO.userId, list);
                            }
                        }
                        Iterator<Map.Entry<String, List<TimeDetailDTO>>> it = treeMap.entrySet().iterator();
                        while (it.hasNext()) {
                            final Map.Entry<String, List<TimeDetailDTO>> entry = it.next();
                            String key = (String) entry.getKey();

                            // One detail row is inflated per user. The five image views are the
                            // channel icons for the phone, sms, email, app and fifth channel keys
                            // that the listeners below read.
                            View v = LayoutInflater.from(context).inflate(R.layout.timeline_detail, null);
                            ImageView image1 = (ImageView) v.findViewById(R.id.image1);
                            ImageView image2 = (ImageView) v.findViewById(R.id.image2);
                            ImageView image3 = (ImageView) v.findViewById(R.id.image3);
                            ImageView image4 = (ImageView) v.findViewById(R.id.image4);
                            ImageView image5 = (ImageView) v.findViewById(R.id.image5);

                            // Per-channel state for this user, keyed by record type. hashMap1
                            // keeps the first record, hashMap3 the first two records, and hashMap2
                            // a status code: 0 when the records examined all have SUCCESS, 2 when
                            // they share one other status, and 1 when the first two differ. The
                            // listeners capture these maps and read them only on click, after the
                            // loop below has filled them.
                            final HashMap<String, TimeDetailDTO> hashMap1 = new HashMap<String, TimeDetailDTO>();
                            final HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
                            final HashMap<String, List<TimeDetailDTO>> hashMap3 = new HashMap<String, List<TimeDetailDTO>>();

                            // Each channel listener follows the same steps. A channel with no
                            // record shows its not-configured message; otherwise the status code
                            // picks the text. Under code 2, every listed attempt is labelled with
                            // the exception string. Under code 1 there are two attempts: the first
                            // gets the exception label and the second the deliver label.
                            image1.setOnClickListener(new View.OnClickListener() {
                                private String content;

                                @Override
                                public void onClick(View view) {
                                    if (!hashMap2.containsKey("phone")) {
                                        showDialog("\n" + mActivity.getString(R.string.phone_noconfig));
                                        return;
                                    }
                                    int value = hashMap2.get("phone");
                                    List<TimeDetailDTO> list = hashMap3.get("phone");
                                    if (list == null || list.size() == 0) {
                                        return;
                                    }
                                    // Code 0 lists the one or two examined records, each with the
                                    // deliver label.
                                    switch (value) {
                                        case 0:
                                            TimeDetailDTO timeDetailDTO = list.get(0);
                                            String phone_number = timeDetailDTO.target;
                                            String time3 = timeStamp2Date(timeDetailDTO.createTime);
                                            // For two SUCCESS records to target T, the text is a
                                            // newline, then T, " : 2" and the times string, then
                                            // each attempt's timestamp followed by the deliver
                                            // string on its own line. With one record the count
                                            // reads 1 and the second line is omitted.
                                            content = "\n" + phone_number + " : " + list.size() + mActivity.getString(R.string.times) + "\n" + time3 + mActivity.getString(R.string.deliver) + (list.size() == 2 ? "\n" + timeStamp2Date(list.get(1).createTime) + mActivity.getString(R.string.deliver) : "");
                                            showDialog(content);
                                            break;
                                        case 2:
                                            // Code 2 comes either from one record or from two
                                            // records with the same status, so both list sizes are
                                            // handled and the count is written literally.
                                            if (list.size() == 2) {

                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String phone_number1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + phone_number1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.exception);
                                                showDialog(content);
                                            } else if (list.size() == 1) {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                String phone_number1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                content = "\n" + phone_number1 + " : 1" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception);
                                                showDialog(content);
                                            }
                                            break;
                                        case 1:
                                            // Code 1 is set only at the moment a second record is
                                            // added, so the list here holds exactly two records.
                                            if (list.size() < 2) {
                                                return;
                                            } else {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String phone_number1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + phone_number1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.deliver);
                                                showDialog(content);
                                            }
                                            break;
                                    }
                                }


                            });

                            // Same steps as the phone icon, reading the "sms" entries and the sms
                            // not-configured message.
                            image2.setOnClickListener(new View.OnClickListener() {
                                private String content;

                                @Override
                                public void onClick(View view) {

                                    if (!hashMap2.containsKey("sms")) {
                                        showDialog("\n" + mActivity.getString(R.string.sms_noconfig));
                                        return;
                                    }
                                    int value = hashMap2.get("sms");
                                    List<TimeDetailDTO> list = hashMap3.get("sms");
                                    if (list == null || list.size() == 0) {
                                        return;
                                    }
                                    switch (value) {
                                        case 0:
                                            TimeDetailDTO timeDetailDTO = list.get(0);
                                            String sms_number = timeDetailDTO.target;
                                            String time3 = timeStamp2Date(timeDetailDTO.createTime);
                                            content = "\n" + sms_number + " : " + list.size() + mActivity.getString(R.string.times) + "\n" + time3 + mActivity.getString(R.string.deliver) + (list.size() == 2 ? "\n" + timeStamp2Date(list.get(1).createTime) + mActivity.getString(R.string.deliver) : "");
                                            showDialog(content);
                                            break;
                                        case 2:
                                            if (list.size() == 2) {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String sms_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + sms_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.exception);
                                                showDialog(content);
                                            } else if (list.size() == 1) {

                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                String sms_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                content = "\n" + sms_numberN1 + " : 1" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception);
                                                showDialog(content);
                                            }
                                            break;
                                        case 1:
                                            if (list.size() < 2)
                                                return;
                                            else {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String sms_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + sms_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.deliver);
                                                showDialog(content);
                                            }
                                            break;
                                    }


                                }


                            });

                            // Same steps as the phone icon, reading the "email" entries and the
                            // email not-configured message.
                            image3.setOnClickListener(new View.OnClickListener() {
                                private String content;

                                @Override
                                public void onClick(View view) {
                                    if (!hashMap2.containsKey("email")) {
                                        showDialog("\n" + mActivity.getString(R.string.email_noconfig));
                                        return;
                                    }
                                    int value = hashMap2.get("email");
                                    List<TimeDetailDTO> list = hashMap3.get("email");
                                    if (list == null || list.size() == 0) {
                                        return;
                                    }
                                    switch (value) {
                                        case 0:
                                            TimeDetailDTO timeDetailDTO = list.get(0);
                                            String email_number = timeDetailDTO.target;
                                            String time5 = timeStamp2Date(timeDetailDTO.createTime);
                                            content = "\n" + email_number + " : " + list.size() + mActivity.getString(R.string.times) + "\n" + time5 + mActivity.getString(R.string.deliver) + (list.size() == 2 ? "\n" + timeStamp2Date(list.get(1).createTime) + mActivity.getString(R.string.deliver) : "");
                                            showDialog(content);
                                            break;
                                        case 2:
                                            if (list.size() == 2) {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String email_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + email_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.exception);
                                                showDialog(content);

                                            } else if (list.size() == 1) {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                String email_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                content = "\n" + email_numberN1 + " : 1" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception);
                                                showDialog(content);
                                            }
                                            break;
                                        case 1:
                                            if (list.size() < 2) {
                                                return;
                                            } else {

                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String email_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + email_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.deliver);
                                                showDialog(content);
                                            }
                                            break;
                                    }

                                }


                            });
                            // Same steps as the phone icon, reading the "app" entries. Here the
                            // code 2 and code 1 texts are passed straight to showDialog.
                            image4.setOnClickListener(new View.OnClickListener() {
                                private String content;

                                @Override
                                public void onClick(View view) {
                                    if (!hashMap2.containsKey("app")) {
                                        showDialog("\n" + mActivity.getString(R.string.app_noconfig));
                                        return;
                                    }
                                    int value = hashMap2.get("app");
                                    List<TimeDetailDTO> list = hashMap3.get("app");
                                    if (list == null || list.size() == 0) {
                                        return;
                                    }
                                    switch (value) {
                                        case 0:
                                            TimeDetailDTO timeDetailDTO = list.get(0);
                                            String app_number = timeDetailDTO.target;
                                            String time3 = timeStamp2Date(timeDetailDTO.createTime);
                                            content = "\n" + app_number + " : " + list.size() + mActivity.getString(R.string.times) + "\n" + time3 + mActivity.getString(R.string.deliver) + (list.size() == 2 ? "\n" + timeStamp2Date(list.get(1).createTime) + mActivity.getString(R.string.deliver) : "");
                                            showDialog(content);
                                            break;
                                        case 2:
                                            if (list.size() == 2) {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String app_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                showDialog("\n" + app_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.exception));
                                            } else if (list.size() == 1) {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                String app_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                content = "\n" + app_numberN1 + " : 1" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception);
                                                showDialog(content);
                                            }
                                            break;
                                        case 1:
                                            if (list.size() < 2) {
                                                return;
                                            } else {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String app_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                showDialog("\n" + app_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.deliver));
                                            }
                                            break;
                                    }


                                }


                            });
                            // Same steps as the phone icon, reading the fifth channel's entries
                            // and its not-configured message.
                            image5.setOnClickListener(new View.OnClickListener() {
                                private String content;

                                @Override
                                public void onClick(View view) {

                                    if (!hashMap2.containsKey("wechat")) {
                                        showDialog("\n" + mActivity.getString(R.string.wechat_noconfig));
                                        return;
                                    }
                                    int value = hashMap2.get("wechat");
                                    List<TimeDetailDTO> list = hashMap3.get("wechat");
                                    if (list == null || list.size() == 0) {
                                        return;
                                    }
                                    switch (value) {
                                        case 0:
                                            TimeDetailDTO timeDetailDTO = list.get(0);
                                            String wechat_number = timeDetailDTO.target;
                                            String time3 = timeStamp2Date(timeDetailDTO.createTime);
                                            content = "\n" + wechat_number + " : " + list.size() + mActivity.getString(R.string.times) + "\n" + time3 + mActivity.getString(R.string.deliver) + (list.size() == 2 ? "\n" + timeStamp2Date(list.get(1).createTime) + mActivity.getString(R.string.deliver) : "");
                                            showDialog(content);
                                            break;
                                        case 2:
                                            if (list.size() == 2) {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String wechat_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + wechat_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.exception);
                                                showDialog(content);

                                            } else if (list.size() == 1) {

                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                String wechat_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                content = "\n" + wechat_numberN1 + " : 1" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception);
                                                showDialog(content);
                                            }
                                            break;
                                        case 1:
                                            if (list.size() < 2)
                                                return;
                                            else {
                                                TimeDetailDTO timeDetailDTO1 = list.get(0);
                                                TimeDetailDTO timeDetailDTO2 = list.get(1);
                                                String wechat_numberN1 = timeDetailDTO1.target;
                                                String time1 = timeStamp2Date(timeDetailDTO1.createTime);
                                                String time2 = timeStamp2Date(timeDetailDTO2.createTime);
                                                content = "\n" + wechat_numberN1 + " : 2" + mActivity.getString(R.string.times) + "\n" + time1 + mActivity.getString(R.string.exception) + "\n" + time2 + mActivity.getString(R.string.deliver);
                                                showDialog(content);
                                            }
                                            break;
                                    }


                                }
                            });

                            TextView username = (TextView) v.findViewById(R.id.username);
                            // The name and country come from the user's first record. country must
                            // be non-null, because equals is called on it when the phone and sms
                            // icons are chosen.
                            username.setText((entry.getValue()).get(0).contactName);
                            String country = (entry.getValue()).get(0).country;
                            Iterator it1 = (entry.getValue()).iterator();
                            // only the first two entries of each type are examined
                            while (it1.hasNext()) {
                                // Trace for one type: records SUCCESS, then another status, then
                                // SUCCESS give code 0 after the first and 1 after the second. The
                                // third is skipped, so the icon shows the mixed state.
                                TimeDetailDTO detail = (TimeDetailDTO) it1.next();
                                String type = detail.type;
                                if (!hashMap1.containsKey(type)) {
                                    hashMap1.put(type, detail);
                                    // The first record of each type must have a non-null
                                    // finalSendStatus, because equals is called on it.
                                    if (detail.finalSendStatus.equals("SUCCESS")) {
                                        hashMap2.put(type, 0);
                                    } else {
                                        hashMap2.put(type, 2);
                                    }
                                    List<TimeDetailDTO> list3 = new ArrayList<TimeDetailDTO>();
                                    list3.add(detail);
                                    hashMap3.put(type, list3);
                                } else {
                                    if (hashMap3.get(type).size() >= 2) {
                                        continue;
                                    }
                                    // The second record is compared with the first one stored in
                                    // hashMap1, which is never replaced. TextUtils.equals accepts
                                    // null on either side.
                                    TimeDetailDTO last = hashMap1.get(type);
                                    String status = last.finalSendStatus;
                                    String status1 = detail.finalSendStatus;
                                    if (!TextUtils.equals(status, status1)) {
                                        hashMap2.put(type, 1);
                                    } else {
                                        if (status1.equals("SUCCESS")) {
                                            hashMap2.put(type, 0);
                                        } else {
                                            hashMap2.put(type, 2);
                                        }
                                    }
                                    List<TimeDetailDTO> list3 = hashMap3.get(type);
                                    list3.add(detail);
                                    hashMap3.put(type, list3);
                                    // Later records of this type are skipped; records of other
                                    // types are still read.
                                    continue;
                                }
                            }

                            // Icons are set only for types present in hashMap2, so a channel
                            // without records keeps the image from the row layout. Type keys other
                            // than the five handled, and codes outside 0 to 2, leave every icon
                            // unchanged.
                            Iterator it3 = hashMap2.entrySet().iterator();
                            Integer value;
                            while (it3.hasNext()) {
                                Map.Entry entry1 = (Map.Entry) it3.next();
                                String key1 = (String) entry1.getKey();
                                value = (Integer) entry1.getValue();
                                switch (key1) {
                                    case "phone":
                                        switch (value) {
                                            case 0:
                                                // Phone and sms have two drawable sets, chosen by
                                                // whether country is exactly "China". Within each
                                                // set, the suffix 2, 3 or 4 follows code 0, 1 or 2,
                                                // and the email, app and fifth-channel icons use
                                                // that same suffix pattern without the country
                                                // split.
                                                if (country.equals("China")) {
                                                    image1.setImageResource(R.drawable.phone2);
                                                } else {
                                                    image1.setImageResource(R.drawable.outphone2);
                                                }
                                                break;
                                            case 1:
                                                if (country.equals("China")) {
                                                    image1.setImageResource(R.drawable.phone3);
                                                } else {
                                                    image1.setImageResource(R.drawable.outphone3);
                                                }
                                                break;
                                            case 2:
                                                if (country.equals("China")) {
                                                    image1.setImageResource(R.drawable.phone4);
                                                } else {
                                                    image1.setImageResource(R.drawable.outphone4);
                                                }

                                                break;
                                        }
                                        break;
                                    case "sms":
                                        switch (value) {
                                            case 0:
                                                if (country.equals("China")) {
                                                    image2.setImageResource(R.drawable.sms2);
                                                } else {
                                                    image2.setImageResource(R.drawable.outsms2);
                                                }

                                                break;
                                            case 1:
                                                if (country.equals("China")) {
                                                    image2.setImageResource(R.drawable.sms3);
                                                } else {
                                                    image2.setImageResource(R.drawable.outsms3);
                                                }

                                                break;
                                            case 2:
                                                if (country.equals("China")) {
                                                    image2.setImageResource(R.drawable.sms4);
                                                } else {
                                                    image2.setImageResource(R.drawable.outsms4);
                                                }

                                                break;
                                        }
                                        break;
                                    case "email":
                                        switch (value) {
                                            case 0:
                                                image3.setImageResource(R.drawable.email2);
                                                break;
                                            case 1:
                                                image3.setImageResource(R.drawable.email3);
                                                break;
                                            case 2:
                                                image3.setImageResource(R.drawable.email4);
                                                break;
                                        }
                                        break;
                                    case "app":
                                        switch (value) {
                                            case 0:
                                                image4.setImageResource(R.drawable.app2);
                                                break;
                                            case 1:
                                                image4.setImageResource(R.drawable.app3);
                                                break;
                                            case 2:
                                                image4.setImageResource(R.drawable.app4);
                                                break;
                                        }
                                        break;
                                    case "wechat":
                                        switch (value) {
                                            case 0:
                                                image5.setImageResource(R.drawable.weixin2);
                                                break;
                                            case 1:
                                                image5.setImageResource(R.drawable.weixin3);
                                                break;
                                            case 2:
                                                image5.setImageResource(R.drawable.weixin4);
                                                break;
                                        }
                                        break;
                                }
                            }
                            // Rows are appended to the container, which was cleared when this
                            // reply arrived.
                            finalHolder.lin_container.addView(v);
                        }
                        // When the reply holds no records, the container shows a single no-data
                        // view instead of user rows.
                        if (treeMap.size() == 0) {
                            View nodata = LayoutInflater.from(context).inflate(R.layout.timeline_nodata, null);
                            finalHolder.lin_container.removeAllViews();
                            finalHolder.lin_container.addView(nodata);
                        }
                        // Stores the view under its position again, so the cache points at the
                        // view that now holds the detail rows and the next binding of this
                        // position shows them.
                        mMap.put(position, finalConvertView);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request collapses the row only if it is still expanded. isShow
                        // is reset on the shared item, so the next binding of this position also
                        // shows it collapsed. The container is hidden here, but its children are
                        // not removed.
                        if (item.isShow) {
                            item.isShow = false;
                            finalHolder.lin_container.setVisibility(View.GONE);
                            finalHolder.hide.setVisibility(View.GONE);
                            finalHolder.v_divider.setVisibility(View.GONE);
                            finalHolder.show.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 毫秒转换为时间
     */
    public static String DoublestampToTime(long cc_time) {
        // Uses a new formatter per call, like timeStamp2Date, and gives only hours, minutes and
        // seconds in 24-hour form in the default time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(cc_time);
        String time = sdr.format(date);
        return time;
    }

    /**
     * 毫秒转换为日期
     */
    public static String DoublestampToDate(long cc_time) {
        // Gives only the year-month-day part in the default time zone. getRealView shows it beside
        // DoublestampToTime's output, so one timestamp is split across two labels.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(cc_time);
        String time = sdr.format(date);
        return time;
    }

    /**
     * 秒转成XD XM
     */
    public static String toDhmsStyle(long times, Resources r) {
        // Splits a count of seconds into days, hours, minutes and seconds and shows only the
        // largest parts. 90061 gives 1 day, 1 hour and 1 minute, with the second dropped; 3700
        // gives 1 hour 1 minute; 59 gives 59 seconds. Values under 60, including negative ones,
        // reach the seconds branch. Each unit word comes from a string resource and is placed
        // right after its number.
        long day = times / 86400;
        long hour = times % 86400 / 3600;
        long minute = times % 86400 % 3600 / 60;
        long second = times % 86400 % 3600 % 60;
        if (day > 0) {
            return day + r.getString(R.string.days) + hour + r.getString(R.string.hours) + minute + r.getString(R.string.minutes);
        } else if (hour > 0) {
            return hour + r.getString(R.string.hours) + minute + r.getString(R.string.minutes);
        } else if (minute > 0) {
            return minute + r.getString(R.string.minutes);
        } else {
            return second + r.getString(R.string.seconds);
        }
    }

    /**
     * Holds the views of one timeline row. The fields are package-private so the binding class in
     * this package can assign them, and each annotated id must exist in timeline_item.
     */
    static class ViewHolder {
        @BindView(R.id.top)
        View top;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.time1)
        TextView time1;
        @BindView(R.id.app)
        TextView app;
        @BindView(R.id.cfgj)
        TextView cfgj;
        @BindView(R.id.ysl)
        TextView ysl;
        @BindView(R.id.fpcl)
        TextView fpcl;
        @BindView(R.id.people)
        TextView people;
        @BindView(R.id.group)
        TextView group;
        @BindView(R.id.cooperation)
        TextView cooperation;
        @BindView(R.id.schedulers)
        TextView schedulers;
        @BindView(R.id.to)
        TextView to;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.v1)
        View v1;
        @BindView(R.id.v2)
        View v2;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.app_layout)
        WarpLinearLayout app_layout;
        @BindView(R.id.lin_content)
        WarpLinearLayout lin_content;
        @BindView(R.id.allocate)
        LinearLayout allocate;
        @BindView(R.id.lin1)
        LinearLayout lin1;
        @BindView(R.id.l1)
        LinearLayout l1;
        @BindView(R.id.show)
        TextView show;
        @BindView(R.id.hide)
        ImageView hide;
        @BindView(R.id.lin_container)
        LinearLayout lin_container;
        @BindView(R.id.v_divider)
        View v_divider;
        @BindView(R.id.jjfa1)
        TextView jjfa1;
        @BindView(R.id.jjfa2)
        TextView jjfa2;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.distance)
        View distance;
        @BindView(R.id.tv_end)
        TextView tv_end;

        /**
         * bind fills every field from the row's view tree through
         * TimeLineAdapter$ViewHolder_ViewBinding, and it throws if any required id is missing.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
