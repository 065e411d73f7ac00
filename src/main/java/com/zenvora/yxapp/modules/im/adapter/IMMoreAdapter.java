/*
 * Shows a list of icon-and-label entries in a RecyclerView. setItems copies the given beans into
 * the adapter's own list and redraws every row. Each holder keeps the identify value of the bean
 * it last bound, and a click sends that value, not the row index, to the one registered listener.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.IMMoreItemBean;
import com.zenvora.yxapp.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class IMMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once in the constructor and only refilled, never replaced, so the holders, which
     * read it through the outer instance, always see the current contents.
     */
    private List<IMMoreItemBean> items;
    private IMMoreAdapter.OnItemClickListener itemClickListener;

    public IMMoreAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MoreViewHolder, whatever the
     * viewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MoreViewHolder) holder).bindView(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_more_layout, parent, false);
        return new MoreViewHolder(inflate);
    }

    /**
     * The beans are copied into the adapter's own list. notifyDataSetChanged then rebinds every
     * visible row, with no per-item change events.
     */
    public void setItems(List<IMMoreItemBean> items){
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView label;
        // holds the bound item's identify value, not the adapter position
        private int position;

        public MoreViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_more_iv);
            label = itemView.findViewById(R.id.im_more_tv);

            // The listener is attached once per holder, when the holder is created. It reads the
            // position field at click time, so it follows later rebinds. A click with no listener
            // registered does nothing.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(null != itemClickListener){
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        public void bindView(int position){
            IMMoreItemBean bean = items.get(position);
            icon.setImageResource(bean.getResId());
            label.setText(bean.getDesc());
            // For example, a bean at row 2 with identify 7 makes a click on that row report 7.
            this.position = bean.getIdentify();
        }

    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Passing null turns
     * click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int identify);
    }
}
