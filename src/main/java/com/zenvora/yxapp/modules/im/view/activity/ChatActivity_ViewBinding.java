/*
 * Binds ChatActivity's view fields to the layout by id: the title bar, the swipe-refresh recycler,
 * the close-status header, the input bar buttons, the panel, the chat input and the more view. It
 * also routes clicks on the close container to target.onHeaderClick. That container is the only
 * view given a listener, and it is kept in a field so unbind can detach the listener after nulling
 * every bound field. Each lookup is required and typed, so a layout without one of these ids or
 * with a different view class fails when binding.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.ChatInput;
import com.zenvora.yxapp.widget.IMMoreView;
import com.zenvora.yxapp.widget.XEditText;

public class ChatActivity_ViewBinding implements Unbinder {

    private ChatActivity target;

    /**
     * Held only so that unbind can remove the click listener it installs.
     */
    private View containerView;

    /**
     * target is final because the anonymous click listener captures it.
     */
    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", FrameLayout.class);
        target.mChatBack = Utils.findRequiredViewAsType(source, R.id.chat_iv_back, "field 'mChatBack'", ImageView.class);
        target.mChatTitle = Utils.findRequiredViewAsType(source, R.id.chat_tv_title, "field 'mChatTitle'", TextView.class);
        target.mChatMore = Utils.findRequiredViewAsType(source, R.id.chat_iv_more, "field 'mChatMore'", ImageView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.chat_recycler, "field 'mRecycler'", RecyclerView.class);
        target.mCloseIconIv = Utils.findRequiredViewAsType(source, R.id.close_icon_iv, "field 'mCloseIconIv'", ImageView.class);
        // The view is fetched untyped first because it serves both as a typed field and as the
        // listener host; the description names both uses for error messages.
        View containerView = Utils.findRequiredView(source, R.id.ll_close_container, "field 'mCloseContainerLl' and method 'onHeaderClick'");
        target.mCloseContainerLl = Utils.castView(containerView, R.id.ll_close_container, "field 'mCloseContainerLl'", LinearLayout.class);
        this.containerView = containerView;
        // ButterKnife's debouncing listener ignores further clicks until its re-enable, posted to
        // the main thread, has run, so a double tap reaches onHeaderClick once.
        containerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeaderClick(p0);
            }
        });
        target.mCloseStatusDescTv = Utils.findRequiredViewAsType(source, R.id.close_status_tv, "field 'mCloseStatusDescTv'", TextView.class);
        target.mBtnAudio = Utils.findRequiredViewAsType(source, R.id.btn_edit_audio, "field 'mBtnAudio'", CheckedTextView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.msg_input_et_chat, "field 'mEditText'", XEditText.class);
        target.mTvAudioRecord = Utils.findRequiredViewAsType(source, R.id.tv_audio_record, "field 'mTvAudioRecord'", CheckedTextView.class);
        target.mBtnEmoji = Utils.findRequiredViewAsType(source, R.id.btn_edit_emoji, "field 'mBtnEmoji'", CheckedTextView.class);
        target.mBtnImageSend = Utils.findRequiredViewAsType(source, R.id.btn_image_send, "field 'mBtnImageSend'", CheckedTextView.class);
        // Bound as a plain View, so any view class under that id is accepted.
        target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
        target.mPanel = Utils.findRequiredViewAsType(source, R.id.kps_pannel, "field 'mPanel'", LinearLayout.class);
        target.mChatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'mChatInput'", ChatInput.class);
        target.mNotifyJoin = Utils.findRequiredViewAsType(source, R.id.iv_application_notice, "field 'mNotifyJoin'", ImageView.class);
        target.mChatMoreView = Utils.findRequiredViewAsType(source, R.id.chat_more_view, "field 'mChatMoreView'", IMMoreView.class);
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // A repeated unbind throws here, before any field or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.mChatBack = null;
        target.mChatTitle = null;
        target.mChatMore = null;
        target.mSwipeRefreshLayout = null;
        target.mRecycler = null;
        target.mCloseIconIv = null;
        target.mCloseContainerLl = null;
        target.mCloseStatusDescTv = null;
        target.mBtnAudio = null;
        target.mEditText = null;
        target.mTvAudioRecord = null;
        target.mBtnEmoji = null;
        target.mBtnImageSend = null;
        target.viewDiver = null;
        target.mLlBottom = null;
        target.mPanel = null;
        target.mChatInput = null;
        target.mNotifyJoin = null;
        target.mChatMoreView = null;

        // Detaching the listener drops the reference it holds to the activity; the field is then
        // nulled so the view itself is no longer held.
        containerView.setOnClickListener(null);
        containerView = null;
    }
}
