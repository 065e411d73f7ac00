/*
 * Centered, fixed-width dialog fragment for writing a text post with at most one picked image,
 * which it sends through ReleaseDynamicPresenter. Views are bound in onViewCreated;
 * onActivityCreated then creates the presenter, asks it for timeline info and wires the listeners,
 * so clicks rely on both steps having run. A publish click either uploads the picked image or
 * publishes at once with the stored imagePath; submitDynamic publishes with a path and video
 * passed to it. Back, Escape, outside taps and cancel never close it. A hint label shakes in
 * bursts until the edit field gains focus or the view is destroyed.
 */
package com.zenvora.yxapp.modules.mine.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.CreateTimelineBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.base.BaseDialogFragment;
import com.zenvora.yxapp.modules.mine.view.dialog.presenter.ReleaseDynamicPresenter;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.ImageCropBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.SimpleTextWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseDynamicDialog extends BaseDialogFragment {
    AppCompatEditText mEdtContent;
    TextView mTvEditTips;
    ImageView mIvAvatar;
    LinearLayout mLlReport;
    ImageView mIvReport;
    NestedScrollView mScrollView;
    RelativeLayout mRlTopReport;
    TextView mTvChangeAvatar;
    private ProgressDialog progressDialog;

    /**
     * Holds at most one item, because pickAvatar clears it before adding; while it is non-empty, a
     * publish click uploads instead of publishing.
     */
    private List<MediaBean> selectedMedia = new ArrayList<>();
    /**
     * Image sent with a post: set from the first bindTimeline call and replaced by each
     * submitDynamic call.
     */
    private String imagePath;
    private BaseActivity host;
    /**
     * Set after the first bindTimeline, so later binds replace only the text and keep the image
     * the user sees.
     */
    private boolean initialized;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dlg = super.createDialog(savedInstanceState);
        // setupListeners repeats these settings and also consumes the back key, so only code can
        // close the dialog.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dlg;
    }

    /**
     * Non-null only while the shake runs; stopTipsAnimation nulls it so a second stop does
     * nothing.
     */
    private Animator tipsAnimator;

    private ReleaseDynamicPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_release_dynamic, container, false);
    }

    @Override
    public void initView(View root) {

    }

    /**
     * Shared click handler for the avatar, both publish buttons and ll_change_one, all routed here
     * by the view binding.
     */
    public void onViewClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                pickAvatar();
                break;
            case R.id.ll_report:
            case R.id.rl_top_report:
                // With a picked image only the upload starts here; otherwise the text is published
                // with the current imagePath and a null video.
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    presenter.uploadFile(selectedMedia.get(0).getOriginalPath());
                } else {
                    presenter.publishDynamic(mEdtContent.getText().toString(), imagePath, null);
                }
                // Hidden on either branch so the keyboard does not cover the progress dialog or
                // the result.
                KeyboardUtils.hideSoftInput(mEdtContent);
                break;
            case R.id.ll_change_one:
                // Asks for timeline info again; once initialized is true, bindTimeline replaces
                // only the text, not the image.
                presenter.fetchTimelineInfo();
                break;
        }
    }

    private void pickAvatar() {
        RxGalleryFinalManage.openImageSelectSingle(getActivity(), new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageCropResultEvent) throws Exception {
                // A null result leaves the previous pick and its preview unchanged.
                if (imageCropResultEvent.getResult() != null) {
                    ImageCropBean bean = imageCropResultEvent.getResult();
                    // Clearing first keeps the list at one item, so get(0) in the upload branch is
                    // always the latest pick.
                    selectedMedia.clear();
                    selectedMedia.add(bean);
                    String path = selectedMedia.get(0).getOriginalPath();

                    GlideUtils.loadTransformed(host, path, mIvAvatar, 12);
                    presenter.setMedia(selectedMedia);
                }
            }
        });
    }

    private void setupListeners() {
        Dialog dialog = obtainDialog();
        setDialogCancelable(false);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes both keys, so neither dismisses the dialog; every
                    // other key passes through.
                    return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
                }
            });
        }

        mEdtContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty tests only null or zero length, so text of spaces alone still
                // enables both publish buttons.
                mLlReport.setEnabled(!TextUtils.isEmpty(s));
                mRlTopReport.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        mEdtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus stops the shake for good; only onViewCreated starts it again.
                    stopTipsAnimation();
                }
            }
        });
        mEdtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can scroll either way, the parent scroll view is told not to
                // steal the drag, so the field scrolls its own text.
                if (mEdtContent.canScrollVertically(1) || mEdtContent.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing on ACTION_UP hands later gestures back to the scroll view.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the edit field still handle the touch normally, such as
                // moving the cursor.
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Adjust-resize shrinks the window when the keyboard opens, so the scroll view can still
        // reach the publish buttons.
        obtainDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onViewCreated(root, savedInstanceState);
        // Binding fills the view fields, so it must precede the alpha and animation calls below.
        ButterKnife.bind(this, root);
        // Drawable alpha runs 0 to 255, so 90 leaves the background about 35% opaque.
        mTvChangeAvatar.getBackground().setAlpha(90);
        startTipsAnimation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after binding, so the presenter exists before setupListeners and any
        // click.
        presenter = new ReleaseDynamicPresenter();
        presenter.attachView(this);
        presenter.fetchTimelineInfo();
        setupListeners();
        // The text watcher only reacts to later edits, so the button state is synced once to the
        // text already present.
        mLlReport.setEnabled(!TextUtils.isEmpty(mEdtContent.getText()));
        mRlTopReport.setEnabled(!TextUtils.isEmpty(mEdtContent.getText()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity throws ClassCastException here.
        host = (BaseActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless restart loop so it does not keep running on a destroyed view.
        stopTipsAnimation();
        KeyboardUtils.hideSoftInput(mEdtContent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 310 dp is converted to pixels for the width; -2 is the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        setDialogSize(DensityUtils.dp2px(310.0F), -2);
    }

    public void setLoading(boolean loading) {
        if (isHostFinishing()) {
            return;
        }

        Activity host = this.host;
        if (host != null) {
            // The true cancel flag only takes effect when showProgressDialog first creates the
            // progress dialog.
            showProgressDialog(loading, host.getString(R.string.update_userinfo_ing), true);
        }
    }

    private void startTipsAnimation() {
        final int shift = DensityUtils.dp2px(4.0F);
        // Keyframes 0, -shift, 0, shift, 0 shake the hint 4 dp left, then right, and back to rest.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTvEditTips, "translationX", 0, -shift, 0, shift, 0);
        // One start plus five repeats at 400 ms each gives a 2400 ms burst.
        animator.setRepeatCount(5);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The delay stays on the animator, so every burst after the first waits 3000 ms,
                // and the cycle never ends by itself.
                animation.setStartDelay(3000);
                animation.start();
            }
        });

        tipsAnimator = animator;
        mTvEditTips.setVisibility(View.VISIBLE);
        tipsAnimator.start();
    }

    private void stopTipsAnimation() {
        if (tipsAnimator != null) {
            // Listeners go first because cancel fires onAnimationEnd, which would otherwise
            // restart the shake.
            tipsAnimator.removeAllListeners();
            tipsAnimator.cancel();
            tipsAnimator = null;
        }

        if (mTvEditTips != null) {
            mTvEditTips.setVisibility(View.GONE);
            mTvEditTips.clearAnimation();
        }
    }

    /**
     * Arguments are empty; the dialog gets its content from the presenter instead.
     */
    public static ReleaseDynamicDialog newInstance() {
        Bundle args = new Bundle();
        ReleaseDynamicDialog fragment = new ReleaseDynamicDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns whether anything changed: true only when the top publish bar was visible and is now
     * swapped for the bottom one.
     */
    public boolean hideReportPanel() {
        if (mRlTopReport.getVisibility() == View.VISIBLE) {
            mRlTopReport.setVisibility(View.GONE);
            mLlReport.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public boolean showReportPanel() {
        if (mRlTopReport.getVisibility() != View.VISIBLE) {
            mRlTopReport.setVisibility(View.VISIBLE);
            mLlReport.setVisibility(View.GONE);

            // Posted so the scroll runs after layout includes the newly shown bar; scrolling at
            // once would use the old height.
            mScrollView.post(() -> {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            });
            return true;
        }
        return false;
    }

    public void onUploadFailed() {
        setLoading(false);
        ToastUtils.show(R.string.str_upload_failed);
    }

    /**
     * One progress dialog is reused: the first call creates it and later calls only change its
     * message or show or hide it.
     */
    public void showProgressDialog(boolean show, String msg, boolean cancel) {
        if (isHostFinishing()) {
            return;
        }

        BaseActivity host = this.host;
        if (host != null) {
            if (show) {
                // cancel is read only on creation, so a later call with a different value does not
                // change it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(host);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setCancelable(cancel);
                }
                progressDialog.setMessage(msg);
                // Skips show when already visible, so repeated calls only refresh the message.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * On the first call the image path and avatar come from the bean; every call replaces the
     * text.
     */
    public void bindTimeline(CreateTimelineBean bean) {
        if (!initialized) {
            imagePath = bean.getImage();
            GlideUtils.loadTransformed(host, bean.getImage(), mIvAvatar, 12);
        }
        initialized = true;

        mEdtContent.setText(bean.getContent());
        // Null content counts as empty, so length() is never called on null; otherwise the cursor
        // moves to the end of the text.
        if (!TextUtils.isEmpty(bean.getContent()))
            mEdtContent.setSelection(bean.getContent().length());
    }

    /**
     * Publishes with the given path and video, hiding the progress dialog first.
     */
    public void submitDynamic(String path, String video) {
        setLoading(false);

        // selectedMedia is not cleared, so a later publish click uploads the same image again
        // rather than reusing this path.
        imagePath = path;
        presenter.publishDynamic(mEdtContent.getText().toString(), imagePath, video);
    }
}
