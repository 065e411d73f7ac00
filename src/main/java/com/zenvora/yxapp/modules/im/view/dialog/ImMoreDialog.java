/*
 * A bottom dialog fragment offering actions for one chat: delete, and, when enabled, pin or unpin.
 * newInstance stores the chat id, the current pin state and whether to show the pin row in the
 * arguments. onCreate restores them, and onViewCreated uses them to set the pin row's visibility,
 * icon and text. Each choice reports the chat id to the OperateListener and then closes the
 * dialog. onDestroyView clears the listener, so a recreated view needs setListener called again.
 */
package com.zenvora.yxapp.modules.im.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.util.NoDoubleClickListener;

public class ImMoreDialog extends BaseBottomDialogFragment {

    LinearLayout mDeleteLl; // 删除聊天记录
    LinearLayout mTopContainerLl; // 置顶/取消置顶
    ImageView mTopIv; // 图片
    TextView mTopTextTv; // 内容
    private long chatId;
    private OperateListener listener;
    /**
     * The pin state as passed in; the dialog never changes it, so it always matches the label the
     * user sees.
     */
    private boolean topStatus = false; // 是否置顶
    private boolean showTop = false; // 是否显示置顶

    public interface OperateListener {
        void onUnstick(long chatId);

        void onDelete(long chatId);

        void onStick(long chatId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatId = bundle.getLong("chat_id");
            topStatus = bundle.getBoolean("top_status", false);
            // Missing keys default to false, which hides the pin row and treats the chat as not
            // pinned.
            showTop = bundle.getBoolean("show_top", false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone, taps can no longer reach the caller, and the dialog stops holding
        // a reference to it.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static ImMoreDialog newInstance(long chatId, boolean isTop, boolean showTop) {
        ImMoreDialog dialog = new ImMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", chatId);
        bundle.putBoolean("top_status", isTop);
        bundle.putBoolean("show_top", showTop);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_operate_chat_layout, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view) {
        // 显示置顶
        mTopContainerLl.setVisibility(showTop ? View.VISIBLE : View.GONE);
        // When topStatus is true the row shows the revert icon and the cancel-stick text; when
        // false, the stick icon and text.
        mTopIv.setImageResource(topStatus ? R.drawable.icon_revert_top_chat : R.drawable.icon_stick_chat_list);
        mTopTextTv.setText(topStatus ? R.string.text_cancel_stick_chat : R.string.text_stick_chat_list);

        mDeleteLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onDelete(chatId);
                }
                dismissDialog();
            }
        });
        mTopContainerLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    // The call matches the shown label: a pinned chat gets onUnstick, any other
                    // gets onStick. With no listener the dialog still closes.
                    if (topStatus) {
                        listener.onUnstick(chatId);
                    } else {
                        listener.onStick(chatId);
                    }
                }
                dismissDialog();
            }
        });

    }


    public void setListener(OperateListener listener) {
        this.listener = listener;
    }
}
