/*
 * Bottom sheet showing one voice-room member's avatar, name, age and gender, and the actions
 * available on that member. show packs the user id and room id into arguments, onCreate reads them
 * back, onCreateView binds the views and click handling, and onViewCreated creates the presenter
 * and asks it to load the member. The presenter then calls showUser and the show*Group methods to
 * choose which button groups appear. Every action button shares one click listener, which does
 * nothing until showUser has stored the loaded user. Successful server actions end in
 * onOperationResult, which shows a toast and dismisses.
 */
package com.zenvora.yxapp.modules.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.profile.activity.UserReportActivity;
import com.zenvora.yxapp.modules.profile.view.dialog.UserBlackDlg;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;

/**
 * 语音群聊中群主查看某个人
 */
public class GroupChatUserDialog extends BaseBottomDialogFragment {
    private GroupChatUserPresenter presenter;
    /**
     * Captured once in onCreate and reused for image loading, string lookup and launching screens.
     */
    private Context context;
    /**
     * Image viewer for the full avatar; created in onViewCreated and destroyed in onDestroyView.
     */
    private Transferee transferee;

    private ImageView avatarIv;
    private ImageView genderIv;
    private TextView userNameTv, userAgeTv;

    private Group operatorGroupNormal;
    private Group operatorGroupMute;
    private Group operatorGroupUnMute;
    private Group operatorGroupClose;
    private Group operatorGroupKickOut;

    /**
     * Set only by showUser after a successful load; the click listener ignores every tap while it
     * is null.
     */
    private UserBean user;
    private long userId;
    private long roomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        Bundle args = getArguments();
        // If arguments are missing, userId and roomId keep their default of 0.
        if (args != null) {
            userId = args.getLong("key_uid");
            roomId = args.getLong("key_room_id"); // 群聊的id
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // Released together with the view, since onViewCreated builds a new one each time.
        if (transferee != null) {
            transferee.destroy();
            transferee = null;
        }
    }

