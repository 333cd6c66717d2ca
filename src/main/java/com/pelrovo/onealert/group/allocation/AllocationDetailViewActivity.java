/*
 * Shows one allocation passed in the launching intent: its triggers become a header above the
 * list, and its policies fill the list. initView reads the AllocationDTO from the
 * "ARGS_ALLOCATION_DETAIL" extra, sets the title from its description, builds the trigger header,
 * and then hands the policies to executeOnLoadDataSuccess. Swipe refresh is disabled and
 * requestDataIfViewCreated returns false, so the only data this screen fills in comes from the
 * intent. Item clicks do nothing.
 */
package com.pelrovo.onealert.group.allocation;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.allocation.adapter.AllocationDetailAdapter;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListActivity;
import com.pelrovo.onealert.group.widget.CenteredImageSpan;
import com.pelrovo.onealert.model.dto.AllocationDTO;
import com.pelrovo.onealert.model.dto.PolicyDTO;
import com.pelrovo.onealert.model.dto.TriggerDTO;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.List;

public class AllocationDetailViewActivity extends BaseListActivity<PolicyDTO> {
    private LinearLayout headerContainer;

    @Override
    protected ListBaseAdapter<PolicyDTO> getListAdapter() {
        return new AllocationDetailAdapter(getResources());
    }

    @Override
    public void initView() {
        super.initView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setEnabled(false);
        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the policies. Its container receives the trigger views.
        LinearLayout header = (LinearLayout)mInflater.inflate(R.layout.view_allocation_detail_header, null, false);
        headerContainer =  (LinearLayout)header.findViewById(R.id.container);
        mListView.addHeaderView(header);
        Intent intent = getIntent();
        AllocationDTO data  = (AllocationDTO)intent.getSerializableExtra("ARGS_ALLOCATION_DETAIL");
        String title  = data.description;
        // A null description keeps the default title.
        if(title != null){
            UIHelper.setCustomTitle(this,title);
        }
        if(headerContainer != null) headerContainer.removeAllViews();
        List<TriggerDTO>triggeres = data.triggers;
        // Each trigger becomes one TextView, and every trigger after the first is preceded by its
        // own TextView holding an "or" icon. Triggers A and B therefore show as A, or-icon, B.
        if (triggeres!= null && triggeres.size() > 0){
            for(TriggerDTO exp:data.triggers){
                if(data.triggers.indexOf(exp) > 0){
                    Spannable span = new SpannableString(" ");
                    span.setSpan(new ImageSpan(this,R.drawable.ic_or),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView textView = new TextView(this);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                    textView.setText(span);
                    headerContainer.addView(textView);
                }
                // Within a trigger, each expression is its key, condition and value titles
                // concatenated. Operators and field keys are then swapped for localized strings,
                // with an "and" icon between expressions.
                CharSequence formattedExpList = "";
                for(TriggerDTO.ExpsEntity exps :exp.getExps()){
                    String singelExp = exps.getTagKeyTitle()+exps.getConditionTitle()+exps.getTagValueTitle();
                    if(exp.getExps().indexOf(exps) == 0){
                        formattedExpList = TextUtils.concat(formattedExpList, singelExp);
                        // toString drops spans. That does no harm here because this is the first
                        // expression and no icon has been added yet. Later expressions are
                        // replaced on their own string, so earlier icons stay.
                        formattedExpList = formattedExpList.toString().replace("=", getString(R.string.equal)).replace("≠",getString(R.string.not_equal))
                                .replace("priority",getString(R.string.priority)).replace("alarmContent",getString(R.string.gjnr)).replace("host",getString(R.string.zj))
                                .replace("alarmObject",getString(R.string.gjdx)).replace("entityName",getString(R.string.gjdx)).replace("service",getString(R.string.fw))
                                .replace("应用",getString(R.string.app));
                    }else {
                        Spannable span = new SpannableString(" ");
                        span.setSpan(new CenteredImageSpan(this,R.drawable.ic_and),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        formattedExpList = TextUtils.concat(formattedExpList,span,singelExp.toString().replace("=", getString(R.string.equal)).replace("≠",getString(R.string.not_equal))
                                .replace("priority",getString(R.string.priority)).replace("alarmContent",getString(R.string.gjnr)).replace("host",getString(R.string.zj))
                                .replace("alarmObject",getString(R.string.gjdx)).replace("entityName",getString(R.string.gjdx)).replace("service",getString(R.string.fw))
                                .replace("应用",getString(R.string.app)));
                    }
                }
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                textView.setText(formattedExpList);
                // String.equals matches only while formattedExpList is still a String, which is
                // the case for a trigger with exactly one expression. A match shows the
                // appequalall text instead.
                if(getString(R.string.appequal).equals(formattedExpList)){
                    textView.setText(getString(R.string.appequalall));
                }
                if(headerContainer != null) headerContainer.addView(textView);
            }
        }
        List<PolicyDTO> items  = data.policies;
        // Policies go to the list straight from the intent, with no request.
        executeOnLoadDataSuccess(items);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alert_detail_layout;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected boolean requestDataIfViewCreated() {
        return false;
    }
}
