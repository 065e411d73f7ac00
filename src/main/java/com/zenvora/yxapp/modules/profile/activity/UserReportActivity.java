/*
 * Builds a screen for reporting a target: the intent supplies the report type and target id, a
 * three-column grid picks one violation reason, a four-column grid holds picked photos, and an
 * edit field takes free text. initView binds the views and creates the adapters and the preview
 * helper, and initData then fills the reason grid, so initData needs initView to have run first.
 * Submitting passes the chosen reason to the presenter, either directly when no photo is picked or
 * through an image upload otherwise. The loading dialog, toasts and finish react to the
 * presenter's outcome.
 */
package com.zenvora.yxapp.modules.profile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ViolationTypeBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.user.presenter.UserReportPresenter;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.profile.adapter.ViolaitonPicAdapter;
import com.zenvora.yxapp.modules.profile.adapter.ViolationTypeAdapter;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;
import com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener;
import com.zenvora.yxapp.widget.recycleview.decoration.SpaceItemDecoration4;

import java.util.ArrayList;
import java.util.List;

public class UserReportActivity extends BaseActivity {
    TextView mTvTitle;
    TextView mTvRightText;
    ImageView mIvBack;

    RecyclerView mRvViolation;
    RecyclerView mRvPic;
    AppCompatEditText mEdtViolation;
    Context context;
    /**
     * 举报类型
     */
    private int reportType;
    /**
     * 被举报对象ID
     */
    private String reportTarget;

    /**
     * Reason code of the tapped violation cell. It is 0 until a tap, but submit stays disabled
     * until a cell is tapped.
     */
    private int selectedReasonType;

    /**
     * Created on the first show and reused for every later show and dismiss.
     */
    ProgressDialog progressDialog;
    private UserReportPresenter presenter;

