/*
 * Shows the signed-in user's conversations in a RecyclerView and keeps them in step with the
 * database. ConversationsDBHelper callbacks arrive off the UI thread, so every result is posted
 * back to the UI thread and dropped if the view is gone by then. Single updates either replace a
 * conversation that is already listed or add it, and after each change the empty view follows the
 * adapter's item count. The fragment also holds a chat id that navigateToChat opens once, a set of
 * outside chat ids for callers to read, and a want-meet count badge.
 */
package com.zenvora.yxapp.modules.im.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.chat.presenter.MessagePresenter;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.im.adapter.ConversationsAdapter;
import com.zenvora.yxapp.modules.im.database.DBHelp.BaseDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.view.activity.ChatActivity;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The conversation list (page 0 of the main pager, and the body of MessageActivity). It reads the
 * signed-in user's conversations through ConversationsDBHelper (which syncs them from the server
 * first when needed), keeps them current from the IM callbacks its host forwards, and asks
 * MessagePresenter for pin, unpin, session delete, the friend set and the want-meet count.
 */
public class MessageFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView meetCountView;
    private ConversationsAdapter adapter;
    private MessagePresenter presenter;
    private int meetCount = 0;
    /**
     * Chat to open on the next navigateToChat call; 0 means none is waiting.
     */
    private long pendingChatId = 0;
    /**
     * Never null, because the setter replaces null with an empty set.
     */
    private Set<Long> outsideChatIds = new HashSet<>();

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void initPresenter() {
        presenter = new MessagePresenter();
        // The presenter calls back into this fragment until onDestroyView detaches it.
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        View root = getView();
        recyclerView = root.findViewById(R.id.message_recycler);
        emptyView = root.findViewById(R.id.message_empty_tv);
        meetCountView = root.findViewById(R.id.message_meet_count_tv);
        adapter = new ConversationsAdapter(getActivity());
        adapter.setMessageFragment(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Applies the current count, which stays 0 and hidden until the presenter reports a value.
        showMeetCount();
    }

    @Override
    protected void loadData() {
        loadConversations();
        presenter.loadFriends();
        presenter.loadWantMeetCount();
    }

    /** Back from a chat: its unread count and what came while it was open are in the database. */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the page comes back, so unread counts that changed inside a chat show
        // up.
        loadConversations();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    /**
     * Reads the list from the database; the answer comes on the database thread.
     */
    public void loadConversations() {
        long uid = PrefsManager.getInstance().getUid2();
        // Without a signed-in user id there is nothing to load, and the list stays as it is.
        if (uid <= 0) {
            return;
        }
        ConversationsDBHelper.getInstance().loadConversations(String.valueOf(uid),
                new BaseDBHelper.ResultCallback<List<Conversations>>() {
                    @Override
                    public void onResult(List<Conversations> list) {
                        onConversationsLoaded(list);
                    }
                });
    }

    public void onConversationsLoaded(final List<Conversations> conversations) {
        ThreadUtils.runOnUiThread(() -> {
            // The result can arrive after the view is gone; this check keeps it from touching
            // views that are no longer there.
            if (adapter == null || isViewDestroyed()) {
                return;
            }
            // A null result is shown as an empty list, which also makes showEmpty reveal the empty
            // view.
            adapter.setConversations(conversations == null ? new ArrayList<>() : conversations);
            showEmpty();
        });
    }

    /**
     * The row is found by the conversation's id (the position the IM manager passes is not
     * needed); a new one goes to the top of the unpinned rows.
     */
    public void onConversationChanged(final Conversations conversation, final int position) {
        if (conversation == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            if (adapter == null || isViewDestroyed()) {
                return;
            }
            // A negative index means the conversation is not listed yet. A listed one is replaced
            // in place first, then insertOrMoveConversation is called with the same index.
            int index = adapter.findConversationIndexById(conversation.getId());
            if (index >= 0) {
                adapter.conversations.set(index, conversation);
            }
            adapter.insertOrMoveConversation(index, conversation);
            showEmpty();
        });
    }

    /**
     * A new or changed message re-reads its conversation, whose preview and unread count the IM
     * manager has already written.
     */
    public void onMessageUpdated(Messages message) {
        if (message == null || message.getMsgID() == null) {
            return;
        }
        // The conversation is looked up by the message's msgID. If the helper returns null,
        // onConversationChanged ignores it.
        ConversationsDBHelper.getInstance().getConversation(message.getMsgID(),
                new BaseDBHelper.ResultCallback<Conversations>() {
                    @Override
                    public void onResult(Conversations conversation) {
                        onConversationChanged(conversation, -1);
                    }
                });
    }

    public void topSession(long chatId) {
        presenter.topSession(chatId);
    }

    public void cancelTopSession(long chatId) {
        presenter.cancelTopSession(chatId);
    }

    public void deleteSession(long chatId) {
        presenter.deleteSession(chatId);
        // Updates the empty view from the adapter's count right after asking the presenter to
        // delete.
        showEmpty();
    }

    public void initMeetCount(int count) {
        meetCount = count;
        showMeetCount();
        if (recyclerView != null) {
            // A new count also scrolls the list back to the top.
            recyclerView.scrollToPosition(0);
        }
    }

    public void addMeetCount(int count) {
        meetCount += count;
        showMeetCount();
    }

    /**
     * Opens the chat asked for by setPendingChat, starting its history at the server time.
     */
    public void navigateToChat(long serverTime) {
        // Does nothing unless setPendingChat stored a positive id and the fragment still has an
        // activity and a view.
        if (pendingChatId <= 0 || getActivity() == null || isViewDestroyed()) {
            return;
        }
        long chatId = pendingChatId;
        // The id is cleared before the chat starts, so a second call cannot open the same chat
        // again.
        pendingChatId = 0;
        ChatActivity.start(getActivity(), chatId, null, null, serverTime);
    }

    public void setPendingChat(long chatId) {
        pendingChatId = chatId;
    }

    public void setOutsideChatIds(Set<Long> ids) {
        // The given set is kept as is, not copied, so later changes the caller makes to it are
        // seen here.
        outsideChatIds = ids == null ? new HashSet<>() : ids;
    }

    /**
     * Returns the same set the fragment holds, so a caller's changes affect it directly.
     */
    public Set<Long> getOutsideChatIds() {
        return outsideChatIds;
    }

    /**
     * Drops what is shown and reads everything again (after a sign-in change).
     */
    public void resetState() {
        meetCount = 0;
        showMeetCount();
        if (adapter != null) {
            adapter.clearConversations();
        }
        // Reloads only while the view exists; otherwise the list stays cleared and the count stays
        // at zero until the next load.
        if (!isViewDestroyed() && presenter != null) {
            loadData();
        }
    }

    private void showMeetCount() {
        if (meetCountView == null) {
            return;
        }
        meetCountView.setVisibility(meetCount > 0 ? View.VISIBLE : View.GONE);
        meetCountView.setText(String.valueOf(meetCount));
    }

    private void showEmpty() {
        if (emptyView == null || adapter == null) {
            return;
        }
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
