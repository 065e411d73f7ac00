/*
 * A dialog fragment that shows the update title and description with a start button and a close
 * icon. newInstance packs the values into the arguments Bundle, and onCreate reads them back, so
 * they survive the fragment being recreated. updateType 1 marks a forced update, which also
 * swallows Back and Escape, while other types can be dismissed. Every dismissal reaches
 * listener.onDismissed, and the start button calls onUpdateClick only when a network is available.
 * The listener is a plain field set after construction, so a system-recreated fragment starts with
 * it null.
 */
package com.zenvora.yxapp.modules.versionupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.base.BaseDialogFragment;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.ToastUtils;

public class VersionUpdateDialog extends BaseDialogFragment {
    private String title;
    private String content;
    private String version;
    private int updateType;
    private UpdateListener listener;
    @BindView(R.id.update_iv_close)
    ImageView updateIvClose;
    @BindView(R.id.update_sv)
    ScrollView updateSv;
    @BindView(R.id.update_tv_title)
    TextView updateTvTitle;
    @BindView(R.id.update_tv_desc)
    TextView updateTvDesc;
    @BindView(R.id.update_tv_start)
    TextView updateTvStart;
    /**
     * The close icon dismisses the dialog. The start button shows a toast and stops when there is
     * no network, so the listener is not called offline.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.update_iv_close:
                    dismissDialog();
                    break;
                case R.id.update_tv_start:
                    if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                        ToastUtils.showToast(mContext.getString(R.string.s_no_available_network));
                        return;
                    }
                    if (listener != null) {
                        listener.onUpdateClick();
                    }
                    break;

            }
        }
    };

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Dialog dialog = obtainDialog();
        if (dialog == null)
            return;
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both keys so the framework never cancels the dialog itself.
                // Only non-forced types dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (updateType != 1) {
                        dismissDialog();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults, and updateType 0 behaves as an
        // optional update.
        Bundle data = getArguments();
        if (data != null) {
            title = data.getString("update_title");
            content = data.getString("update_content");
            version = data.getString("update_version");
            updateType = data.getInt("update_type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixes the width at 300dp while the height follows the content. This is applied on every
        // start.
        setDialogSize(DensityUtils.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static VersionUpdateDialog newInstance(String title, String content, String version, int updateType) {
        VersionUpdateDialog fragment = new VersionUpdateDialog();
        Bundle args = new Bundle();
        args.putString("update_title", title);
        args.putString("update_content", content);
        args.putString("update_version", version);
        args.putInt("update_type", updateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = super.createDialog(savedInstanceState);
        // Prevents outside taps from closing the dialog, so dismissal goes only through the close
        // icon or the key handler.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_update_version, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view) {
        // Only a warning; the dialog still shows, and the start button checks the network again.
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.s_no_available_network);
        }
        String title = "";
        // An empty or null title falls back to the version string, so the header still shows
        // something.
        if (TextUtils.isEmpty(this.title)) {
            title = version;
        } else {
            title = this.title;
        }
        updateTvTitle.setText(title);
        updateTvDesc.setText(this.content);
        updateTvStart.setOnClickListener(clickListener);
        updateIvClose.setOnClickListener(clickListener);
        // Only type 0 shows the close icon, and any other value hides it. The key handler,
        // however, blocks dismissal only for 1.
        if (updateType == 0) {
            updateIvClose.setVisibility(View.VISIBLE);
        } else {
            updateIvClose.setVisibility(View.GONE);
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onDismissed();


        void onUpdateClick();
    }
}
