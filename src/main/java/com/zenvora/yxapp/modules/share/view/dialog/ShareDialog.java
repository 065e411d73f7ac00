/*
 * Bottom-anchored share dialog: newInstance packs the share type, target and fallback title, link,
 * text and thumbnail into arguments, and onCreate reads them back into fields. initView attaches a
 * ShareDialogPresenter and wires one no-double-click listener to the three share rows. A tap asks
 * the presenter for share data, using a channel code chosen by the row. shareContent takes a bean
 * and a type, fills any empty bean field from the fallbacks, hands it to ShareUtil and dismisses
 * the dialog. The presenter is detached and dropped in onDestroyView.
 */
package com.zenvora.yxapp.modules.share.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ShareBean;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.share.ShareUtil;
import com.zenvora.yxapp.share.presenter.ShareDialogPresenter;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.modules.base.BaseDialogFragment;

/**
 * 分享dialog
 */
public class ShareDialog extends BaseDialogFragment {


    RelativeLayout shareRlQq;
    RelativeLayout shareRlWechat;
    RelativeLayout shareRlCopy;
    /**
     * Defaults used when no arguments were set; with arguments, a missing "type" key reads back as
     * 0 from getInt.
     */
    private int shareType = 1;
    private String target = "";
    private String title = "";
    private String url = "";
    private String content = "";
    private String thumbnail = "";

    private ShareDialogPresenter sharePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            shareType = args.getInt("type");
            target = args.getString("target", "");
            title = args.getString("title", "");
            url = args.getString("url", "");
            content = args.getString("content", "");
            // The thumbnail is stored under the key "thub", matching newInstance.
            thumbnail = args.getString("thub", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sharePresenter != null) {
            sharePresenter.detachView();
            sharePresenter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start: full width, and a height of 112 dp converted to pixels.
        setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(112.0F));
    }

    public static ShareDialog newInstance(int shareType, String target, String title, String url, String content, String thub) {
        ShareDialog dlg = new ShareDialog();
        Bundle args = new Bundle();
        args.putInt("type", shareType);
        args.putString("target", target);
        args.putString("title", title);
        args.putString("url", url);
        args.putString("content", content);
        args.putString("thub", thub);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = super.createDialog(savedInstanceState);

        // Tapping outside closes the sheet. The window is pinned to the bottom with the slide
        // animation style, guarded because getWindow can return null.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_share, container, false);

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initView(View rootView) {
        // With no network only a toast is added; the presenter and the click listeners are still
        // set, and each tap checks the network again.
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(R.string.s_no_available_network);
        }

        sharePresenter = new ShareDialogPresenter();
        sharePresenter.attachView(this);

        shareRlQq.setOnClickListener(clickListener);
        shareRlWechat.setOnClickListener(clickListener);
        shareRlCopy.setOnClickListener(clickListener);
    }

    /**
     * Field initializer, so the listener exists before initView assigns it to the rows.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                ToastUtils.showToast(context.getString(R.string.s_no_available_network));
                return;
            }
            // The presenter is null after onDestroyView, so late taps do nothing.
            if (sharePresenter == null) return;
            // The row's view id picks the code passed as the third argument: the copy row sends 2
            // and the other two rows send 1 and 0. An unmatched id sends no request.
            switch (v.getId()) {
                case R.id.share_rl_copy:
                    sharePresenter.requestShare(shareType, target, 2);
                    break;
                case R.id.share_rl_qq:
                    sharePresenter.requestShare(shareType, target, 1);
                    break;
                case R.id.share_rl_wechat:
                    sharePresenter.requestShare(shareType, target, 0);
                    break;
            }
        }
    };

    /**
     * Changes the passed bean in place: only empty or null fields take this dialog's fallbacks, so
     * values already in the bean win. For example, a bean with an empty title but a set link keeps
     * its link and gets this dialog's title.
     */
    public void shareContent(ShareBean.DataBean dataBean, int type) {
        if(TextUtils.isEmpty(dataBean.getTitle())){
            dataBean.setTitle(title);
        }
        if(TextUtils.isEmpty(dataBean.getShareUrl())){
            dataBean.setShareUrl(url);
        }
        if(TextUtils.isEmpty(dataBean.getContent())){
            dataBean.setContent(content);
        }
        if(TextUtils.isEmpty(dataBean.getThumbnail())){
            dataBean.setThumbnail(thumbnail);
        }
        ShareUtil.getInstance().share(getActivity(), type, dataBean);
        dismissDialog();
    }
}
