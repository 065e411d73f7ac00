/*
 * A bottom sheet with report and save-image actions for one image. The constructors chain, each
 * adding one setting to the shorter one: image path, report visibility, target id, then media
 * type. initContentView inflates the layout, binds it and sets which options show. Taps on both
 * options come in through onViewClickListener, which the binding calls with the tapped view.
 */
package com.zenvora.yxapp.modules.im.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;
import com.zenvora.yxapp.image.GlideUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * @description: 操作图片弹窗
 */
public class OperateImageDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    TextView mTvReport;
    TextView mTvImage;
    private String imagePath;
    private boolean showReport;
    /**
     * Stays 0 unless a constructor taking targetId is used, and a report then sends "0" as the id.
     */
    private long targetId;
    private int mediaType;

    public OperateImageDialog(Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
    }

    public OperateImageDialog(Context context, String imagePath, boolean showReport) {
        this(context, imagePath);
        this.showReport = showReport;
    }

    public OperateImageDialog(Context context, String imagePath, long targetId, boolean showReport) {
        this(context, imagePath, showReport);
        this.targetId = targetId;
    }

    public OperateImageDialog(Context context, String imagePath, long targetId, boolean showReport, int mediaType) {
        this(context, imagePath, targetId, showReport);
        this.mediaType = mediaType;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initContentView() {
        View view = View.inflate(mContext, R.layout.dia_operate_iv, null);
        super.setContentView(view);
        ButterKnife.bind(this, view);
        //数据显示
        mTvReport.setVisibility(showReport ? View.VISIBLE : View.GONE);
        // Media type 8 hides the save option; any other value, including the default 0, shows it.
        mTvImage.setVisibility(mediaType == 8 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {

    }

    public void onViewClickListener(View view) {
        switch (view.getId()) {
            case R.id.tv_report:
                // Opens UserReportDlg with the value 2 and the target id as a string, then closes
                // this sheet.
                UserReportDlg userReportDlg = new UserReportDlg(mContext, 2, String.valueOf(targetId), "");
                userReportDlg.show();
                dismiss();
                break;
            case R.id.tv_save_img:
                //保存图片到相册
                Activity activity = AppContext.getInstance().getCurrentActivity();
                if (activity != null) {
                    new RxPermissions(activity)
                            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(permission -> {
                                // requestEach emits one result per requested permission, here
                                // exactly one. The image is saved and the sheet closed only when
                                // it is granted; a denial leaves the sheet open.
                                if (permission.granted) {
                                    GlideUtils.saveImageToGallery(imagePath, mContext.getApplicationContext());
                                    dismiss();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }
}
