/*
 * Feeds a list of chat Messages into a RecyclerView, with one item_message row per entry. On a
 * full bind, each entry is turned into a GIMMessage through MessageFactory, which draws the
 * content and the time label; ViewHolder.bind then applies the shared container, bubble and sender
 * side. Several change methods find an entry by id with getPositionById and send a string payload,
 * and the payload bind redraws only that part: status, audio animation, block options, the other
 * party's avatar or music state. Audio play states are kept per message id in playStates, next to
 * the list, and are cleared with it.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.im.bean.message.AudioMessage;
import com.zenvora.yxapp.modules.im.bean.message.BlockMessage;
import com.zenvora.yxapp.modules.im.bean.message.GIMMessage;
import com.zenvora.yxapp.modules.im.bean.message.MessageFactory;
import com.zenvora.yxapp.modules.im.bean.message.MusicMessage;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    public static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * Payload strings sent with the notify calls. The payload onBindViewHolder compares the first
     * payload with them, and any other value falls through to a full rebind.
     */
    public static final String PAYLOAD_STATUS = "PAYLOAD_STATUS";
    public static final String PAYLOAD_AUDIO = "PAYLOAD_AUDIO";
    public static final String PAYLOAD_AVATAR = "PAYLOAD_AVATAR";
    public static final String PAYLOAD_MUSIC = "PAYLOAD_MUSIC";
    public static final String PAYLOAD_BLOCK = "PAYLOAD_BLOCK";
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list in display order. Incoming lists have their elements copied in with addAll, so
     * the adapter never keeps a caller's list object.
     */
    private List<Messages> messages = new ArrayList<>();

    /**
     * The signed-in user's avatar and name, read once in the constructor. They stay empty if no
     * user info is stored.
     */
    private String selfAvatarUrl = "";
    private String selfName = "";
    /**
     * Level avatar and medal for the right-hand side. The constructor sets both to empty, so bind
     * hides both of those views.
     */
    private String selfLevelAvatarUrl = "";
    private String selfLevelMedalUrl = "";
    private String otherAvatarUrl = "";
    private String otherName = "";
    /**
     * When true, bind overwrites otherAvatarUrl and otherName with the values from each left-side
     * message it draws.
     */
    private boolean shouldUpdateOtherInfo = false;
    /**角色扮演角色ID*/
    private String roleUserId = "";
    /**
     * Last known play state per message id, for audio rows. An id with no entry is drawn as not
     * playing, and an entry is removed when its message is removed or on clearMessages.
     */
    private Map<String, Boolean> playStates = new HashMap();
    /**
     * Set to true when openUserProfile starts the profile screen. Nothing in the adapter sets it
     * back to false.
     */
    public boolean dynamicOpened = false;

    /**
     * The context is kept for inflating rows, loading images and starting the profile screen.
     * shouldUpdateUserInfo makes left-side rows take their sender data from each message.
     */
    public ChatAdapter(Context context, boolean shouldUpdateUserInfo, String otherNickname, String otherAvatar) {
        this.context = context;
        this.shouldUpdateOtherInfo = shouldUpdateUserInfo;
        this.layoutInflater = LayoutInflater.from(this.context);
        final MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();
        if(myUserInfo != null){
            selfAvatarUrl = myUserInfo.getUser().getAvatar();
            selfName = myUserInfo.getUser().getDisplayName();
        }
        selfLevelAvatarUrl = "";
        selfLevelMedalUrl = "";
        this.otherAvatarUrl = otherAvatar;
        this.otherName = otherNickname;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same item_message layout whatever viewType is; binding decides
        // which parts of it show.
        return new ViewHolder(this.layoutInflater.inflate(R.layout.item_message, parent, false));
    }

    /**
     * Null arguments leave the stored values alone. Only a changed avatar triggers a
     * PAYLOAD_AVATAR redraw of all rows; a changed name alone is stored and appears at the next
     * full bind.
     */
    public void updateUserInfo(String targetNickname, String targetAvatar) {
        boolean hasUserInfoChanged = false;
        if (targetNickname != null && !targetNickname.equals(this.otherName)) {
            this.otherName = targetNickname;
        }
        if (targetAvatar != null && !targetAvatar.equals(this.otherAvatarUrl)) {
            this.otherAvatarUrl = targetAvatar;
            hasUserInfoChanged = true;
        }
        if (hasUserInfoChanged) {
            this.notifyItemRangeChanged(0, this.getItemCount(), "PAYLOAD_AVATAR");
        }
    }

    @Override
    public int getItemCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    /**
     * An out-of-range position returns null instead of throwing; for example, the -1 that
     * getPositionById returns for an unknown id.
     */
    public Messages getMessage(int position) {
        if (position >= 0 && position < this.messages.size()) {
            return this.messages.get(position);
        } else {
            return null;
        }
    }

    /**
     * On an empty list this compares against -1, so no real position counts as last.
     */
    public boolean isLastPosition(int position) {
        return position == this.messages.size() - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The message type draws the content first and holder.bind runs after it, so bind's
        // visibility and background settings are the last ones applied to the shared views.
        Messages messageInfo = this.messages.get(position);
        // 根据消息类型获取ContentBean
        GIMMessage chatMessage = MessageFactory.getMessage(messageInfo);
        // 判断是否显示时间
        if (position == this.messages.size() - 1) {
            // The last row is passed null and every other row is passed the entry after it, so
            // each time label is decided against the next neighbour. With 3 messages, row 2 gets
            // null and row 0 is compared with row 1.
            chatMessage.setHasTime(null);
        } else if (position + 1 < this.messages.size()) {
            chatMessage.setHasTime(this.messages.get(position + 1));
        }
        // 设置内容到view
        chatMessage.showMessage(holder, this.context);
        // 设置通用属性到view
        holder.bind(messageInfo);
    }

    public boolean isEmpty() {
        return this.messages == null || this.messages.isEmpty();
    }

    /**
     * Returns the time of the last entry, or Long.MAX_VALUE when the list is empty, so a test such
     * as time < getLastMessageTime() holds for any time on an empty list.
     */
    public long getLastMessageTime() {
        if (this.messages.size() > 0) {
            return this.messages.get(this.messages.size() - 1).getTime();
        } else {
            return Long.MAX_VALUE;
        }
    }

    /**
     * The size is read before clear so that notifyItemRangeRemoved reports the real count.
     * playStates is cleared even if the list was already empty.
     */
    public void clearMessages() {
        if (this.messages != null && !this.messages.isEmpty()) {
            int oldSize = this.messages.size();
            this.messages.clear();
            this.notifyItemRangeRemoved(0, oldSize);
        }
        this.playStates.clear();
    }

    /**
     * Redraws every row with PAYLOAD_BLOCK; only type 6 rows react, by hiding their block options.
     */
    public void refreshBlockOperations() {
        this.notifyItemRangeChanged(0, this.getItemCount(), "PAYLOAD_BLOCK");
    }

    public void updateMessagePayload(String messageId, String payload) {
        this.updateMessage(messageId, payload, null);
    }

    /**
     * Replaces the whole list, announcing the removal of the old rows and the insertion of the new
     * ones as two separate range events. A null list just empties the adapter.
     */
    public void setMessages(List<Messages> messages) {
        // 先清理消息
        this.clearMessages();
        if (messages != null) {
            this.messages.addAll(messages);
            this.notifyItemRangeInserted(0, messages.size());
        }
    }


    /**
     * Only the stop event does anything: for an id that is in the list, the row is redrawn with
     * PAYLOAD_MUSIC. A start event or an unknown id is ignored.
     */
    public void refreshMusicStatus(String musicSourceId, boolean isPlaying) {
        if (!isPlaying) {
            int position = this.getPositionById(musicSourceId);
            if (position < 0) {
                return;
            }
            this.updateMessagePayload(musicSourceId, "PAYLOAD_MUSIC");
        }
    }

    /**
     * Linear search from index 0. Returns -1 for an empty or null id, an empty list or no match;
     * if ids repeat, the first index is returned.
     */
    public int getPositionById(String messageId) {
        if (!TextUtils.isEmpty(messageId) && this.messages != null && this.messages.size() != 0) {
            for (int i = 0; i < this.messages.size(); ++i) {
                if (messageId.equals(this.messages.get(i).getId())) {
                    return i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Inserts after the given position, and -1 stands for the last index, so the new items are
     * appended. With 5 messages, -1 becomes 4 and the new items start at index 5. Position 0
     * inserts after the first entry, not before it.
     */
    public void insertMessages(int position, List<Messages> messages) {
        if (position == -1) {
            position = this.messages.size() - 1;
        }

        this.messages.addAll(position + 1, messages);
        this.notifyItemRangeInserted(position + 1, messages.size());
    }

    /**
     * 将消息添加到首位
     */
    public void prependMessage(Messages messages) {
        // Adding at index 0 shifts every existing row down by one, which notifyItemInserted
        // reports to the RecyclerView.
        int position = 0;
        this.messages.add(position, messages);
        this.notifyItemInserted(position);
    }

    /**
     * An unknown id does nothing. The play state is dropped only when the row was found and
     * removed.
     */
    public void removeMessage(String messageId) {
        int position = this.getPositionById(messageId);
        if (position >= 0) {
            this.messages.remove(position);
            this.notifyItemRemoved(position);
            // 移除播放缓存
            if (playStates.containsKey(messageId)) {
                playStates.remove(messageId);
            }
        }
    }

    /**
     * Finds the row by id, optionally copies a new message's values into the stored entry, then
     * redraws it with the given payload. The stored object is updated in place rather than
     * replaced, so the list keeps the same instance. Passing null, or the stored object itself,
     * skips the copy.
     */
    public void updateMessage(String messageId, String payload, Messages message) {
        int position = this.getPositionById(messageId);
        LogUtils.debug(TAG, "updateItem --- msgId = " + messageId + ", position = " + position);
        if (position != -1) {
            Messages oldBean = this.messages.get(position);
            if (message != null && message != oldBean) {
                // writeToParcel stores only the message's fields. Rewinding leaves the read
                // position at those fields, which readFromParcel then consumes.
                Parcel source = Parcel.obtain();
                message.writeToParcel(source, 0);
                source.setDataPosition(0);
                oldBean.readFromParcel(source);

                // The pooled Parcel goes back to the pool once the copy is made.
                source.recycle();
            }

            // Sent even when no new message was given, so updateMessagePayload can redraw a row
            // whose state is kept outside the list.
            this.notifyItemChanged(position, payload);
        }
    }

    public void updateStatus(String messageId, Messages message) {
        this.updateMessage(messageId, "PAYLOAD_STATUS", message);
    }

    /**
     * A call that repeats the stored state causes no redraw. The first call for an id records the
     * state, even false, and asks for a redraw.
     */
    public void setAudioPlaying(String messageId, boolean isPlaying) {
        if (messageId == null) {
            return;
        }

        Boolean lastStatus = playStates.get(messageId);
        if (lastStatus != null && lastStatus == isPlaying) return;

        playStates.put(messageId, isPlaying);
        updateMessagePayload(messageId, PAYLOAD_AUDIO);
    }

    /**
     * Only the first payload in the list picks the partial redraw; an empty list, or an
     * unrecognised payload, leads to the full bind further down.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            // 更新通用状态
            if (PAYLOAD_STATUS.equals(payload)) {
                Messages entity = messages.get(position);
                GIMMessage message = MessageFactory.getMessage(entity);
                message.showStatus(holder);
                // Music rows also get their view refreshed on top of the status.
                if (message instanceof MusicMessage) {
                    ((MusicMessage) message).updateView(holder, context);
                }
                return;
            }
            // 更新语音状态
            if (PAYLOAD_AUDIO.equals(payload)) {
                Messages entity = messages.get(position);
                // 播放语音消息动画
                if (entity != null && entity.getMsgType() == 4) {
                    // Only type 4 entries are cast to AudioMessage. The play flag comes from
                    // playStates and defaults to false for an id with no entry or a null id.
                    AudioMessage message = (AudioMessage) MessageFactory.getMessage(entity);
                    message.showPlaying(holder, entity.getId() != null && playStates.containsKey(entity.getId()) ? playStates.get(entity.getId()) : false);
                }
                return;
            }
            // 更新阻断状态
            if (PAYLOAD_BLOCK.equals(payload)) {
                Messages entity = this.messages.get(position);
                // Only type 6 entries are cast to BlockMessage and have their options hidden.
                if (entity != null && entity.getMsgType() == 6) {
                    BlockMessage message = (BlockMessage) MessageFactory.getMessage(entity);
                    message.hideOperations(holder);
                }
                return;
            }
            if(PAYLOAD_AVATAR.equals(payload)){
                // Rows whose left avatar is not visible are skipped, so no image is loaded into a
                // view that is hidden.
                if(holder.leftAvatar.getVisibility() == View.VISIBLE){
                    GlideUtils.loadAvatar(context, otherAvatarUrl, holder.leftAvatar);
                }
                return;
            }
            if(PAYLOAD_MUSIC.equals(payload)){
                Messages entity = messages.get(position);
                GIMMessage message = MessageFactory.getMessage(entity);
                if(message instanceof MusicMessage){
                    ((MusicMessage) message).updatePlayStatus(holder);
                }
                return;
            }
        }
        // 避免item复用时显示状态错误，需要更新支持的状态view
        super.onBindViewHolder(holder, position, payloads);
        // The base call delegates to the two-argument onBindViewHolder. After that full bind, an
        // audio row's animation is set from playStates, not-playing by default.
        Messages entity = messages.get(position);
        // 语音消息
        if (entity != null && entity.getMsgType() == 4) {
            AudioMessage message = (AudioMessage) MessageFactory.getMessage(entity);
            message.showPlaying(holder, entity.getId() != null && playStates.containsKey(entity.getId()) ? playStates.get(entity.getId()) : false);
        }
    }

    /**
     * Declared as an inner class so that bind can read the adapter's sender data and
     * openUserProfile can set dynamicOpened.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_normal_message)
        public RelativeLayout rlNormalMessage;
        @BindView(R.id.leftMessage)
        public RelativeLayout leftMessage;
        @BindView(R.id.left_played)
        public View leftPlayed;
        @BindView(R.id.rightMessage)
        public RelativeLayout rightMessage;
        @BindView(R.id.rightMessage_r)
        public RelativeLayout rightMessage_r;
        @BindView(R.id.leftPanel)
        public RelativeLayout leftPanel;
        @BindView(R.id.rightPanel)
        public RelativeLayout rightPanel;
        @BindView(R.id.sending)
        public ProgressBar sending;
        @BindView(R.id.sendError)
        public ImageView error;
        @BindView(R.id.leftSender)
        public TextView leftSender;
        @BindView(R.id.leftRole)
        public ImageView leftRole;
        @BindView(R.id.rightSender)
        public TextView rightSender;
        @BindView(R.id.systemMessage)
        public TextView systemMessage;
        @BindView(R.id.systemMessageTime)
        public TextView systemMessageTime;
        @BindView(R.id.leftAvatar)
        public ImageView leftAvatar;
        @BindView(R.id.rightAvatar)
        public ImageView rightAvatar;
        @BindView(R.id.leftLevelAvatar)
        public ImageView leftLevelAvatar;
        @BindView(R.id.rightLevelAvatar)
        public ImageView rightLevelAvatar;
        @BindView(R.id.leftLevelMedal)
        public ImageView leftLevelMedal;
        @BindView(R.id.rightLevelMedal)
        public ImageView rightLevelMedal;
        @BindView(R.id.ll_block_message)
        public LinearLayout mBlockContainerLl;
        @BindView(R.id.tv_block_type)
        public TextView mBlockTitleTv;
        @BindView(R.id.tv_block_content)
        public TextView mBlockContentTv;
        @BindView(R.id.ll_operation)
        public LinearLayout mOperateLl;
        @BindView(R.id.tv_not_block)
        public TextView mNotBlockTv;
        @BindView(R.id.tv_block_user)
        public TextView mBlockTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields. The returned Unbinder is not kept, so the views stay
            // bound for as long as the holder exists.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Applies the layout shared by all types: the block or normal container, the bubble
         * background and the sender views. Messages with src 1002 fill the right-hand views with
         * the signed-in user's data; any other src fills the left-hand views with the other
         * party's data.
         */
        public void bind(final Messages messages) {
            if (messages.getMsgType() == 6) {
                rlNormalMessage.setVisibility(View.GONE);
                mBlockContainerLl.setVisibility(View.VISIBLE);
            } else {
                rlNormalMessage.setVisibility(View.VISIBLE);
                mBlockContainerLl.setVisibility(View.GONE);
            }
            // 是否显示气泡背景
            Context context = this.itemView.getContext();
            // When isNormalMessageType is false, the background is set to null and the row is
            // drawn without a bubble.
            this.rightMessage.setBackground(this.isNormalMessageType(messages.getMsgType())
                    ? ContextCompat.getDrawable(context, R.drawable.im_bubble_right) : null);
            this.leftMessage.setBackground(this.isNormalMessageType(messages.getMsgType())
                    ? ContextCompat.getDrawable(context, R.drawable.im_bubble_left) : null);

            if (messages.getSrc() == 1002) {
                GlideUtils.loadAvatar(ChatAdapter.this.context, selfAvatarUrl, this.rightAvatar);
                this.rightAvatar.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                    }
                });
                this.rightSender.setText(selfName);
                if (TextUtils.isEmpty(selfLevelAvatarUrl)) {
                    this.rightLevelAvatar.setVisibility(View.GONE);
                } else {
                    this.rightLevelAvatar.setVisibility(View.VISIBLE);
                    GlideUtils.loadAvatar(ChatAdapter.this.context, selfLevelAvatarUrl, this.rightLevelAvatar);
                }
                if (TextUtils.isEmpty(selfLevelMedalUrl)) {
                    this.rightLevelMedal.setVisibility(View.GONE);
                } else {
                    this.rightLevelMedal.setVisibility(View.VISIBLE);
                    GlideUtils.loadAvatar(ChatAdapter.this.context, selfLevelMedalUrl, this.rightLevelMedal);
                }
            } else {
                // With the flag on, this row's values overwrite the adapter-wide fields, so the
                // last bound left-side row also decides what a later PAYLOAD_AVATAR redraw loads.
                if (shouldUpdateOtherInfo) {
                    otherAvatarUrl = messages.getAvatar();
                    otherName = messages.getName();
                }
                GlideUtils.loadAvatar(ChatAdapter.this.context, otherAvatarUrl, this.leftAvatar);
                this.leftAvatar.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // The chat id, not the message's user id, is passed as the profile id.
                        openUserProfile(String.valueOf(messages.getChatId()));
                    }
                });
                this.leftSender.setText(otherName);
                // The role badge shows only when roleUserId is set and equals this message's user
                // id. Otherwise it is hidden, so a recycled row does not keep it.
                if(!TextUtils.isEmpty(roleUserId) && !TextUtils.isEmpty(messages.getUserID()) && roleUserId.equals(messages.getUserID())){
                    leftRole.setVisibility(View.VISIBLE);
                } else {
                    leftRole.setVisibility(View.GONE);
                }
            }
        }
        /**
         * 打开用户主页
         */
        private void openUserProfile(String userId) {
            /**针对系统针对用户id为-1的情况*/
            if (!userId.equals("-1") && !TextUtils.isEmpty(userId)
            ) {
                // The id "-1" and empty ids open nothing. Without network, a toast is shown and
                // nothing opens. Otherwise the id is parsed as a long, so a non-numeric id throws
                // NumberFormatException.
                if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                    ToastUtils.show(context.getString(R.string.s_no_available_network));
                    return;
                }
                DynamicListActivity.start(context, Long.parseLong(userId));
                dynamicOpened = true;
            }
        }

        /**
         * Types 1 and 11 return false and get no bubble; every other type, unknown ones included,
         * returns true.
         */
        private boolean isNormalMessageType(int msgType) {
            switch (msgType) {
                case 1:
                case 11:
                    return false;
                default:
                    return true;
            }
        }
    }
}
