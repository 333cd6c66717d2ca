/*
 * Binds each AlertDTO of the list to an alert-detail row: status label and icon, priority badge, a
 * record line of who acknowledged or resolved the alert and when, optional attribute rows, and an
 * on-demand fetch of suggested solutions. getRealView reuses the ViewHolder kept in a recycled
 * row's tag, rewires click listeners to the current alert, and shows or hides each optional row
 * from the DTO's fields. Clicks on the record, compression row and status go out through Callback.
 * The HTML content's text views get a movement method built around a per-call Handler, which
 * collects image URLs in imglist and opens ImgPreviewActivity.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.internal.LinkedTreeMap;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.html.HtmlSpanner;
import com.pelrovo.onealert.group.html.ImgPreviewActivity;
import com.pelrovo.onealert.group.html.LinkMovementMethodExt;
import com.pelrovo.onealert.group.html.MyImageSpan;
import com.pelrovo.onealert.group.widget.AutoTextView;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.AppServiceDTO;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 告警详情Adapter
 */

public class AlertDetailAdapter extends ListBaseAdapter<AlertDTO> {

    /**
     * Converts the alert's HTML content into a Spannable; one instance serves every row.
     */
    private HtmlSpanner htmlSpanner;

    /**
     * Image URLs handed to the Handler in getRealView. The list is shared by all rows and is only
     * ever appended to. Its indices are what the preview screen receives as the starting position.
     */
    ArrayList<String> imglist = new ArrayList<>();

    /**
     * Compared case-insensitively with "true" at the end of getRealView; on a match the record
     * line is hidden for every row. Null or any other text leaves the line as the status set it.
     */
    private String isSlient;
    /**
     * Receives the three navigation clicks; it is final and set once in the constructor.
     */
    private final Callback callBack;

    /**
     * The callback takes the ways on from the detail; htmlSpanner is created once per adapter and reused
     * for every row.
     */
    public AlertDetailAdapter(Callback callBack, String isSlient) {
        this.callBack = callBack;
        this.isSlient = isSlient;
        htmlSpanner = new HtmlSpanner();
    }

    /**
     * Builds or reuses the row for position. A convertView without a ViewHolder tag is ignored: a
     * fresh alert_detail row is inflated and tagged, so later recycles skip the view lookups. Most
     * optional rows are set to VISIBLE or GONE in both branches on every call. This keeps a
     * recycled row from showing the previous alert's values.
     */
    @Override
    protected View getRealView(int position, View convertView, final ViewGroup parent) {
        ViewHolder finalViewHolder;
        if (null != convertView && null != convertView.getTag()) {
            finalViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.alert_detail, parent, false);
            finalViewHolder = new ViewHolder(convertView);
            convertView.setTag(finalViewHolder);
        }

