/*
 * Confirms blocking one user in a bottom sheet whose title names that user. Confirming sends a
 * block request with both ids, passes the user id to PrefsManager.addBlockConversation, shows a
 * toast, closes the sheet and posts an event carrying the user id; cancel only closes it. The
 * three text views are filled by ButterKnife in initView, so initData, which sets their text and
 * listeners, depends on that binding having run first.
 */
package com.zenvora.yxapp.modules.profile.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

public class UserBlackDlg extends BaseBottomSheetDialog {


    TextView tvDel;
    TextView tvCancel;
    TextView tvTitle;
    private String userName;
    private String userId;
    private String imId;


    /**
     * Delegates to the four-argument constructor with an empty IM id, for callers that have none.
     */
    public UserBlackDlg(Context context, String name, String id) {
        this(context, name, id, "");
    }

    @Override
    public void initData() {
        // R.string.black_dlg_title is formatted with userName as its argument.
        tvTitle.setText(context.getString(R.string.black_dlg_title, userName));
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().addBlock(null, userId, imId);// 拉黑
                PrefsManager.getInstance().addBlockConversation(userId);
                ToastUtils.showText(context.getString(R.string.str_im_chat_black_user));
                dismiss();
                // 87: event telling listeners that this user has been blocked
                RxBusHelper.post(new EventMessage(87, userId));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initView() {
        View view = View.inflate(context, R.layout.dlg_user_black, null);
        super.setContentView(view);
        ButterKnife.bind(this, view);
    }

    public UserBlackDlg(Context context, String name, String id, String imId) {
        super(context);
        this.userName = name;
        this.userId = id;
        this.imId = imId;
    }
}
