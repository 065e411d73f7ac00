/*
 * Top sheet that shows an avatar, a name, a description and a reply button. Tapping reply reports
 * BUTTON_POSITIVE to replyListener, when one is set, and then dismisses. The views are bound from
 * the content view once it has been created.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.dialog.TopSheetDialog;

/**
 * 语聊房回复对话框
 * Package: com.zenvora.yxapp.modules.voice
 */
public class VoiceGroupReplyDlg extends TopSheetDialog implements View.OnClickListener {
    ImageView      ivAvatar;
    TextView       tvName;
    TextView       tvDesc;
    TextView       tvReply;
    DialogInterface.OnClickListener replyListener;

    @Override
    protected void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        ButterKnife.bind(this, view);

        tvReply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the reply button has this dialog as its click listener.
        if (v == tvReply) {
            if (replyListener != null) {
                replyListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }

            dismiss();
        }
    }

    protected VoiceGroupReplyDlg() {
        super(null, 0);
    }

}
