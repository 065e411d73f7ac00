/*
 * Bottom bar of three equal-width text tabs whose indexes match the pages of MainContentView.
 * Until attach is called the tabs do nothing. attach connects both directions: a tap switches the
 * page, and a page change re-marks the tabs through select.
 */
package com.zenvora.yxapp.modules.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvora.yxapp.R;

/**
 * 主页底部栏：消息 / 首页 / 我的，对应 MainContentView 的三页。
 */
public class MainBottomView extends RelativeLayout {

    /**
     * The order must match the content pages, because a tab's index is used as its page index.
     */
    private static final int[] TITLES = {R.string.home_tab_message, R.string.home_tab_home, R.string.home_tab_mine};

    private final TextView[] tabs = new TextView[TITLES.length];

    public MainBottomView(Context context) {
        this(context, null);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(R.color.white));
            // Width 0 with weight 1 splits the bar into equal thirds.
            bar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Tapping a tab shows its page; the page shown marks its tab. */
    public void attach(MainContentView contentView) {
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            // The index is copied into a final local so each listener keeps its own page number.
            tabs[i].setOnClickListener(v -> contentView.setCurrentPage(page));
        }
        contentView.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The first selection is tab 1 when the content is on the timeline page and tab 0
        // otherwise. Tab 2 is only marked later, through a page change.
        select(contentView.isTimelinePage() ? 1 : 0);
    }

    /**
     * The current tab is set selected at full opacity; every other tab is unselected at half
     * opacity.
     */
    private void select(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
            tabs[i].setAlpha(i == page ? 1f : 0.5f);
        }
    }
}
