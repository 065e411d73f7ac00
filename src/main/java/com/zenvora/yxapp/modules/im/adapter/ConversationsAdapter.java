/*
 * Shows chat conversations in a RecyclerView and keeps the in-memory list ordered with pinned
 * ("top") rows ahead of unpinned ones. ConversationViewHolder draws each row. A long press opens
 * ImMoreDialog through ChatMoreLongClickListener. Its ChatMoreDialogListener pins or unpins the
 * row, or opens a confirmation dialog whose DelHistoryConfirmListener removes the row, the stored
 * conversation and its messages. Each list change made here is followed by the matching notify
 * call. Pin changes and deletions are saved through ConversationsDBHelper and reported to the
 * MessageFragment when one has been set.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.emoji.EmojiManager;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.dialog.ImDelChatHistoryDialog;
import com.zenvora.yxapp.modules.im.view.dialog.ImMoreDialog;
import com.zenvora.yxapp.modules.im.view.fragment.MessageFragment;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

public class ConversationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ConversationsAdapter";
    /**
     * Pinned entries are expected to come first: findFirstUntopped and the pin and unpin placement
     * compute positions on that assumption.
     */
    public List<Conversations> conversations = new ArrayList<Conversations>();
    /**
     * Cast to BaseActivity when opening a chat or showing dialogs, so it must be an activity of
     * that type.
     */
    Context context;
    /**
     * Optional; while null, pin, unpin and delete events are not reported to a fragment.
     */
    MessageFragment messageFragment;
    private LayoutInflater inflater;

    public ConversationsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for layout params but not attached; the RecyclerView attaches
        // the row itself.
        View view = inflater.inflate(R.layout.item_home_msg_conversation, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position passed here is captured by the row's long-click listener at bind time.
        Conversations conversation = conversations.get(position);
        ((ConversationViewHolder) holder).bind(position, conversation);
    }

    @Override
    public int getItemCount() {
        return conversations == null ? 0 : conversations.size();
    }

    /**
     * Ignores out-of-range positions, including the -1 that findConversationIndexById returns for
     * an unknown id. After the removal it rebinds the rows that moved up, so their bind-time
     * positions are correct again. For example, with 5 rows and position 1, rc = 5 - 1 - 1 = 3, so
     * rows 1 to 3 are refreshed.
     */
    public void removeConversation(int position) {
        if (position < 0 || position > conversations.size() - 1) {
            return;
        }
        int count = conversations.size();
        conversations.remove(position);
        notifyItemRemoved(position);
        int rc = Math.max(count - position - 1, 0);
        if (rc > 0) {
            notifyItemRangeChanged(position, rc);
        }
    }

    public void setMessageFragment(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    /**
     * Copies the given list into the adapter's own list; conversationsList must not be null,
     * because addAll throws on null.
     */
    public void setConversations(List<Conversations> conversationsList) {
        conversations.clear();
        conversations.addAll(conversationsList);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose id equals conversationId, or -1. Rows with a
     * null id are skipped, and a null conversationId never matches.
     */
    public int findConversationIndexById(String conversationId) {
        //遍历查找该conversation
        for (int i = 0; i < conversations.size(); i++) {
            Conversations conversation = conversations.get(i);
            if (conversation.getId() == null) {
                continue;
            }
            if (conversation.getId().equals(conversationId)) {
                LogUtils.debug(TAG, "findConversationByID result = " + i);
                return i;
            }
        }
        LogUtils.debug(TAG, "findConversationByID result = " + -1);
        return -1;
    }

    public void clearConversations() {
        if (conversations != null) {
            conversations.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * index is either the row's known position or -1, in which case the row is looked up by id. A
     * conversation that is not found is inserted at the first unpinned slot, just after the pinned
     * block. A row already at 0 is only redrawn. A row further down is moved to 0 if pinned, or to
     * the first unpinned slot otherwise. When the row exists, the stored object is redrawn or
     * moved and the conversation argument is not put into the list.
     */
    public void insertOrMoveConversation(int index, Conversations conversation) {
        if (index == -1) {
            index = findConversationIndexById(conversation.getId());
        }

        // Taken before any removal. Example: pinned A, B and unpinned C, D, with D at index 3:
        // firstUntopped is 2, D is removed from 3 and inserted at 2, giving A, B, D, C.
        int firstUntopped = findFirstUntopped();

        if (index == -1) {
            conversations.add(firstUntopped, conversation);
            notifyItemInserted(firstUntopped);
        } else if (index == 0) {
            notifyItemChanged(0);
        } else if (index > 0) {
            Conversations c = conversations.get(index);
            int pos = c.isTop() ? 0 : firstUntopped;
            conversations.remove(index);
            notifyItemRemoved(index);
            conversations.add(pos, c);
            notifyItemInserted(pos);
        }
    }

    /**
     * Returns the index of the first unpinned row, or size() when the list is empty or every row
     * is pinned, so the result is always a valid index for add.
     */
    private int findFirstUntopped() {
        //找到第一个非置顶item的位置，该位置即将插入新item
        int firstUntopped = conversations.size();
        for (int i = 0; i < conversations.size(); i++) {
            Conversations conversation = conversations.get(i);
            if (!conversation.isTop()) {
                firstUntopped = i;
                break;
            }
        }
        return firstUntopped;
    }

    /**
     * Null or empty content clears the text; otherwise the emoji codes in it are replaced with
     * images in a SpannableBuilder before display.
     */
    private void setLastMsgContent(String content, TextView textView) {
        if (content == null || TextUtils.isEmpty(content)) {
            textView.setText(null);
        } else {
            final SpannableBuilder spannableBuilder = new SpannableBuilder(content);
            EmojiManager.getInstance().replaceEmojis(spannableBuilder, 17);
            textView.setText(spannableBuilder);
        }
    }

    /**
     * ButterKnife.bind fills the public view fields through
     * ConversationsAdapter$ConversationViewHolder_ViewBinding, which is why they are public and
     * not final.
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        public ImageView mMsgIcon;
        public ImageView ivGender;
        public TextView mMsgNickName;
        public TextView mMsgContent;
        public TextView mMsgTime;
        public TextView mMsgUnReadCount;
        public RelativeLayout mSwipeLayout;
        public LinearLayout mSurfaceView;
        public ImageView mStickTopIv;
        boolean longPressed;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Finds where a newly pinned row goes among the pinned rows above it, which are assumed to
         * be newest first. Unpinned rows are skipped. The scan stops at the first pinned row older
         * than current; each newer pinned row moves the target past itself. Example: pinned rows
         * with timestamps 50 and 30 at indexes 0 and 1, and current at index 4 with 40: i=0 gives
         * target 1, then 40 > 30 stops the scan with target 1.
         */
        private int findTopInsertPosition(Conversations current, int position) {
            int target = 0;
            for (int i = 0; i < position; i++) {
                Conversations other = conversations.get(i);
                if (!other.isTop()) {
                    continue;
                }
                if (current.getLastTimestamp() > other.getLastTimestamp()) {
                    target = i;
                    break;
                }
                target = i + 1;
            }
            return target;
        }

        /**
         * Scans from the row's own position to the end for the first unpinned row older than
         * current, and returns its index, or size() if there is none. The index counts current
         * still in the list, so the caller inserts at target - 1. Example: A pinned 90, B at 1
         * being unpinned with 50, C unpinned 70, D unpinned 40: target becomes 3 at D, and B ends
         * up between C and D.
         */
        private int findUntopPosition(Conversations current, int position) {
            int target = 0;
            for (int i = position; i < conversations.size(); i++) {
                Conversations other = conversations.get(i);
                if (!other.isTop() && current.getLastTimestamp() > other.getLastTimestamp()) {
                    target = i;
                    cn.log.Logger.d("conversation", "==取消置顶前的位置=" + position + " 新位置=" + target);
                    return target;
                }
                target = i + 1;
            }
            cn.log.Logger.d("conversation", "==取消置顶前的位置=" + position + " 新位置=" + target);
            return target;
        }

        /**
         * The conversation id is the uid from PrefsManager followed by chatId, the same form the
         * delete path uses. An unknown id returns without any change. A pinned row is inserted at
         * target directly because target lies above index. An unpinned row goes to target - 1
         * because target was counted with the row still in the list. The conversation is saved
         * after the move.
         */
        private void setTopStatus(long chatId, boolean top) {
            String id = PrefsManager.getInstance().getUid2() + "" + chatId;
            int index = findConversationIndexById(id);
            if (index <= -1) {
                return;
            }
            Conversations current = conversations.get(index);
            current.setTop(top);
            int target;
            if (top) {
                target = findTopInsertPosition(current, index);
            } else {
                target = findUntopPosition(current, index);
            }
            if (target == index) {
                notifyItemChanged(index);
            } else {
                conversations.remove(index);
                notifyItemRemoved(index);
                conversations.add(top ? target : target - 1, current);
                notifyItemInserted(top ? target : target - 1);
            }
            ConversationsDBHelper.getInstance().updateConversation(current, 678);
        }

        public void bind(int position, final Conversations conversation) {
            SpannableBuilder ssb = new SpannableBuilder();
            // Chat id 6666 uses the admin name string, badge and avatar resource when its own name
            // or avatar is empty.
            if (conversation.getChatId() == 6666 && TextUtils.isEmpty(conversation.getName())) {
                ssb.append(AppContext.getInstance().getContext().getString(R.string.str_chat_admin_name));
            } else {
                ssb.append(conversation.getName());
            }
            if (conversation.getChatId() == 6666) {
                ivGender.setImageResource(R.drawable.ic_chat_admin_v);
            } else {
                // Gender values other than 1 and 2 set no image, so ivGender keeps the image it
                // already showed.
                if (conversation.getGender() == 1) {
                    ivGender.setImageResource(R.drawable.ic_male_border);
                } else if (conversation.getGender() == 2) {
                    ivGender.setImageResource(R.drawable.ic_female_border);
                }
            }
            mMsgNickName.setText(ssb);
            setLastMsgContent(conversation.getLastMsgContent(), mMsgContent);
            if (conversation.getChatId() == 6666 && TextUtils.isEmpty(conversation.getAvatar())) {
                GlideUtils.loadAvatar(context, R.drawable.ic_chat_admin_avatar, mMsgIcon);
            } else {
                GlideUtils.loadAvatar(context, conversation.getAvatar(), mMsgIcon);
            }

            // 0 hides the badge; a count up to 99, negative values included, is shown as a number;
            // anything above 99 shows the activity_message_more string.
            if (conversation.getUnRead() == 0) {
                mMsgUnReadCount.setVisibility(View.GONE);
            } else if (conversation.getUnRead() <= 99) {
                mMsgUnReadCount.setVisibility(View.VISIBLE);
                mMsgUnReadCount.setText(String.valueOf(conversation.getUnRead()));
            } else {
                mMsgUnReadCount.setVisibility(View.VISIBLE);
                mMsgUnReadCount.setText(context.getString(R.string.activity_message_more));
            }

            // A timestamp of 0 hides the time label instead of formatting it.
            if (conversation.getLastTimestamp() != 0) {
                mMsgTime.setVisibility(View.VISIBLE);
                mMsgTime.setText(DateUtils.formatTime(conversation.getLastTimestamp()));
            } else {
                mMsgTime.setVisibility(View.GONE);
            }

            mStickTopIv.setVisibility(conversation.isTop() ? View.VISIBLE : View.GONE);

            mSwipeLayout.setLongClickable(true);
            mSwipeLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Opening the chat needs a context, which is cast to BaseActivity.
                    if (context != null) {
                        ChatActivity.start((BaseActivity) context,
                                conversation.getChatId(),
                                conversation.getName(),
                                conversation.getAvatar(), conversation.getLastTimestamp());
                    }
                }
            });
            // A new listener is created on every bind, holding this holder, the conversation and
            // the bind-time position.
            mSwipeLayout.setOnLongClickListener(new ChatMoreLongClickListener(this, conversation, position));
            ViewUtils.setupItemView(itemView);
        }
    }

    /**
     * Keeps the holder and conversation of the pressed row so that later dialog callbacks can
     * reach them through ChatMoreDialogListener.
     */
    class ChatMoreLongClickListener implements View.OnLongClickListener {
        final ConversationViewHolder viewHolder;
        final Conversations conversations;
        final int position;

        ChatMoreLongClickListener(
                final ConversationViewHolder viewHolder,
                final Conversations conversations,
                final int position) {
            this.viewHolder = viewHolder;
            this.conversations = conversations;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            long chatId = conversations.getChatId();
            viewHolder.longPressed = true;
            // The dialog gets the chat id and the current pin flag; its choices come back through
            // ChatMoreDialogListener.
            ImMoreDialog dialog = ImMoreDialog.newInstance(chatId, conversations.isTop(), true);
            dialog.setListener(new ChatMoreDialogListener(this));
            dialog.show(((BaseActivity) context).getSupportFragmentManager(),
                    "ImMoreDialog");
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Pin and unpin first update the list and the database through the pressed row's holder, then
     * notify messageFragment if it is set. onDelete removes nothing itself and only opens the
     * confirmation dialog.
     */
    class ChatMoreDialogListener implements ImMoreDialog.OperateListener {
        final ChatMoreLongClickListener longClickListener;

        ChatMoreDialogListener(final ChatMoreLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        @Override
        public void onUnstick(long chatId) {
            longClickListener.viewHolder.setTopStatus(chatId, false);
            if (messageFragment != null) {
                messageFragment.cancelTopSession(chatId);
            }
        }

        @Override
        public void onDelete(long chatId) {
            ImDelChatHistoryDialog dialog = ImDelChatHistoryDialog.newInstance(chatId);
            dialog.setListener(new DelHistoryConfirmListener(this));
            dialog.show(((BaseActivity) context)
                            .getSupportFragmentManager(),
                    "ImDelChatHistoryDialog");
        }

        @Override
        public void onStick(long chatId) {
            longClickListener.viewHolder.setTopStatus(chatId, true);
            if (messageFragment != null) {
                messageFragment.topSession(chatId);
            }
        }
    }

    class DelHistoryConfirmListener implements ImDelChatHistoryDialog.DeleteListener {
        final ChatMoreDialogListener dialogListener;

        DelHistoryConfirmListener(final ChatMoreDialogListener dialogListener) {
            this.dialogListener = dialogListener;
        }

        @Override
        public void onDelete(long chatId) {
            // Both ids use the uid-plus-chatId form, so the deletion goes ahead only when the
            // confirmed chat is the long-pressed one.
            String currentId = PrefsManager.getInstance().getUid2() + ""
                    + dialogListener.longClickListener.conversations.getChatId();
            String deletedId = PrefsManager.getInstance().getUid2() + "" + chatId;
            if (currentId.equals(deletedId)) {
                final ChatMoreLongClickListener longClickListener = dialogListener.longClickListener;
                // Removal looks the row up by id, not by the bind-time position.
                removeConversation(
                        findConversationIndexById(currentId));
                // After the row is removed, the stored conversation is deleted and its messages
                // are cleared under the same id, and then messageFragment is told.
                ConversationsDBHelper.getInstance().deleteConversation(
                        longClickListener.conversations);
                MessagesDBHelper.getInstance().clearMessages(
                        PrefsManager.getInstance().getUid2()
                                +
                                "" + longClickListener.conversations.getChatId());
                if (messageFragment != null) {
                    messageFragment.deleteSession(chatId);
                }
            }
        }
    }
}
