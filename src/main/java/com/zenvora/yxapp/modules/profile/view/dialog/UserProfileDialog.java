/*
 * Shows a bottom sheet with a user's avatar, nickname, gender icon and age, plus report and block
 * actions. initData creates a UserProfilePresenter for the user id and asks it to load the user's
 * info. bindUserInfo then fills the views and attaches the click listeners from the returned bean.
 * Tapping the avatar opens a full-size viewer through a Transferee that is built on first use and
 * destroyed in onStop.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.UserInfoBean;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.profile.activity.UserReportActivity;
import com.zenvora.yxapp.user.presenter.UserProfilePresenter;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

public class UserProfileDialog extends BaseBottomSheetDialog {


    ImageView ivAvatar;
    ImageView ivGender;
    TextView tvNickname;
    TextView tvInfo;
    ImageView ivBlack;
    RelativeLayout rlBlack;
    ImageView ivReport;
    RelativeLayout rlReport;
    RelativeLayout rlUserInfo;

    private long userId;
    private UserProfilePresenter presenter;
    private String imId;
    /**
     * Created lazily by the avatar listener and released in onStop; it is null whenever no viewer
     * exists.
     */
    private Transferee transferee;

    public UserProfileDialog(Context context, long userId, String imId) {
        super(context);
        this.userId = userId;
        this.imId = imId;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the field after destroying it means the next avatar tap builds a fresh viewer.
        TransfereeHelper.destroyTransferee(transferee);
        transferee = null;
    }

    @Override
    public void initData() {
        presenter = new UserProfilePresenter(context, userId);
        presenter.attachView(this);
        presenter.loadUserInfo();
    }

    @Override
    public void initView() {
        View view = View.inflate(context, R.layout.dlg_user_profile, null);
        super.setContentView(view);
        ButterKnife.bind(this, view);
    }

    /**
     * If bean or its user is null, nothing is shown and the report and block rows get no
     * listeners, so tapping them does nothing.
     */
    public void bindUserInfo(final UserInfoBean.DataBean bean) {
        if (bean != null && bean.getUser() != null) {
            // avatar is final so the click listener below can show the same URL that was loaded.
            final String avatar = bean.getUser().getAvatar();
            GlideUtils.loadAvatar(context, avatar, ivAvatar);
            tvNickname.setText(bean.getUser().getDisplayName());
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (transferee == null) {
                      transferee = TransfereeHelper.createTransferee(context);
                  }
                  TransfereeHelper.showDetailForUrl(transferee, avatar, ivAvatar);
                }
            });
            final SpannableBuilder spannableBuilder = new SpannableBuilder();
            // Gender 1 selects the male icon and 2 the female one; any other value leaves ivGender
            // as the layout set it.
            if (bean.getUser().getGender() == 1) {
                ivGender.setImageResource(R.drawable.ic_male_border);
            } else if (bean.getUser().getGender() == 2) {
                ivGender.setImageResource(R.drawable.ic_female_border);
            }
            // The age from the bean is formatted with R.string.regist_age_value and is the only
            // text added to tvInfo.
            spannableBuilder.appendText(getContext().getString(R.string.regist_age_value, bean.getAge()));
            tvInfo.setText(spannableBuilder);
            rlReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileDialog.this.dismiss();
                    if(context!=null){
                        Intent intent = new Intent(context, UserReportActivity.class);
                        intent.putExtra("report_type", 1);
                        // The report target is the uid from the loaded bean, not the userId passed
                        // to the constructor.
                        intent.putExtra("report_target", String.valueOf(bean.getUser().getUid()));
                        intent.putExtra("report_name", bean.getUser().getDisplayName());
                        context.startActivity(intent);
                    }
                }
            });

            rlBlack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileDialog.this.dismiss();
                    // The block sheet gets the name and uid from the bean and the imId from the
                    // constructor; this dialog is dismissed first.
                    new UserBlackDlg(context, bean.getUser().getDisplayName(), String.valueOf(bean.getUser().getUid()), imId).show();
                }
            });
        }
    }

}
