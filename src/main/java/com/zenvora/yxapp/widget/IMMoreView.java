/*
 * The constructor builds a fixed list of five actions, cuts it into pages of eight, and hands the
 * pages to a MoreItemPagerAdapter with this view as its click listener. Clicks come back through
 * onItemClick as an identify, which the switch turns into one MoreActionListener call. The
 * identify values must match the ACTION constants set in item.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.IMMoreItemBean;
import com.zenvora.yxapp.modules.im.adapter.IMMoreAdapter;
import com.zenvora.yxapp.modules.im.adapter.MoreItemPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's "more" panel: pages of action items (MoreItemPagerAdapter), eight to a page. An item
 * reports its identify, which picks the action on the listener.
 */
public class IMMoreView extends FrameLayout implements IMMoreAdapter.OnItemClickListener {
    /**
     * Identify codes stored on each item and matched in onItemClick; they are not list positions.
     */
    public static final int ACTION_GALLERY = 1;
    public static final int ACTION_CAMERA = 2;
    public static final int ACTION_VIDEO = 3;
    public static final int ACTION_LINK = 4;
    public static final int ACTION_VOICE_CALL = 5;
    private static final int ITEMS_PER_PAGE = 8;

    private MoreActionListener listener;

    public IMMoreView(Context context) {
        this(context, null);
    }

    public IMMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewPager pager = new ViewPager(context);
        MoreItemPagerAdapter adapter = new MoreItemPagerAdapter(this);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        List<IMMoreItemBean> items = new ArrayList<>();
        items.add(item(ACTION_GALLERY, R.string.str_im_more_gallery, R.drawable.ic_im_more_gallery));
        items.add(item(ACTION_CAMERA, R.string.str_im_more_camera, R.drawable.ic_im_more_camera));
        items.add(item(ACTION_VIDEO, R.string.str_im_more_video, R.drawable.ic_im_more_video));
        items.add(item(ACTION_LINK, R.string.str_im_more_link, R.drawable.ic_im_more_link));
        items.add(item(ACTION_VOICE_CALL, R.string.str_im_more_voice_call, R.drawable.ic_im_more_voice_call));
        List<List<IMMoreItemBean>> pages = new ArrayList<>();
        // Traced with five items: i is 0, and subList(0, min(5, 8)) gives one page of five. Nine
        // items would give pages [0,8) and [8,9).
        for (int i = 0; i < items.size(); i += ITEMS_PER_PAGE) {
            // Copied because subList is a live view of items.
            pages.add(new ArrayList<>(items.subList(i, Math.min(items.size(), i + ITEMS_PER_PAGE))));
        }
        adapter.setPages(pages);
    }

    private IMMoreItemBean item(int identify, int descRes, int iconRes) {
        IMMoreItemBean bean = new IMMoreItemBean();
        bean.setIdentify(identify);
        // The text is read once here, in the current locale; a later language change needs a new
        // view.
        bean.setDesc(getContext().getString(descRes));
        bean.setResId(iconRes);
        return bean;
    }

    public void setMoreActionListener(MoreActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(int identify) {
        // Clicks before a listener is set do nothing, and so do unknown identify codes.
        if (listener == null) {
            return;
        }
        switch (identify) {
            case ACTION_GALLERY:
                listener.onGalleryClick();
                break;
            case ACTION_CAMERA:
                listener.onCameraClick();
                break;
            case ACTION_VIDEO:
                listener.onVideoClick();
                break;
            case ACTION_LINK:
                listener.onLinkClick();
                break;
            case ACTION_VOICE_CALL:
                listener.onVoiceCallClick();
                break;
            default:
                break;
        }
    }

    public interface MoreActionListener {
        void onLinkClick();

        void onCameraClick();

        void onVideoClick();

        void onGalleryClick();

        void onVoiceCallClick();
    }
}