        // Captured by every listener and by the solutions callback below. Listeners are set again
        // on each bind, so a recycled row's clicks always act on the alert it now shows.
        final AlertDTO dto = mDatas.get(position);
        // The record opens the alert's notes, the compression row its compressed alerts, the
        // status its timeline.
        finalViewHolder.alert_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.showRecord(dto);
            }
        });
        finalViewHolder.include3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.showCompressed(dto);
            }
        });
        finalViewHolder.alert_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.showTimeLine(dto);
            }
        });

        // Joins the contact names after the assign label: each name is followed by " 、" except one
        // equal to the last element, which gets two spaces. Example: names A and B give the label
        // text, then "A 、B  ".
        String xm = parent.getContext().getString(R.string.allocation_detail_assign);
        if (dto.contactNames != null) {
            for (String s : dto.contactNames) {
                if (s.equals(dto.contactNames.get(dto.contactNames.size() - 1))) {
                    xm += (s + "  ");
                } else {
                    xm += (s + " 、");
                }
            }
        }

        // Created on the thread running getRealView, so its messages are handled there. A what of
        // 1 carries an image URL and appends it to imglist. A what of 2 carries a MyImageSpan,
        // looks its URL up in imglist and opens the preview at that index. Other what values are
        // ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int position1;
                View parent1;
                Intent intent;
                switch (msg.what) {
                    case 1:
                        String url = (String) msg.obj;
                        imglist.add(url);
                        break;
                    case 2:
                        MyImageSpan my = (MyImageSpan) msg.obj;
                        // Falls back to index 0 when the URL was never recorded; with duplicates
                        // the first match wins. Example: imglist [u1, u2, u1] and span u1 give
                        // position 0.
                        position1 = 0;
                        for (int i = 0; i < imglist.size(); i++) {
                            if (my.getUrl().equals(imglist.get(i))) {
                                position1 = i;
                                break;
                            }
                        }
                        // A row is inflated here only to obtain a Context to start the preview
                        // activity from.
                        parent1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_detail, parent, false);
                        intent = new Intent(parent1.getContext(), ImgPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        // The preview receives a bundle under key "b" holding the start index and
                        // the whole URL list.
                        bundle.putInt("position", position1);
                        bundle.putStringArrayList("imglist", imglist);
                        intent.putExtra("b", bundle);
                        parent1.getContext().startActivity(intent);
                        break;
                }
            }
        };

        // Each optional row below follows one pattern: it is shown with the value when the field
        // is non-empty, and is otherwise GONE.
        if (dto.appService != null && !TextUtils.isEmpty(dto.appService.description)) {
            finalViewHolder.av1.setVisibility(View.VISIBLE);
            finalViewHolder.av1.setContent(dto.appService.description);
        } else {
            finalViewHolder.av1.setVisibility(View.GONE);
        }

        if (dto.escalations != null && dto.escalations.size() > 0) {
            finalViewHolder.av2.setVisibility(View.VISIBLE);
            finalViewHolder.av2.setContent(dto.getEscalations());
        } else {
            finalViewHolder.av2.setVisibility(View.GONE);
        }

        if (dto.labels != null && dto.labels.size() > 0) {
            finalViewHolder.av4.setVisibility(View.VISIBLE);
            finalViewHolder.av4.setContent(dto.getLabels());
        } else {
            finalViewHolder.av4.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dto.service)) {
            finalViewHolder.av3.setVisibility(View.VISIBLE);
            finalViewHolder.av3.setContent(dto.service);
        } else {
            finalViewHolder.av3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dto.entityName)) {
            finalViewHolder.av5.setVisibility(View.VISIBLE);
            finalViewHolder.av5.setContent(dto.entityName);
        } else {
            finalViewHolder.av5.setVisibility(View.GONE);
        }

        // HTML content takes priority over alarmContent. The Spannable goes into both tvContent
        // and tvContent1, and each gets the LinkMovementMethodExt instance built from the Handler
        // above and ImageSpan.class. alarmContent instead goes through setContent as plain text.
        if (!TextUtils.isEmpty(dto.content)) {
            finalViewHolder.av6.setVisibility(View.VISIBLE);
            Spannable obj = htmlSpanner.fromHtml(dto.content);
            finalViewHolder.av6.tvContent.setText(obj);
            finalViewHolder.av6.tvContent1.setText(obj);
            finalViewHolder.av6.tvContent.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));
            finalViewHolder.av6.tvContent1.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));
        } else if (!TextUtils.isEmpty(dto.alarmContent)) {
            finalViewHolder.av6.setVisibility(View.VISIBLE);
            finalViewHolder.av6.setContent(dto.alarmContent);
        } else {
            finalViewHolder.av6.setVisibility(View.GONE);
        }


        // The host fills this row and also av_ip further down, so both appear or vanish together.
        if (!TextUtils.isEmpty(dto.host)) {
            finalViewHolder.av_zj.setVisibility(View.VISIBLE);
            finalViewHolder.av_zj.setContent(dto.host);
        } else {
            finalViewHolder.av_zj.setVisibility(View.GONE);
        }

        // The assignment inside the condition stores the issue key only when jiraAlarmIssue
        // exists. An issue with a null key hides the row.
        String jiraAlarmIssueId = null;
        if (dto.jiraAlarmIssue != null && (jiraAlarmIssueId = dto.jiraAlarmIssue.issueKey) != null) {
            finalViewHolder.av_jira_id.setVisibility(View.VISIBLE);
            finalViewHolder.av_jira_id.setContent(jiraAlarmIssueId);
        } else {
            finalViewHolder.av_jira_id.setVisibility(View.GONE);
        }

        String jiraAlarm = null;
        // Same pattern for the issue's self value. Its row is also flagged with setJump(true).
        if (dto.jiraAlarmIssue != null && (jiraAlarm = dto.jiraAlarmIssue.self) != null) {
            finalViewHolder.av_jira_self.setVisibility(View.VISIBLE);
            finalViewHolder.av_jira_self.setContent(jiraAlarm);
            finalViewHolder.av_jira_self.setJump(true);
        } else {
            finalViewHolder.av_jira_self.setVisibility(View.GONE);
        }

        // Solutions are fetched only on tap, using the alert's alarmId and status. The response is
        // read as a Gson LinkedTreeMap whose recommendComments list holds maps with a comments
        // entry; maps without one are skipped.
        finalViewHolder.btn_tv_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertViewModel model = new AlertViewModel(new RequestCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        LinkedTreeMap dataObj = (LinkedTreeMap) response;
                        List<LinkedTreeMap> recommendComments = (List<LinkedTreeMap>) dataObj.get("recommendComments");
                        if (null != recommendComments && recommendComments.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (LinkedTreeMap map : recommendComments) {
                                if (null != map.get("comments")) {
                                    sb.append(map.get("comments"));
                                    sb.append("; ");
                                }
                            }
                            // Each comment was followed by "; ", so the last two characters are
                            // cut. Example: comments a and b build "a; b; " and end as "a; b". An
                            // empty builder is left as is.
                            if (sb.length() > 0) {
                                sb.delete(sb.length() - 2, sb.length());
                            }
                            // 邮箱需进行过滤
                            if (!StringUtils.isEmail(sb.toString())) {
                                // When isEmail returns true, the text is not set and tv_solution
                                // keeps its earlier content.
                                finalViewHolder.tv_solution.setText(sb.toString());
                            }
                        }
                    }

                    // This swap from button to result view does not depend on onSuccess having set
                    // any text.
                    @Override
                    public void onFinish() {
                        finalViewHolder.tv_solution.setVisibility(View.VISIBLE);
                        finalViewHolder.btn_tv_solution.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e("TAG", "onFailure: eror");
                    }
                }, Object.class);
                model.getSolutions(dto.alarmId, dto.status);
            }
        });

        // When the use_solutions flag in the OneAlert_config preferences reads false, the whole
        // solutions section is hidden. The click listener stays attached to the hidden button.
        if (!PreferenceHelper.readBoolean(parent.getContext(), "OneAlert_config", "use_solutions")) {
            finalViewHolder.tv_solution.setVisibility(View.GONE);
            finalViewHolder.btn_tv_solution.setVisibility(View.GONE);
            finalViewHolder.title_tv_solution.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dto.tag)) {
            finalViewHolder.av_tag.setVisibility(View.VISIBLE);
            finalViewHolder.av_tag.setContent(dto.tag);
        } else {
            finalViewHolder.av_tag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dto.host)) {
            finalViewHolder.av_ip.setVisibility(View.VISIBLE);
            finalViewHolder.av_ip.setContent(dto.host);
        } else {
            finalViewHolder.av_ip.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dto.contexts)) {
            finalViewHolder.av_context.setVisibility(View.VISIBLE);
            finalViewHolder.av_context.setContent(dto.contexts);
        } else {
            finalViewHolder.av_context.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dto.details)) {
            finalViewHolder.av_desc.setVisibility(View.VISIBLE);
            finalViewHolder.av_desc.setContent(dto.details);
        } else {
            finalViewHolder.av_desc.setVisibility(View.GONE);
        }

        // av_xm is hidden on every bind.
        finalViewHolder.av_xm.setVisibility(View.GONE);
        // Only ACTIVE, ACK and CLOSED change the status label. A null or other status leaves the
        // label, colour and icon the row already had. ACTIVE hides the record line, and the other
        // two show it. Each icon gets bounds from its intrinsic size, because setCompoundDrawables
        // draws nothing without bounds.
        if (dto.status != null) {
            if (dto.status.equals("ACTIVE")) {
                finalViewHolder.alert_record.setVisibility(View.GONE);
                finalViewHolder.alert_name.setText(R.string.menu_todo);
                finalViewHolder.alert_name.setTextColor(parent.getContext().getResources().getColor(R.color.alert_dcl));
                Drawable drawable = parent.getContext().getDrawable(R.drawable.alert_dcl);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                finalViewHolder.alert_name.setCompoundDrawables(null, drawable, null, null);

            } else if (dto.status.equals("ACK")) {
                finalViewHolder.alert_record.setVisibility(View.VISIBLE);
                finalViewHolder.alert_name.setText(R.string.menu_doing);
                finalViewHolder.alert_name.setTextColor(parent.getContext().getResources().getColor(R.color.alert_clz));

                Drawable drawable = parent.getContext().getDrawable(R.drawable.alert_clz);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                finalViewHolder.alert_name.setCompoundDrawables(null, drawable, null, null);

            } else if (dto.status.equals("CLOSED")) {
                finalViewHolder.alert_record.setVisibility(View.VISIBLE);
                finalViewHolder.alert_name.setText(R.string.menu_done);
                finalViewHolder.alert_name.setTextColor(parent.getContext().getResources().getColor(R.color.alert_ygb));

                Drawable drawable = parent.getContext().getDrawable(R.drawable.alert_ygz);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                finalViewHolder.alert_name.setCompoundDrawables(null, drawable, null, null);

            }

        }

        //判断语言环境
        Locale locale = Locale.getDefault();
        // The language code is compared with Chinese to choose between the two badge sets, and
        // further below the duration units.
        String language = locale.getLanguage();
        if (language == Locale.CHINA.getLanguage()) {
            // Priorities 1 to 5 each map to one badge; any other value leaves the ImageView with
            // the image it had.
            if (dto.priority == 1) {
                finalViewHolder.level.setImageResource(R.drawable.alert_tx);
            } else if (dto.priority == 2) {
                finalViewHolder.level.setImageResource(R.drawable.alert_jg);
            } else if (dto.priority == 3) {
                finalViewHolder.level.setImageResource(R.drawable.alert_yz);
            } else if (dto.priority == 4) {
                finalViewHolder.level.setImageResource(R.drawable.alert_tz);
            } else if (dto.priority == 5) {
                finalViewHolder.level.setImageResource(R.drawable.alert_zm);
            }
        } else {
            if (dto.priority == 1) {
                finalViewHolder.level.setImageResource(R.drawable.alert_tx_en);
            } else if (dto.priority == 2) {
                finalViewHolder.level.setImageResource(R.drawable.alert_jg_en);
            } else if (dto.priority == 3) {
                finalViewHolder.level.setImageResource(R.drawable.alert_yz_en);
            } else if (dto.priority == 4) {
                finalViewHolder.level.setImageResource(R.drawable.alert_tz_en);
            } else if (dto.priority == 5) {
                finalViewHolder.level.setImageResource(R.drawable.alert_zm_en);
            }
        }


        // setAlertRecord writes the record text and repeats the visibility the status branch
        // chose.
        setAlertRecord(finalViewHolder.alert_record, dto);
        // This runs after the status branches and setAlertRecord so that it overrides the VISIBLE
        // they set.
        if ("true".equalsIgnoreCase(isSlient)) {
            finalViewHolder.alert_record.setVisibility(View.GONE);
        }

        String contrastText = dto.entityName + "(" + dto.count + parent.getContext().getString(R.string.alert_detail_num) + ")";
        // Shows alertDefId and versionCol minus one; for example, 12 and 3 give "12/2".
        finalViewHolder.tv_num.setText(dto.alertDefId + "/" + (dto.versionCol - 1));
        String timeDuring = dto.timeDuring;
        finalViewHolder.tv_duration.setText(timeDuring);
        // 非中文环境下把时长中的 天/时/分 换成英文单位
        if (language != Locale.CHINA.getLanguage()) {
            if (!StringUtils.isEmpty(dto.timeDuring)) {
                // Each unit character is replaced wherever it occurs, with no spaces added; for
                // example, 2天3时 becomes 2days3hours.
                timeDuring = timeDuring.replaceAll("天", "days").replaceAll("时", "hours").replaceAll("分", "minutes");
                finalViewHolder.tv_duration.setText(timeDuring);
            }
        }
        finalViewHolder.tvIdcontent.setText(dto.alarmId);
        String gjbt = dto.alarmName;
        // The title is shown with one leading space.
        gjbt = " " + gjbt;
        finalViewHolder.tv_title.setText(gjbt);

        String begin = dto.creationTime;
        finalViewHolder.tv_begin.setText(begin);

        String last = dto.modifiedTime;
        finalViewHolder.tv_last.setText(last);

        // validStatus codes "0", "1" and "2" pick one of three labels. Any other value, including
        // null, leaves the previous text.
        if ("0".equals(dto.validStatus)) {
            finalViewHolder.tv_validStatus.setText(R.string.valid_yx);
        } else if ("1".equals(dto.validStatus)) {
            finalViewHolder.tv_validStatus.setText(R.string.valid_false);
        } else if ("2".equals(dto.validStatus)) {
            finalViewHolder.tv_validStatus.setText(R.string.valid_wx);
        }

        return convertView;
    }

    //告警状态
    public void setAlertRecord(TextView alert_record, AlertDTO dto) {
        if (dto.status != null) {
            if (dto.status.equals("ACTIVE")) {
                alert_record.setVisibility(View.GONE);
            } else if (dto.status.equals("ACK")) {
                alert_record.setVisibility(View.VISIBLE);
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                if (language == Locale.CHINA.getLanguage()) {
                    alert_record.setText(Html.fromHtml("<font color=#488AFE>" + dto.ackUserContactName + "</font>" + "<font color=#16171A>" + "于" + timeStamp2Date(dto.ackTime) + " " + "认领此告警" + "</font>"));
                } else {
                    alert_record.setText(Html.fromHtml("<font color=#488AFE>" + dto.ackUserContactName + "</font>" + "<font color=#16171A>" + " at " + timeStamp2Date(dto.ackTime) + " " + "acknowledge the alert." + "</font>"));
                }
            } else if (dto.status.equals("CLOSED")) {
                alert_record.setVisibility(View.VISIBLE);
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                // With no closer name the line is made visible but its text is left unchanged.
                if (dto.closeUserContactName == null) {
                    return;
                }
                // A name containing the external-API marker or the timeout marker is replaced by
                // fixed wording for an automatic close. Any other name is shown as the closer.
                if (dto.closeUserContactName.contains("外部API自动")) {
                    if (language == Locale.CHINA.getLanguage()) {
                        alert_record.setText(Html.fromHtml("<font color=#488AFE>" + "外部API" + "</font>" + "<font color=#16171A>" + "于" + timeStamp2Date(dto.closeTime) + " 自动关闭此告警</font>"));
                    } else {
                        alert_record.setText(Html.fromHtml("<font color=#488AFE>" + "UCMP" + "</font>" + "<font color=#16171A>" + " at " + timeStamp2Date(dto.closeTime) + " " + "automatically resolved the alert." + "</font>"));
                    }
                } else if (dto.closeUserContactName.contains("超时自动")) {
                    if (language == Locale.CHINA.getLanguage()) {
                        alert_record.setText(Html.fromHtml("<font color=#488AFE>" + "该告警" + "</font>" + "<font color=#16171A>" + "于" + timeStamp2Date(dto.closeTime) + " 超时自动关闭" + "</font>"));
                    } else {
                        alert_record.setText(Html.fromHtml("<font color=#488AFE>" + "The alert" + "</font>" + "<font color=#16171A>" + " at " + timeStamp2Date(dto.closeTime) + " " + "timeout automatically resolved." + "</font>"));
                    }
                } else {
                    if (language == Locale.CHINA.getLanguage()) {
                        alert_record.setText(Html.fromHtml("<font color=#488AFE>" + dto.closeUserContactName + "</font>" + "<font color=#16171A>" + "于" + timeStamp2Date(dto.closeTime) + " " + "关闭此告警" + "</font>"));
                    } else {
                        alert_record.setText(Html.fromHtml("<font color=#488AFE>" + dto.closeUserContactName + "</font>" + "<font color=#16171A>" + " at " + timeStamp2Date(dto.closeTime) + " " + "resolved the alert." + "</font>"));
                    }
                }
            }
        }
    }

    /**
     * Reads the string as milliseconds since the epoch, since Date(long) takes milliseconds, and
     * formats it in the device's default time zone. Example: "1000" is one second after the epoch
     * and prints as 1970-01-01 00:00:01 in UTC. Null or non-numeric input throws
     * NumberFormatException.
     */
    public String timeStamp2Date(String seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.parseLong(seconds)));
    }


    static class ViewHolder {

        @BindView(R.id.alert_record)
        TextView alert_record;
        @BindView(R.id.tv_solution)
        TextView tv_solution;
        @BindView(R.id.gjbt)
        TextView tv_title;
        @BindView(R.id.alert_name)
        TextView alert_name;
        @BindView(R.id.level)
        ImageView level;

        @BindView(R.id.tv_solution_btn)
        TextView btn_tv_solution;
        @BindView(R.id.tv_solution_title)
        TextView title_tv_solution;

        @BindView(R.id.include1)
        LinearLayout include1;
        TextView tvIdcontent;
        @BindView(R.id.include2)
        LinearLayout include2;
        TextView tv_duration;
        @BindView(R.id.include3)
        LinearLayout include3;
        TextView tv_num;
        @BindView(R.id.include4)
        LinearLayout include4;
        TextView tv_begin;
        @BindView(R.id.include5)
        LinearLayout include5;
        TextView tv_last;
        @BindView(R.id.include6)
        LinearLayout include6;
        TextView tv_validStatus;

        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        ImageView iv5;
        ImageView iv6;

        @BindView(R.id.av1)
        AutoTextView av1;
        @BindView(R.id.av2)
        AutoTextView av2;
        @BindView(R.id.av3)
        AutoTextView av3;
        @BindView(R.id.av4)
        AutoTextView av4;
        @BindView(R.id.av5)
        AutoTextView av5;
        @BindView(R.id.av6)
        AutoTextView av6;
        @BindView(R.id.av_zj)
        AutoTextView av_zj;
        @BindView(R.id.av_xm)
        AutoTextView av_xm;

        @BindView(R.id.av_jira_id)
        AutoTextView av_jira_id;
        @BindView(R.id.av_jira_self)
        AutoTextView av_jira_self;

        @BindView(R.id.av_ip)
        AutoTextView av_ip;
        @BindView(R.id.av_desc)
        AutoTextView av_desc;
        @BindView(R.id.av_context)
        AutoTextView av_context;
        @BindView(R.id.av_tag)
        AutoTextView av_tag;
        TextView tvIdname;
        TextView tvDurationname;
        TextView tvQqys;
        TextView tvBegin;
        TextView tvLast;
        TextView tvValidStatus;


        /**
         * bind must run first, because every findViewById below goes through an include field it
         * fills. The labels and icons are fixed for each row slot, so they are set once here
         * instead of on each bind.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            tvIdname = (TextView) include1.findViewById(R.id.tv_name);
            tvIdcontent = (TextView) include1.findViewById(R.id.tv_content);
            tvIdname.setText(R.string.gjbh);

            tvDurationname = (TextView) include2.findViewById(R.id.tv_name);
            tv_duration = (TextView) include2.findViewById(R.id.tv_content);
            tvDurationname.setText(R.string.cxsj);

            tvQqys = (TextView) include3.findViewById(R.id.tv_name);
            tv_num = (TextView) include3.findViewById(R.id.tv_content);
            tvQqys.setText(R.string.qcys);

            tvBegin = (TextView) include4.findViewById(R.id.tv_name);
            tv_begin = (TextView) include4.findViewById(R.id.tv_content);
            tvBegin.setText(R.string.sccf);

            tvLast = (TextView) include5.findViewById(R.id.tv_name);
            tv_last = (TextView) include5.findViewById(R.id.tv_content);
            tvLast.setText(R.string.gxsj);

            tvValidStatus = (TextView) include6.findViewById(R.id.tv_name);
            tv_validStatus = (TextView) include6.findViewById(R.id.tv_content);
            tvValidStatus.setText(R.string.yxx);

            iv1 = (ImageView) include1.findViewById(R.id.iv);
            iv2 = (ImageView) include2.findViewById(R.id.iv);
            iv3 = (ImageView) include3.findViewById(R.id.iv);
            iv4 = (ImageView) include4.findViewById(R.id.iv);
            iv5 = (ImageView) include5.findViewById(R.id.iv);
            iv6 = (ImageView) include6.findViewById(R.id.iv);
            iv1.setImageResource(R.drawable.alert_gjbh);
            iv2.setImageResource(R.drawable.alert_cxsj);
            iv3.setImageResource(R.drawable.alert_qc);
            iv4.setImageResource(R.drawable.alert_first);
            iv5.setImageResource(R.drawable.alert_gxsj);
            iv6.setImageResource(R.drawable.alert_yxx);
        }


    }

    /**
     * Where the detail leads on: the alert's notes, its compressed alerts and its timeline.
     */
    public interface Callback {
        void showRecord(AlertDTO alertDTO);

        void showCompressed(AlertDTO alertDTO);

        void showTimeLine(AlertDTO alertDTO);
    }
}
