/*
 * Built in code, not inflated. Every constructor ends in the three-argument one, which prepares
 * the emoji table and fills the frame with a ViewPager backed by EmojiPagerAdapter. The only later
 * wiring is setEmojiListener.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenvora.yxapp.emoji.EmojiManager;
import com.zenvora.yxapp.modules.im.adapter.EmojiPagerAdapter;

/**
 * The chat's emoji panel: a pager of emoji grids (EmojiPagerAdapter). Taps on an emoji or on the
 * clear key go to the listener set by the chat screen.
 */
public class ChatInput extends FrameLayout {
    private ViewPager pager;
    private EmojiPagerAdapter adapter;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the emoji table once (later calls do nothing); the pager waits for it otherwise.
        EmojiManager.getInstance().init(context.getApplicationContext());
        // Created here, so ChatInput's XML attributes never reach the pager, which fills the frame
        // at full size.
        pager = new ViewPager(context);
        adapter = new EmojiPagerAdapter(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Forwards to the adapter, which exists from construction on, so this can be called at any
     * time after the view is built.
     */
    public void setEmojiListener(EmojiPagerAdapter.EmojiSelectListener listener) {
        adapter.setEmojiListener(listener);
    }
}
