/*
 * A bottom dialog fragment that asks the user to confirm deleting one chat's history. newInstance
 * puts the chat id into the arguments, onCreate reads it back, and onViewCreated wires the delete
 * and cancel buttons. Delete reports the id to the DeleteListener given through setListener before
 * closing; cancel only closes. The listener is kept only in a field, not in the arguments, so it
 * has to be set on each instance that is shown.
 */
package com.zenvora.yxapp.modules.im.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.util.NoDoubleClickListener;

public class ImDelChatHistoryDialog extends BaseBottomDialogFragment {

    TextView tvDel;
    TextView tvCancel;
    private long chatId;
    private DeleteListener listener;

    public interface DeleteListener {
        void onDelete(long chatId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle outlives fragment recreation; without one, chatId stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatId = bundle.getLong("chat_id");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Use this instead of the constructor so the chat id travels in the arguments under "chat_id"
     * and onCreate can restore it.
     */
    public static ImDelChatHistoryDialog newInstance(long chatId) {
        ImDelChatHistoryDialog dialog = new ImDelChatHistoryDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", chatId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside closes the dialog; when the window exists it is pinned to the bottom and
        // uses the dlg_bottom_anim animations.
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
        final View view = inflater.inflate(R.layout.dlg_chat_clean_history, container, false);
        // Fills tvDel and tvCancel before onViewCreated attaches their click handlers.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view) {

        tvDel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The listener is told before dismissDialog, and with no listener set the button
                // still closes the dialog.
                if (listener != null) {
                    listener.onDelete(chatId);
                }
                dismissDialog();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    /**
     * Can be set any time before the tap, because the click handler reads the field when it runs.
     */
    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
