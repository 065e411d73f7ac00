/*
 * Base for chat message wrappers that bind one stored Messages record onto a reused
 * ChatAdapter.ViewHolder row. A subclass's showMessage, as in ImageMessage, calls clearView, then
 * getBubbleView to pick the left or right bubble by isSelf, fills that bubble, and ends with
 * setLayoutParams and showStatus. setHasTime must run first, because hasTime, derived from the
 * previous record, decides whether getBubbleView shows the time label. The label's text is filled
 * later by getChatTimeStr from the server clock, and the TextView tag records which message last
 * claimed it.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 即时通信消息抽象类
 * <p>
 * 用于实现聊天各种消息类型的封装（如文本、图片、系统消息等等）
 */
public abstract class GIMMessage {

    /**
     * False until setHasTime runs; getBubbleView reads it to show the label and getChatTimeStr
     * reads it to decide whether to compute any text.
     */
    protected boolean hasTime;
    public Messages message;
    public static final String TAG = GIMMessage.class.getSimpleName();

    public GIMMessage(Messages message) {
        this.message = message;
    }

    /**
     * 清空view（自己所在的视图与其相对视图的恢复源状态）
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Each getBubbleView call also reapplies the time and side visibility and starts
        // getChatTimeStr, so clearView already switches the row to this message's side.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
        // Both avatars go back to the default icon because the holder is reused across rows, so a
        // real avatar has to be loaded after this call.
        GlideUtils.loadAny(context, R.drawable.default_icon_o, viewHolder.leftAvatar);
        GlideUtils.loadAny(context,R.drawable.default_icon_o, viewHolder.rightAvatar);
        viewHolder.leftPlayed.setVisibility(View.GONE);
    }

    /**
     * 获取自己的view，不包括时间
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // 隐藏系统消息
        viewHolder.systemMessage.setVisibility(View.GONE);
        // 根据hasTime判断是否显示聊天时间框
        viewHolder.systemMessageTime.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // Runs on every bind, even when the label is hidden, so the tag moves to this message and
        // a pending callback from an earlier message cannot write its text here.
        getChatTimeStr(viewHolder.systemMessageTime, message.getTime());
        if (isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            viewHolder.rightMessage.setVisibility(View.VISIBLE);
            // For self messages rightMessage_r is always hidden and only rightMessage is returned
            // as the bubble.
            viewHolder.rightMessage_r.setVisibility(View.GONE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.leftMessage.setVisibility(View.VISIBLE);
            return viewHolder.leftMessage;
        }
    }

    /**
     * 根据消息时间戳设置聊天聊天框时间字符串
     */
    public void getChatTimeStr(TextView tvTime, long timeStamp) {
        tvTime.setTag(this);
        // No server time is fetched when the label is hidden or the stamp is 0, so the label keeps
        // whatever text it last had.
        if (!hasTime || timeStamp == 0) {
            return;
        }
        // Dates are compared with the server's clock, not the device's, so the text appears only
        // once fetchServerTime calls back.
        HttpManager.getInstance().fetchServerTime(new HttpManager.TimeCallback() {
            @Override
            public void timeGetted(long serverTime) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeStamp);
                Date messageDate = calendar.getTime();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(serverTime);

                // Any change of calendar year uses the full yyyy/MM/dd form, so a message from 31
                // Dec seen on 1 Jan shows the full date, not 昨天.
                int difYear = calendar2.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
                String time;
                if (difYear == 0) {
                    // Day and week differences are plain field subtractions inside one year: 0
                    // days gives HH:mm, 1 day gives 昨天 HH:mm, the same WEEK_OF_YEAR gives the
                    // weekday name, else MM/dd HH:mm. Example: message on day 100 and server on
                    // day 102 in the same week gives the weekday form. Week edges follow the
                    // default Calendar's first day of week.
                    int dif = calendar2.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
                    int week = calendar2.get(Calendar.WEEK_OF_YEAR) - calendar.get(Calendar.WEEK_OF_YEAR);
                    if (dif == 0)
                        time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(messageDate);
                    else if (dif == 1) {
                        time = new SimpleDateFormat("昨天 HH:mm",
                                Locale.CHINA).format(messageDate);
                    } else if (week == 0) {
                        time = new SimpleDateFormat("E HH:mm",
                                Locale.CHINA).format(messageDate);
                    } else {
                        time = new SimpleDateFormat("MM/dd HH:mm",
                                Locale.CHINA).format(messageDate);
                    }
                } else {
                    time = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                            Locale.CHINA).format(messageDate);
                }
                // The TextView may already be bound to a different message when the callback runs
                // on a recycled row, so the label is only written while it still belongs to this one.
                if (tvTime.getTag() == GIMMessage.this) {
                    tvTime.setText(time);
                }
            }
        });

    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    public boolean getHasTime() {
        return this.hasTime;
    }

    public Messages getMessage() {
        return message;
    }

    /**
     * 消息发送失败后点击重发时执行的方法
     */
    public void onResendMsg() {

    }

    /**
     * 判断是否为自己发送的消息
     *
     * @return is self
     */
    public boolean isSelf() {
        // Self means the record's src equals 1002; every other value is drawn on the left side.
        return message.getSrc() == 1002;
    }

    /**
     * 根据上一条聊天消息判断本条消息message是否需要显示时间
     * 在message已设置好时间的条件下使用
     */
    public void setHasTime(Messages lastMessage) {
        // With no previous record the label is always shown, so the first message of a list
        // carries a time.
        if (lastMessage == null) {
            hasTime = true;
            return;
        }
        // A label needs a gap strictly greater than 600,000 ms. Example: 10:00:00 then 10:10:00 is
        // exactly 600000, so no label; 10:10:01 shows one. A negative gap never shows one.
        this.hasTime = message.getTime() - lastMessage.getTime() > 600 * 1000;
    }

    /**
     * 设置layout params, 对不同类型信息可进一步特化
     */
    public void setLayoutParams(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Only self messages get margins, 20dp on the left and 10dp on the right of the right
        // panel; received rows keep the layout's own margins. Subclasses may override this to
        // adjust for their type.
        if (isSelf()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.rightPanel
                    .getLayoutParams();
            params.setMargins(DensityUtils.dpToPx(20.0F), 0, DensityUtils.dpToPx(10.0F), 0);
            viewHolder.rightPanel.setLayoutParams(params);
        }
    }

    /**
     * 根据消息message状态,对相关视图进行更新状态显示设置.<br>
     * <p>
     * 在我自己发送的消息<br>
     * 1 用{@link ChatAdapter.ViewHolder#sending sending}显示发送中或发送完成<br>
     * 2 用{@link ChatAdapter.ViewHolder#error error}显示消息是否发送失败<br>
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        if (isSelf()) {

            // Status 1003 hides both indicators with INVISIBLE, which keeps their space in the
            // layout.
            if (message.getStatus() == 1003) {
                // 已发送成功
                viewHolder.error.setVisibility(View.INVISIBLE);
                viewHolder.sending.setVisibility(View.INVISIBLE);
                // The sending bar inside the bubble exists only in some bubble layouts, so
                // findViewById can return null and is checked before use.
                ProgressBar pbPic = (ProgressBar) viewHolder.rightMessage.findViewById(R.id.sending);
                if (pbPic != null) {
                    pbPic.setVisibility(View.GONE);
                }
            } else if (message.getStatus() == 1004) {
                // 发送失败
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.error.setImageResource(R.drawable.ic_send_failed);
                // For msgType 1 with code 1001 the violation text inside the bubble replaces the
                // error icon.
                if (message.getMsgType() == 1 && message.getCode() == 1001) {
                    viewHolder.error.setVisibility(View.GONE);
                    viewHolder.rightMessage.findViewById(R.id.tv_pic_violation).setVisibility(View.VISIBLE);
                }

                ProgressBar pbPic = (ProgressBar) viewHolder.rightMessage.findViewById(R.id.sending);
                if (pbPic != null) {
                    pbPic.setVisibility(View.GONE);
                }
                // Resend is triggered on the down event only and returns false, so it fires once
                // per gesture.
                viewHolder.error.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            onResendMsg();
                        }
                        return false;
                    }
                });
            } else {
                // Any status other than 1003 and 1004 counts as sending: images show their
                // in-bubble bar and hide the shared indicator, other types show the shared
                // indicator.
                if (message.getMsgType() == 1) {
                    ProgressBar pbPic = (ProgressBar) viewHolder.rightMessage.findViewById(R.id.sending);
                    if (pbPic != null) {
                        pbPic.setVisibility(View.VISIBLE);
                    }
                }
                // 发送中
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(message.getMsgType() == 1 ? View.GONE : View.VISIBLE);
            }
        } else {
            // Received messages never show indicators, which also clears what a self message left
            // on the reused row.
            viewHolder.error.setVisibility(View.GONE);
            viewHolder.sending.setVisibility(View.GONE);
        }
    }

}
