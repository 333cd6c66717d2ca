/*
 * Shows one colleague's contact details and offers email, SMS and dial actions for them. initData
 * takes the UserDTO from the ARGS_USER extra. If that is absent, it reads the member's saved JSON
 * from preferences via a URI whose scheme matches PROFILE_URI. With neither, it finishes before
 * touching any view. onSuccess sorts a StrategyList into trigger, ack and resolve lists, replacing
 * their earlier contents.
 */
package com.pelrovo.onealert.group.member;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.member.viewmodel.StrategyViewModel;
import com.pelrovo.onealert.model.dto.AlertStrategyDTO;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.pelrovo.onealert.model.dto.list.StrategyList;
import com.pelrovo.onealert.model.util.GsonUtils;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看同事详情.
 */
public class MemberDetailViewActivity extends BaseActivity implements RequestCallBack<StrategyList> {
  @BindView(R.id.btn_email)
  ImageButton btn_email;
  @BindView(R.id.btn_message)
  ImageButton btn_message;
  @BindView(R.id.btn_phone)
  ImageButton btn_phone;

  @BindView(R.id.tv_detail_common_email)
  TextView tv_detail_common_email;
  @BindView(R.id.tv_detail_common_phone)
  TextView tv_detail_common_phone;
  @BindView(R.id.tv_detail_common_wechat)
  TextView tv_detail_common_wechat;

  private UserDTO mUserDTO;
  /**
   * Only its scheme is compared in extractUidFromUri; the host part is never checked.
   */
  private static final Uri PROFILE_URI = Uri.parse("onealert://" + "user_detail");
  /**
   * Filled only by onSuccess, with each list holding the strategies of one policy type.
   */
  private List<AlertStrategyDTO> mTriggerList = new ArrayList<>();
  private List<AlertStrategyDTO> mAckList = new ArrayList<>();
  private List<AlertStrategyDTO> mResolveList = new ArrayList<>();

  /**
   * Built with this activity as the callback and with StrategyList.class, the type that onSuccess
   * receives.
   */
  private StrategyViewModel<StrategyList> strategyViewModel = new StrategyViewModel<>(this, StrategyList.class);

  @Override
  protected int getLayoutId() {
    return R.layout.activity_member_detail;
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
  public void initView() {
  }

  @OnClick({R.id.btn_email, R.id.btn_phone, R.id.btn_message})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_email:
        // ACTION_SENDTO with a mailto: URI opens an email app addressed to the user, with the body
        // preset from send_email_bogy.
        Intent intent =
            new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mUserDTO.email));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_email_bogy));
        startActivity(intent);
        break;
      case R.id.btn_phone:
        // ACTION_DIAL only puts the number into the dialer; the user still has to place the call.
        Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mUserDTO.mobile));
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent2);
        break;
      case R.id.btn_message:
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the mobile number as the
        // recipient.
        Intent intent3 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mUserDTO.mobile));
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent3);
        break;
    }
  }

  @Override
  public void initData() {
    super.initData();
    mUserDTO = (UserDTO) getIntent().getSerializableExtra("ARGS_USER");
    if (mUserDTO == null) {
      mUserDTO = extractUidFromUri();
    }
    // finish is called before any view is filled, and return keeps the setText calls below from
    // reading a null user.
    if (mUserDTO == null) {
      finish();
      return;
    }
    UIHelper.setCustomTitle(this, mUserDTO.contactName);
    tv_detail_common_email.setText(mUserDTO.email);
    tv_detail_common_phone.setText(mUserDTO.mobile);
    // The WeChat line shows only whether a wechat value exists, never the value itself.
    tv_detail_common_wechat.setText(mUserDTO.wechat != null ? R.string.member_detail_wechat_bind : R
        .string.member_detail_wechat_unbind);
  }

  @Override
  public void onResume() {
    super.onResume();


  }

  private UserDTO extractUidFromUri() {
    Uri uri = getIntent().getData();
    // Each failed step returns null rather than throwing: no data URI, a different scheme, or no
    // stored member.
    if (uri == null) return null;
    if (!PROFILE_URI.getScheme().equals(uri.getScheme())) return null;
    String username = uri.getQueryParameter("args_user_name");

    String memberStr = PreferenceHelper.readString(this, "OneAlert_member", username, "");
    // readString was given "" as its default, so an equal result is treated as nothing saved under
    // that name.
    if (!memberStr.equals("")) {
      return GsonUtils.jsonToBean(memberStr, UserDTO.class);
    } else {

      return null;
    }

  }


  @Override
  public void onFailure(String msg) {

  }

  @Override
  public void onSuccess(StrategyList strategyList) {
    if (strategyList != null) {
      // Clearing first makes each response replace the previous lists rather than add to them.
      mTriggerList.clear();
      mAckList.clear();
      mResolveList.clear();
      // policyType must be non-null, since equals is called on it. A type other than the three is
      // skipped, so types trigger, ack and other store one trigger and one ack.
      for (AlertStrategyDTO strategyDTO : strategyList.getList()) {
        if (strategyDTO.policyType.equals(
                             "trigger")) {
          mTriggerList.add(strategyDTO);
        }
        if (strategyDTO.policyType.equals(
                             "ack")) {
          mAckList.add(strategyDTO);
        }
        if (strategyDTO.policyType.equals(
                             "resolve")) {
          mResolveList.add(strategyDTO);
        }
      }

    }
  }

  @Override
  public void onFinish() {
    hideWaitDialog();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    strategyViewModel.cancel();
  }
}
