/*
 * Shows a summary row for each of five message categories, each with a title, a short time and an
 * image that can carry a count badge. In onResume, for a logged-in user, the fragment asks
 * accountViewModel for the message sums. The answer comes back to onSuccess, which updates every
 * category by the same rule. Tapping a row opens the mail list for that category's key. The
 * @BindView fields are filled by MailFragment_ViewBinding.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.setting.viewmodel.AccountViewModel;
import com.pelrovo.onealert.group.widget.badgelibrary.BadgeViewPro;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.MailDTO;
import com.pelrovo.onealert.model.util.UIHelper;

public class MailFragment extends BaseFragment implements RequestCallBack<MailDTO>, View.OnClickListener {
    /**
     * 产品
     */
    @BindView(R.id.rl_cp)
    RelativeLayout rl_cp;
    /**
     * 运维
     */
    @BindView(R.id.rl_yw)
    RelativeLayout rl_yw;
    /***
     *活动
     ***/
    @BindView(R.id.rl_hd)
    RelativeLayout rl_hd;
    /***
     *财务
     ***/
    @BindView(R.id.rl_cw)
    RelativeLayout rl_cw;
    /**
     * 其他
     **/
    @BindView(R.id.rl_qt)
    RelativeLayout rl_qt;
    /**
     * Reports to this fragment, so message sums arrive in onSuccess; the failure and finish
     * callbacks below are empty.
     */
    private AccountViewModel accountViewModel = new AccountViewModel<>(this, MailDTO.class);


    @BindView(R.id.tv_content_cp)
    TextView tv_content_cp;
    @BindView(R.id.tv_content_yw)
    TextView tv_content_yw;
    @BindView(R.id.tv_content_hd)
    TextView tv_content_hd;
    @BindView(R.id.tv_content_cw)
    TextView tv_content_cw;
    @BindView(R.id.tv_content_qt)
    TextView tv_content_qt;


    @BindView(R.id.tv_time_cp)
    TextView tv_time_cp;
    @BindView(R.id.tv_time_yw)
    TextView tv_time_yw;
    @BindView(R.id.tv_time_hd)
    TextView tv_time_hd;
    @BindView(R.id.tv_time_cw)
    TextView tv_time_cw;
    @BindView(R.id.tv_time_qt)
    TextView tv_time_qt;

    @BindView(R.id.iv_cp)
    ImageView iv_cp;
    @BindView(R.id.iv_yw)
    ImageView iv_yw;
    @BindView(R.id.iv_hd)
    ImageView iv_hd;
    @BindView(R.id.iv_cw)
    ImageView iv_cw;
    @BindView(R.id.iv_qt)
    ImageView iv_qt;

    /**
     * Badges for the five images, in the order cp, yw, hd, cw, qt; each one is created anew
     * whenever its category has a positive count.
     */
    BadgeViewPro bv1, bv2, bv3, bv4, bv5;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mail;
    }

    @Override
    public void onSuccess(MailDTO response) {
        if (response != null) {
            // Nothing changes unless the response is non-null and marked successful, so a failed
            // answer leaves the values shown last.
            if (response.success) {
                // All five blocks follow one rule. A positive count, e.g. 3, puts a badge reading
                // "3" at text size 10 on the image and shows the title and the short time. Zero or
                // less removes what sits beside the image, blanks the time and shows the
                // R.string.wu text.
                if (response.productNum > 0) {
                    bv1 = new BadgeViewPro(getActivity());
                    bv1.setStrText(response.productNum + "").setStrSize(10).setTargetView(iv_cp);
                    tv_content_cp.setText(response.productTitle);
                    tv_time_cp.setText(getTime(response.productTime));
                } else {
                    removeChild(iv_cp);
                    tv_time_cp.setText("");
                    tv_content_cp.setText(getString(R.string.wu));
                }
                if (response.operationNum > 0) {
                    bv2 = new BadgeViewPro(getActivity());
                    bv2.setStrText(response.operationNum + "").setStrSize(10).setTargetView(iv_yw);
                    tv_content_yw.setText(response.operationTitle);
                    tv_time_yw.setText(getTime(response.operationTime));
                } else {
                    removeChild(iv_yw);
                    tv_time_yw.setText("");
                    tv_content_yw.setText(getString(R.string.wu));
                }
                if (response.activityNum > 0) {
                    bv3 = new BadgeViewPro(getActivity());
                    bv3.setStrText(response.activityNum + "").setStrSize(10).setTargetView(iv_hd);
                    tv_content_hd.setText(response.activityTitle);
                    tv_time_hd.setText(getTime(response.activityTime));
                } else {
                    removeChild(iv_hd);
                    tv_time_hd.setText("");
                    tv_content_hd.setText(getString(R.string.wu));
                }
                if (response.expenseNum > 0) {
                    bv4 = new BadgeViewPro(getActivity());
                    bv4.setStrText(response.expenseNum + "").setStrSize(10).setTargetView(iv_cw);
                    tv_content_cw.setText(response.expenseTitle);
                    tv_time_cw.setText(getTime(response.expenseTime));
                } else {
                    removeChild(iv_cw);
                    tv_time_cw.setText("");
                    tv_content_cw.setText(getString(R.string.wu));
                }
                if (response.otherNum > 0) {
                    bv5 = new BadgeViewPro(getActivity());
                    bv5.setStrText(response.otherNum + "").setStrSize(10).setTargetView(iv_qt);
                    tv_content_qt.setText(response.otherTitle);
                    tv_time_qt.setText(getTime(response.otherTime));
                } else {
                    removeChild(iv_qt);
                    tv_time_qt.setText("");
                    tv_content_qt.setText(getString(R.string.wu));
                }
            }

        }
    }

    /**
     * Keeps only the given view in its parent. When the parent is a FrameLayout, every child is
     * removed and the view is added back at the index it had; any other parent is left unchanged.
     * The view must have a parent, since the cast and indexOfChild run first.
     */
    public void removeChild(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int pos = parent.indexOfChild(view);
        if (parent instanceof FrameLayout) {
            parent.removeAllViews();
            parent.addView(view, pos);
        }
    }

    /**
     * Returns characters 5 to 9 of the time text, e.g. "MM-dd" from a value shaped "yyyy-MM-dd
     * HH:mm". Null gives an empty string, and a text shorter than ten characters makes substring
     * throw.
     */
    public String getTime(String work_time) {
        if (work_time == null) {
            return "";
        } else {
            return work_time.substring(5, 10);
        }
    }

    @Override
    public void onFailure(String errorMessage) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void initData() {
        // One listener serves all five rows; onClick tells them apart by view id.
        rl_cp.setOnClickListener(this);
        rl_yw.setOnClickListener(this);
        rl_hd.setOnClickListener(this);
        rl_cw.setOnClickListener(this);
        rl_qt.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user causes no request, so the rows keep what they last showed; the user
        // object is then checked for null before its user field is read.
        if (!AppContext.getLogin()) return;
        if (AppContext.getUser_2() != null) {
            accountViewModel.getMessageSum(AppContext.getUser_2().user);
        }

    }

    @Override
    public void onClick(View v) {
        // Each row opens the mail list with a fixed category key; ids outside the five rows do
        // nothing.
        switch (v.getId()) {
            case R.id.rl_cp:
                UIHelper.showMailList(getActivity(), "product");
                break;
            case R.id.rl_cw:
                UIHelper.showMailList(getActivity(), "expense");
                break;
            case R.id.rl_hd:
                UIHelper.showMailList(getActivity(), "activity");
                break;
            case R.id.rl_qt:
                UIHelper.showMailList(getActivity(), "other");
                break;
            case R.id.rl_yw:
                UIHelper.showMailList(getActivity(), "operation");
                break;
        }
    }
}
