/*
 * Binds one news row: an optional title, the content, an optional formatted event time, and a dot.
 * When the item is marked important, the dot and all three text colours switch to a highlight
 * style. A tap on the row is forwarded to a BaseRecyclerAdapter item listener with the adapter
 * position. The code that creates the holder supplies that listener.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.socket.NewsBean;
import com.zenvora.yxapp.modules.base.BaseRecyclerAdapter;
import com.zenvora.yxapp.util.DateUtils;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Pattern handed to DateUtils.format for the event time.
     */
    private String dateFormat = "MM月dd日 HH:mm";

    private TextView titleTv;
    private TextView contentTv;
    private View dotView;
    private TextView dateTv;
    private Resources resources;

    public NewsViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.title_tv);
        contentTv = itemView.findViewById(R.id.content_tv);
        dotView = itemView.findViewById(R.id.dot_view);
        dateTv = itemView.findViewById(R.id.date_tv);
        resources = itemView.getContext().getResources();

        itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is passed as is, so the listener can receive NO_POSITION (-1) if
                // the row is tapped while a layout is pending.
                listener.onItemClick(getAdapterPosition());
            }
        });
    }

    public void bind(NewsBean bean) {
        // Each view gets both its visibility and its content set on every bind, because recycled
        // holders would otherwise keep a previous item's state.
        if (TextUtils.isEmpty(bean.getTitle())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(bean.getTitle());
        }
        contentTv.setText(bean.getContent());
        // An event time of 0 counts as unset and hides the date.
        if (bean.getEventTime() == 0) {
            dateTv.setVisibility(View.GONE);
        } else {
            dateTv.setVisibility(View.VISIBLE);
            dateTv.setText(DateUtils.format(bean.getEventTime(), dateFormat));
        }

        // Important items use one highlight colour for all three texts; other items use three
        // separate light text colours.
        titleTv.setTextColor(bean.hasImportant() ? resources.getColor(R.color.color_important_news) :
                resources.getColor(R.color.app_text_light));
        contentTv.setTextColor(bean.hasImportant() ? resources.getColor(R.color.color_important_news) :
                resources.getColor(R.color.app_text_light2));
        dateTv.setTextColor(bean.hasImportant() ? resources.getColor(R.color.color_important_news) :
                resources.getColor(R.color.app_text_light3));

        dotView.setBackgroundResource(bean.hasImportant() ? R.drawable.circle_blue_shape :
                R.drawable.circle_black_shape);
    }
}
