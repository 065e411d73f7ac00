/*
 * Lets the user pick a reason to report a user or a piece of content. The constructor stores the
 * report type, target id and name. initData builds a UserReportDlgPresenter from the type and id,
 * chooses the title by type and registers the dialog itself as the click listener for the six
 * reasons and cancel. A reason click sends its code through the presenter, shows the success toast
 * and closes the sheet.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.user.presenter.UserReportDlgPresenter;
import com.zenvora.yxapp.util.ToastUtils;

public class UserReportDlg extends BaseBottomSheetDialog implements View.OnClickListener {


    TextView tvTitle;
    TextView tvPolitical;
    TextView tvSex;
    TextView tvAd;
    TextView tvHarass;
    TextView tvFraud;
    TextView tvOther;
    TextView tvCancel;
    /**
     * Chooses the title in initData and is passed to the presenter; 1 is the only value whose
     * title includes targetName.
     */
    private int reportType;
    private String targetId;
    private String targetName;
    private UserReportDlgPresenter reportPresenter;

    public UserReportDlg(Context context, int type, String id, String name) {
        super(context);
        this.reportType = type;
        this.targetId = id;
        this.targetName = name;
    }

    @Override
    public void initData() {
        reportPresenter = new UserReportDlgPresenter(reportType, targetId);
        reportPresenter.attachView(this);

        // Types 2 and 3 share the timeline title, and 5 and 6 share the media title; any other
        // type leaves tvTitle as the layout set it.
        if (reportType == 1) {
            tvTitle.setText(context.getString(R.string.report_dlg_title, targetName));
        } else if (reportType == 2) {
            tvTitle.setText(context.getString(R.string.report_dlg_timeline_title));
        } else if (reportType == 3) {
            tvTitle.setText(context.getString(R.string.report_dlg_timeline_title));
        } else if (reportType == 4) {
            tvTitle.setText(context.getString(R.string.report_dlg_topic_title));
        } else if (reportType == 5) {
            tvTitle.setText(context.getString(R.string.report_dlg_media_title));
        } else if (reportType == 6) {
            tvTitle.setText(context.getString(R.string.report_dlg_media_title));
        }
        tvPolitical.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvAd.setOnClickListener(this);
        tvHarass.setOnClickListener(this);
        tvFraud.setOnClickListener(this);
        tvOther.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void initView() {
        View view = View.inflate(context, R.layout.dlg_report, null);
        super.setContentView(view);
        ButterKnife.bind(this, view);
    }


    @Override
    public void onClick(View v) {
        // Only the seven views registered in initData call this, so every id that reaches the
        // switch has a case.
        switch (v.getId()) {
            case R.id.tv_political:
                reportPresenter.submitReport(1);
                ToastUtils.showText(context.getString(R.string.report_success));
                dismiss();
                break;
            case R.id.tv_sex:
                reportPresenter.submitReport(2);
                ToastUtils.showText(context.getString(R.string.report_success));
                dismiss();
                break;
            case R.id.tv_ad:
                reportPresenter.submitReport(3);
                ToastUtils.showText(context.getString(R.string.report_success));
                dismiss();
                break;
            case R.id.tv_harass:
                reportPresenter.submitReport(4);
                ToastUtils.showText(context.getString(R.string.report_success));
                dismiss();
                break;
            case R.id.tv_fraud:
                reportPresenter.submitReport(5);
                ToastUtils.showText(context.getString(R.string.report_success));
                dismiss();
                break;
            case R.id.tv_other:
                reportPresenter.submitReport(0);
                ToastUtils.showText(context.getString(R.string.report_success));
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