    public static void show(FragmentActivity context, long uid, long roomId) {
        GroupChatUserDialog dialog = new GroupChatUserDialog();
        Bundle args = new Bundle();
        args.putLong("key_uid", uid);
        args.putLong("key_room_id", roomId);
        dialog.setArguments(args);
        dialog.show(context.getSupportFragmentManager(), "GroupChatUserDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // 简单动画
        Window win = dialog.getWindow();
        // With no window, the default animation and gravity stay in place.
        if (win != null) {
            win.setWindowAnimations(R.style.dlg_bottom_anim);
            win.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    // 隐藏所有按钮
    private void hideAllOperators() {
        // Used when the viewed member is the current user, so no action group is offered on
        // oneself.
        operatorGroupNormal.setVisibility(View.GONE);
        operatorGroupMute.setVisibility(View.GONE);
        operatorGroupUnMute.setVisibility(View.GONE);
        operatorGroupClose.setVisibility(View.GONE);
        operatorGroupKickOut.setVisibility(View.GONE);
    }

    // 显示普通的按钮, this is default
    public void showNormalGroup() {
        // Resets to the baseline state: the normal group is visible and every other group is
        // hidden.
        operatorGroupNormal.setVisibility(View.VISIBLE);

        operatorGroupMute.setVisibility(View.GONE);
        operatorGroupUnMute.setVisibility(View.GONE);
        operatorGroupClose.setVisibility(View.GONE);
        operatorGroupKickOut.setVisibility(View.GONE);
    }

    // 显示禁言按钮
    public void showMuteGroup() {
        // Touches only the mute and unmute groups; the normal, close and kick-out groups keep
        // whatever visibility they already had.
        operatorGroupMute.setVisibility(View.VISIBLE);
        operatorGroupUnMute.setVisibility(View.GONE);
    }

    // 显示解除禁言按钮
    public void showUnMuteGroup() {
        operatorGroupMute.setVisibility(View.GONE);
        operatorGroupUnMute.setVisibility(View.VISIBLE);
    }

    // 显示关闭按钮
    public void showCloseGroup() {
        // Only shows the group; in this class, only hideAllOperators and showNormalGroup hide it
        // again.
        operatorGroupClose.setVisibility(View.VISIBLE);
    }

    // 显示踢人按钮
    public void showKickOutGroup() {
        operatorGroupKickOut.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 弹窗布局
        View v = inflater.inflate(R.layout.dialog_group_chat_user, container, false);
        avatarIv = v.findViewById(R.id.avatar_iv);
        genderIv = v.findViewById(R.id.gender_iv);
        userNameTv = v.findViewById(R.id.user_name_tv);
        userAgeTv = v.findViewById(R.id.user_age_tv);

        operatorGroupNormal = v.findViewById(R.id.operator_group_normal);
        operatorGroupMute = v.findViewById(R.id.operator_group_mute);
        operatorGroupUnMute = v.findViewById(R.id.operator_group_un_mute);
        operatorGroupClose = v.findViewById(R.id.operator_group_close);
        operatorGroupKickOut = v.findViewById(R.id.operator_group_kick_out);

        // 按钮的事件
        OperatorClickListener clickListener = new OperatorClickListener();

        // One listener instance serves every button below and dispatches on the view id.
        View tv;
        tv = v.findViewById(R.id.say_hello_btn);
        tv.setOnClickListener(clickListener);

        tv = v.findViewById(R.id.mute_tv);
        tv.setOnClickListener(clickListener);

        tv = v.findViewById(R.id.un_mute_tv);
        tv.setOnClickListener(clickListener);

        tv = v.findViewById(R.id.close_mic_tv);
        tv.setOnClickListener(clickListener);

        tv = v.findViewById(R.id.report_tv);
        tv.setOnClickListener(clickListener);

        tv = v.findViewById(R.id.block_tv);
        tv.setOnClickListener(clickListener);

        tv = v.findViewById(R.id.avatar_iv);
        tv.setOnClickListener(clickListener);

        tv = v.findViewById(R.id.kick_out_tv);
        tv.setOnClickListener(clickListener);

        // 默认是普通标题显示
        if (userId == PrefsManager.getInstance().getUid2()) {
            // Initial state before the server reply: viewing oneself hides every action group, and
            // anyone else gets the normal group until the presenter refines it.
            hideAllOperators();
        } else {
            showNormalGroup();
        }

        return v;
    }

    @Override
    public void onViewCreated(View view) {
        // Created before the load starts, so it already exists by the time showUser makes the
        // avatar tappable.
        transferee = TransfereeHelper.createTransferee(context);

        presenter = new GroupChatUserPresenter();
        presenter.attachView(this);
        // The presenter is attached before loadUser because its callbacks check for an attached
        // view before updating it.
        presenter.loadUser(userId, roomId);
    }

    public void showUser(UserBean user) {
        // A null user leaves the sheet unchanged and user unset, so the buttons stay inert.
        if (user == null) {
            return;
        }

        GlideUtils.loadAvatar(context, user.getThumbnail(), avatarIv);
        userNameTv.setText(user.getDisplayName());

        // The age text comes from the format string. When a constellation is present, it is
        // appended after " / "; otherwise the formatted age stands alone.
        String age = context.getString(R.string.regist_age_value, user.getAge());
        String constellation = user.getConstellation();
        if (!TextUtils.isEmpty(constellation)) {
            age = age.concat(" / ").concat(constellation);
        }

        userAgeTv.setText(age);
        int g = user.getGender();

        // Gender 1 shows the male icon and 2 shows the female icon; any other value leaves the
        // icon from the layout.
        if (g == 1) {
            genderIv.setImageResource(R.drawable.ic_male_border);
        } else if (g == 2) {
            genderIv.setImageResource(R.drawable.ic_female_border);
        }
        // Stored last, after the views are filled, which unlocks the click listener.
        this.user = user;
    }

    /**
     * Called by the presenter when a mute, unmute, kick-out or close-mic request returns code 0;
     * it shows the server message and closes the sheet.
     */
    public void onOperationResult(String message) {
        ToastUtils.show(message);
        dismiss();
    }

    // 按钮事件处理
    private class OperatorClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            // Ignores taps once the presenter is released, after its view is detached, or before
            // the user has loaded.
            if (presenter == null || !presenter.isViewAttached() || user == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.avatar_iv:// 查看人头像
                    TransfereeHelper.showDetailForUrl(transferee, user.getAvatar(), avatarIv);
                    v.setEnabled(true);
                    break;
                case R.id.say_hello_btn:// 发个某个用户打招呼
                    // Server actions pass the argument ids userId and roomId, and the sheet closes
                    // only when the presenter reports success through onOperationResult.
                    presenter.sayHello(userId, roomId);
                    break;
                case R.id.mute_tv:// 禁言
                    presenter.mute(userId, roomId);
                    break;
                case R.id.un_mute_tv:// 解除禁言
                    presenter.unmute(userId, roomId);
                    break;
                case R.id.close_mic_tv:// 关闭麦克风
                    presenter.closeMic(userId, roomId);
                    break;
                case R.id.report_tv: {// 举报
                    // The report screen receives type 1, the loaded user's uid as a string and the
                    // display name; the sheet dismisses right after launching it.
                    Intent intent = new Intent(context, UserReportActivity.class);
                    intent.putExtra("report_type", 1);
                    intent.putExtra("report_target", String.valueOf(user.getUid()));
                    intent.putExtra("report_name", user.getDisplayName());
                    context.startActivity(intent);
                    dismiss();
                    break;
                }
                case R.id.block_tv:// 拉黑
                    // Opens the block dialog with the name and uid string, then dismisses this
                    // sheet without waiting for that dialog's result.
                    new UserBlackDlg(context, user.getDisplayName(), String.valueOf(user.getUid()), "").show();
                    dismiss();
                    break;
                case R.id.kick_out_tv:// 踢出房间
                    presenter.kickOut(userId, roomId);
                    break;
                default:
                    break;
            }
        }
    }
}