    /**
     * Preview helper built in initView and released in onFinishing.
     */
    private Transferee transferee;
    private ViolationTypeAdapter violationAdapter;

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to type 1 when the extra is absent.
            reportType = intent.getIntExtra("report_type", 1);
            /**
             * 被举报对象昵称（未使用）
             */
            intent.getStringExtra("report_name");
            /**
             * 被举报对象ID
             */
            reportTarget = intent.getStringExtra("report_target");
        }

        // The presenter gets this activity both as its constructor argument and as its attached
        // view.
        presenter = new UserReportPresenter(this);
        presenter.attachView(this);
        final List<ViolationTypeBean> violationList = new ArrayList<>();
        String[] violationArrays = getResources().getStringArray(R.array.array_violation);
        for (int i = 0; i < violationArrays.length; ++i) {
            ViolationTypeBean bean = new ViolationTypeBean();
            bean.setSelectd(false);
            // Each string maps to reason code i + 1 except the last, which maps to 0; with four
            // strings the codes are 1, 2, 3, 0.
            if (i == violationArrays.length - 1) {
                bean.setReasonType(0);
            } else {
                bean.setReasonType(i + 1);
            }
            bean.setViolationContent(violationArrays[i]);
            violationList.add(bean);
        }
        // violationAdapter is created in initViolationList during initView; initData relies on
        // that order.
        violationAdapter.setData(violationList);
        violationAdapter.setItemClickListener(new ViolationTypeAdapter.ViolationTypeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Walks every reason so only the tapped one ends up selected, in both the bean
                // flags and the grid's cells; the tap also enables the submit text.
                for (int i = 0; i < violationList.size(); ++i) {
                    ViolationTypeBean be = violationList.get(i);
                    if (i == position) {
                        selectedReasonType = be.getReasonType();
                        view.setSelected(true);
                        be.setSelectd(true);
                        mTvRightText.setEnabled(true);
                    } else {
                        mRvViolation.getChildAt(i).setSelected(false);
                        be.setSelectd(false);
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        // The layout has to be set before ButterKnife.bind so the binder can find the required
        // views, and the title bar and list setup below use the bound fields.
        setContentView(R.layout.activity_user_report);
        context = this;
        StatusBarUtils.makeStatusBarTransparent(this);
        ButterKnife.bind(this);
        initTitleBar();
        initViolationList();
        initPicList();
        transferee = TransfereeHelper.createTransferee(this);
    }

    @Override
    public void onFinishing() {
        // Releases the preview helper and drops the reference so it is not reused afterwards.
        TransfereeHelper.destroyTransferee(transferee);
        transferee = null;
    }

    /**
     * A destroy without finishing (a configuration change) skips onFinishing, which only
     * releases; it runs here then.
     */
    @Override
    public void releaseResources() {
        if (!isFinishing()) {
            onFinishing();
        }
    }

    public String getReasonText() {
        // Free text typed by the user, possibly empty.
        return mEdtViolation.getText().toString();
    }

    public String getTargetId() {
        return reportTarget;
    }

    public int getTargetType() {
        return reportType;
    }

    /**
     * 举报成功
     */
    public void onReportSuccess() {
        // Hides the loading dialog before the toast and finish.
        setLoading(false);
        ToastUtils.showToast(context.getString(R.string.report_success));
        finish();
    }

    /**
     * 初始化 选择违规照片列表
     */
    private void initPicList() {
        mRvPic.setHasFixedSize(true);
        mRvPic.setNestedScrollingEnabled(false);
        // Photos are laid out four per row.
        mRvPic.setLayoutManager(new GridLayoutManager(this, 4));

        final ViolaitonPicAdapter adapter = new ViolaitonPicAdapter(this, 4);
        mRvPic.setAdapter(adapter);
        // This one list is shared by the adapter, the picker callback, the preview and submission,
        // so every addition or removal here is what the grid shows and what gets uploaded.
        mediaList = new ArrayList<>();
        adapter.setPicList(mediaList);
        adapter.setAddClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The picker limit is four minus the photos already chosen; for example, one
                // chosen photo lets the user pick three more.
                RxGalleryFinalManage.openCameraAndImage(UserReportActivity.this, false, 4 - mediaList.size(), new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        if (imageMultipleResultEvent != null) {
                            // Picked photos are appended after the existing ones, and the whole
                            // grid is refreshed.
                            mediaList.addAll(imageMultipleResultEvent.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // Tapping a photo opens the preview at that index, and tapping its delete icon
                // removes that entry from the shared list and animates the removal.
                adapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (view.getId()) {
                            case R.id.iv_pic:
                                showImagePreview(view, position);
                                break;
                            case R.id.iv_del:
                                mediaList.remove(position);
                                adapter.notifyItemRemoved(position);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化 违规类型列表
     */
    private void initViolationList() {
        mRvViolation.setHasFixedSize(true);
        mRvViolation.setNestedScrollingEnabled(false);
        // Reason cells get a spacing of 10 between them, three per row.
        mRvViolation.addItemDecoration(new SpaceItemDecoration4(10));
        mRvViolation.setLayoutManager(new GridLayoutManager(this, 3));

        violationAdapter = new ViolationTypeAdapter(this);
        mRvViolation.setAdapter(violationAdapter);

    }

    private void initTitleBar() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvRightText.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.activity_report_title));
        mTvRightText.setText(getString(R.string.str_submit));
        // Submit starts disabled, and the reason grid's click handler enables it.
        mTvRightText.setEnabled(false);
    }

    public void onViewClickLsitener(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // With no photos, the report goes straight to the presenter with a null image
                // argument; otherwise the photos are uploaded together with the reason code.
                if (mediaList == null || mediaList.size() < 1) {
                    presenter.submitReport(selectedReasonType, null);
                } else {
                    presenter.uploadImages(selectedReasonType, mediaList);
                }
                break;
        }
    }

    private List<MediaBean> mediaList;

    private void showImagePreview(View view, int position) {
        // Original paths are collected in list order, so position points to the same photo in the
        // preview.
        List<String> imageList = new ArrayList<>();
        if (mediaList != null) {
            for (MediaBean item : mediaList) {
                imageList.add(item.getOriginalPath());
            }
        }
        TransfereeHelper.showDetailForUrl(transferee, position, imageList, (ImageView) view);
    }

    public void setLoading(boolean show) {
        // Skipped while finishing, or before initView has set context.
        if (!isFinishing() && null != context) {
            showLoadingDialog(show, context.getString(R.string.activity_reporting), false);
        }
    }

    public void showLoadingDialog(boolean show, String message, boolean cancelable) {
        if (!isFinishing() && null != context) {
            if (!show) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // The spinner style and cancelable flag are applied only when the dialog is
                // created; later calls change only the message and the visibility.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // requestWindowFeature has to run before the dialog is first shown, so it sits
                    // in the creation branch.
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    progressDialog.setCancelable(cancelable);
                }
                progressDialog.setMessage(message);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

    }

    public void showError(String message) {
        setLoading(false);
        // A null or empty message falls back to the generic failure string.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToastRes(R.string.report_failed);
        } else {
            ToastUtils.showToast(message);
        }
    }
}
