/*
 * Shows theme entries in a three-column grid and lets the user switch the selected theme.
 * setThemes replaces the adapter's own list and sets the selected index, and each bind sizes the
 * cell, loads its thumbnail and shows the playing marker from the item's select flag. A click
 * moves the select flag from the old item to the new one, saves the new theme through
 * PrefsManager, refreshes all rows, tells the listener and logs an event. selectedPosition and
 * lastClickTime are shared by every row's click handler.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ThemeListBean;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.util.AnalyticsUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/** 主题列表适配器
 */
public class BGMStyleAdapter extends RecyclerView.Adapter<BGMStyleAdapter.BGMStyleHolder> {

    private List<ThemeListBean> themes;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Index in themes of the selected entry, set by setThemes and by clicks; a click reads it
     * first to find the item to deselect.
     */
    private int selectedPosition;
    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
     * passes the one-second check.
     */
    private long lastClickTime;

    private ThemeSelectListener listener;

    public BGMStyleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        themes = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public BGMStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BGMStyleHolder(inflater.inflate(R.layout.item_bgm_style, parent, false));
    }

    /**
     * Copies data into the adapter's own list, so later changes to the caller's list don't show
     * here. data must not be null, because ArrayList.addAll throws on null.
     */
    public void setThemes(List<ThemeListBean> data, int position) {
        themes.clear();
        themes.addAll(data);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BGMStyleHolder holder, int position) {
        holder.bind(holder, position);
    }

    public class BGMStyleHolder extends RecyclerView.ViewHolder {
        ImageView ivTheme;
        ImageView ivThemeSelectBg;
        ImageView ivThemePlaying;
        CardView cvTheme;
        TextView tvTheme;

        public BGMStyleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(BGMStyleHolder holder, final int position) {
            final ThemeListBean item = themes.get(position);
            // 设置条目宽度：三列平分屏幕宽度（减去边距和间距）

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Example: with a screen width of 1080 and dp2px giving 60 and 54, the width is (1080
            // - 120 - 108) / 3 = 284. Integer division drops any remainder.
            layoutParams.width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(20.0F) * 2 -
                    DensityUtils.dp2px(18.0F) * 2) / 3;
            holder.itemView.setLayoutParams(layoutParams);

            final String img = item.getUrl();
            // A null or empty thumbnail falls back to the full image url.
            final String thumbnail = TextUtils.isEmpty(item.getThumbnail()) ? img : item.getThumbnail();
            GlideUtils.loadNoAnimate(context, thumbnail, holder.ivTheme);
            // Both branches set every view, because a recycled holder keeps whatever the row it
            // showed before had set.
            if (item.getSelect()) {
                ivThemeSelectBg.setVisibility(View.VISIBLE);
                GlideUtils.loadAny(context, R.drawable.ic_theme_playing, ivThemePlaying);
                ivThemePlaying.setVisibility(View.VISIBLE);
            } else {
                ivThemeSelectBg.setVisibility(View.GONE);
                GlideUtils.loadAny(context, null, ivThemePlaying);
                ivThemePlaying.setVisibility(View.GONE);
            }
            tvTheme.setText(item.getName());
            // 点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected row does nothing and doesn't restart the
                    // one-second window.
                    if (selectedPosition == position) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    long interval = now - lastClickTime;
                    // Clicks that come less than 1000 ms after the last accepted one are dropped.
                    if (interval < 1000) {
                        return;
                    }
                    lastClickTime = now;
                    // The index still points at the old entry here, so currentData is the previous
                    // theme that the analytics event reports. selectedPosition is updated only
                    // after both flags change.
                    ThemeListBean currentData = themes.get(selectedPosition);
                    currentData.setSelect(false);
                    item.setSelect(true);
                    PrefsManager.getInstance().setCurrentTheme(item);
                    selectedPosition = position;
                    // A full refresh is used because both the old and the new row change their
                    // marker.
                    notifyDataSetChanged();
                    if (listener!=null){
                        listener.onThemeSelected(item);
                    }
                    AnalyticsUtils.onEvent("umevent_theme_switch", "currentTheme", currentData.getName(), "selectTheme", item.getName());
                }
            });
        }
    }

    public void setOnThemeSelectListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    public interface ThemeSelectListener {
        void onThemeSelected(ThemeListBean theme);
    }
}
