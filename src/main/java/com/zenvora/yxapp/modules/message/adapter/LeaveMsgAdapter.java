package com.zenvora.yxapp.modules.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.emoji.EmojiManager;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.modules.im.view.dialog.ImMoreDialog;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists conversations for the message screen; the adapter owns its list and copies any list passed
 * in.
 */
public class LeaveMsgAdapter extends RecyclerView.Adapter<LeaveMsgAdapter.MsgHolder> {
    private List<Conversations> conversations = new ArrayList<>();
    OnDeleteListener listener;
    public interface OnDeleteListener {
        void onChatDelete(long chatId);
    }

    public LeaveMsgAdapter(OnDeleteListener listener) {
        this.listener = listener;
    }
    public List<Conversations> getConversations() {
        return conversations;
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * Out-of-range indexes are ignored. Items after the removed one are rebound so each holder's
     * stored position stays right; removing index 1 of 4 rebinds 2 items from index 1.
     */
    final void removeAt(int index) {
        if (index < 0 || index > conversations.size() - 1) {
            return;
        }
        int totalItem = conversations.size();
        conversations.remove(index);
        notifyItemRemoved(index);
        int moveCount = Math.max(totalItem - index - 1, 0);
        if (moveCount > 0) {
            notifyItemRangeChanged(index, moveCount);
        }
    }

    @Override
    public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_leave_message, parent, false);
        return new MsgHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgHolder holder, int position) {
        final Conversations conversation = conversations.get(position);
        holder.bind(position, conversation);
    }

    /**
     * A null list leaves the current contents in place; an empty list clears them.
     */
    public void setConversations(List<Conversations> conversations) {
        if (conversations == null) {
            return;
        }
        this.conversations.clear();
        this.conversations.addAll(conversations);
        notifyDataSetChanged();
    }

    /**
     * Puts a conversation at the top, matched by id: new ones are inserted, one already first is
     * just rebound, and others are moved up.
     */
    public void addOrMoveToTop(Conversations conversation) {
        if (conversation == null) {
            return;
        }

        int index = indexOfConversation(conversation.getId());
        if (index == -1) {
            conversations.add(0, conversation);
            notifyItemInserted(0);
        } else if (index == 0) {
            notifyItemChanged(0);
        } else {
            // The existing entry is moved, not the passed object, so the row shown keeps its old
            // data.
            Conversations current = conversations.get(index);
            conversations.remove(index);
            notifyItemRemoved(index);
            conversations.add(0, current);
            notifyItemInserted(0);
        }
    }

    /**
     * Entries with a null id never match; returns -1 when none matches.
     */
    private int indexOfConversation(String sessionId) {
        for (int i = 0; i < conversations.size(); i++) {
            Conversations conversation = conversations.get(i);
            if (conversation.getId() != null && conversation.getId().equals(sessionId)) {
                return i;
            }
        }
        return -1;
    }

    class MsgHolder extends RecyclerView.ViewHolder {
        Conversations conversation;
        int position;

        ImageView mAvatarIv;

        ImageView mGenderIv;

        TextView mNameTv;

        TextView mMsgTv;

        TextView mTimeTv;

        TextView mUnreadTv;

        Context context;

        public MsgHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            ButterKnife.bind(this, itemView);
            // Assumes bind has already set conversation, since unlike the long-click handler this
            // one does not check for null.
            itemView.setOnClickListener( v -> {
                ChatActivity.start(context, conversation.getChatId(), conversation.getName(), conversation.getAvatar(), conversation.getLastTimestamp());
            });
            itemView.setOnLongClickListener( v -> {
                if (conversation == null) {
                    return true;
                }
                ImMoreDialog dialog = ImMoreDialog.newInstance(conversation.getChatId(), false, false);
                dialog.setListener(new LeaveMsgMoreListener(this));
                // Assumes the item view's context is a FragmentActivity; the cast fails otherwise.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), ImMoreDialog.class.getSimpleName());
                return true;
            });
        }

        public void bind(int position, Conversations conversation) {
            this.conversation = conversation;
            this.position = position;
            // the admin conversation falls back to a built-in avatar
            if (this.conversation.getChatId() == 6666L && TextUtils.isEmpty(this.conversation.getAvatar())) {
                GlideUtils.loadAvatar(context, R.drawable.ic_chat_admin_avatar, mAvatarIv);
            } else {
                GlideUtils.loadAvatar(context, this.conversation.getAvatar(), mAvatarIv);
            }
            // Gender 1 and 2 get bordered icons; any other value shows the admin badge.
            if (this.conversation.getGender() == 1) {
                mGenderIv.setImageResource(R.drawable.ic_male_border);
            } else if (this.conversation.getGender() == 2) {
                mGenderIv.setImageResource(R.drawable.ic_female_border);
            } else {
                mGenderIv.setImageResource(R.drawable.ic_chat_admin_v);
            }
            mNameTv.setText(this.conversation.getName());
            setEmojiText(this.conversation.getLastMsgContent(), mMsgTv);
            // Zero unread hides the badge but keeps its space; counts above 99 show a fixed string
            // instead of the number.
            if (this.conversation.getUnRead() == 0) {
                mUnreadTv.setVisibility(View.INVISIBLE);
            } else if (this.conversation.getUnRead() <= 99) {
                mUnreadTv.setVisibility(View.VISIBLE);
                mUnreadTv.setText(String.valueOf(this.conversation.getUnRead()));
            } else {
                mUnreadTv.setVisibility(View.VISIBLE);
                mUnreadTv.setText(context.getString(R.string.activity_message_more));
            }

            // A timestamp of 0 means there is no time to show, and the view is hidden without
            // collapsing.
            if (this.conversation.getLastTimestamp() != 0) {
                mTimeTv.setVisibility(View.VISIBLE);
                mTimeTv.setText(DateUtils.formatTime(this.conversation.getLastTimestamp()));
            } else {
                mTimeTv.setVisibility(View.INVISIBLE);
            }
            ViewUtils.adjustView(itemView);
        }

        private void setEmojiText(String textStr, TextView textView) {

            // An empty or null message clears the view, so a recycled row shows no stale text.
            if (TextUtils.isEmpty(textStr)) {
                textView.setText(null);
                return;
            }
            SpannableBuilder builder = new SpannableBuilder(textStr);
            // Emojis in the text are swapped for drawables at size 17.
            EmojiManager.getInstance().replaceEmojis(builder, 17);
            textView.setText(builder);
        }
    }

    /**
     * Options for a long-pressed row; this list offers no pinning, so only delete acts.
     */
    class LeaveMsgMoreListener implements ImMoreDialog.OperateListener {
        final MsgHolder holder;

        LeaveMsgMoreListener(MsgHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onUnstick(long chatId) {
        }

        @Override
        public void onDelete(long chatId) {
            removeAt(holder.position);
            listener.onChatDelete(chatId);
        }

        @Override
        public void onStick(long chatId) {
        }
    }
}
