/*
 * Pages emoji grids for a ViewPager. Each page inflates view_page_emoji and fills a seven-column
 * GridView from one ChatEmoji list. Emoji and clear clicks go to a single EmojiSelectListener,
 * read when the click happens, so setEmojiListener works at any time. Pages come from
 * EmojiManager. If none are loaded when the adapter is built, it registers as a listener and fills
 * itself in onPagesLoaded.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.emoji.EmojiManager;
import com.zenvora.yxapp.util.ThreadUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.modules.im.bean.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter implements EmojiManager.EmojiPagesListener {
    private static final String TAG = "d";
    private List<List<ChatEmoji>> pages = new ArrayList<>();
    private Context context;
    private EmojiSelectListener listener;

    public EmojiPagerAdapter(Context context) {
        this.context = context;
        List<List<ChatEmoji>> pages = EmojiManager.getInstance().pages;
        if (pages != null && pages.size() > 0) {
            this.pages.addAll(pages);
        } else {
            // Subscribes only when EmojiManager has no pages yet.
            EmojiManager.getInstance().addListener(this);
        }
        LogUtils.debug(TAG, "FaceViewPageItemAdapter --- size = " + this.pages.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.view_page_emoji, null);
        ImageView ivClearEmoji = (ImageView) view.findViewById(R.id.iv_clear_emoji);
        GridView gv = (GridView) view.findViewById(R.id.gridview);
        List<ChatEmoji> list = pages.get(position);
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, list);
        gv.setNumColumns(7);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view1, position1, id) -> {
            ChatEmoji emoji = list.get(position1);
            // Emojis whose character is null are ignored on click.
            if (listener != null && emoji.getCharacter() != null) {
                listener.onEmojiSelected(emoji);
            }
        });
        ivClearEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClearClicked();
                }
            }
        });
        // The page adds itself to the container and is returned as its own key, which
        // isViewFromObject compares by identity and destroyItem removes.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setEmojiListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(ChatEmoji emoji);

        void onClearClicked();
    }

    @Override
    public void onPagesLoaded(List<List<ChatEmoji>> pages) {
        // The list is replaced on the UI thread, where notifyDataSetChanged must run; null or
        // empty pages leave the current list unchanged.
        ThreadUtils.runOnUiThread(() -> {
            if (pages != null && pages.size() > 0) {
                this.pages.clear();
                this.pages.addAll(pages);
                notifyDataSetChanged();
            }
        });
        // Unregisters right away, outside the posted task, so the adapter gets no further page
        // callbacks.
        EmojiManager.getInstance().removeListener(this);

    }
}
