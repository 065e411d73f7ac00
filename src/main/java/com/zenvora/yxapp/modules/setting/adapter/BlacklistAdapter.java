/*
 * Shows blocked users as RecyclerView rows, backed by a list that grows through addItems and
 * shrinks through removeItem, each with the matching notify call. Each row's remove button passes
 * the user's uid and row position to the OnRemoveClickListener. The row is not removed unless the
 * caller then calls removeItem.
 */
package com.zenvora.yxapp.modules.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.BlacklistBean;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseRecyclerAdapter<BlacklistAdapter.BlacklistHolder> {


    /**
     * Backing list read directly by the holders, both for binding and for the remove click.
     */
    private List<BlacklistBean.ItemsBean> items;
    private OnRemoveClickListener removeListener;

    public BlacklistAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public boolean hasNoItems() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null or empty input is ignored. Otherwise the new rows are announced from the old end, e.g.
     * 5 existing plus 3 new gives an insert at 5 of count 3.
     */
    public void addItems(List<BlacklistBean.ItemsBean> dynamicModels) {
        if (dynamicModels != null && !dynamicModels.isEmpty()) {
            int start = items.size();
            this.items.addAll(dynamicModels);
            notifyItemRangeInserted(start, dynamicModels.size());
        }
    }


    /**
     * pos must be a valid index; List.remove throws IndexOutOfBoundsException otherwise. Removing
     * from the list first keeps getItemCount in step when RecyclerView reacts to the notify.
     */
    public void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    @NonNull
    @Override
    public BlacklistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_blacklist_layout, parent, false);
        return new BlacklistHolder(view);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.removeListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BlacklistHolder holder, int position) {
        holder.bind(items.get(position));
    }


    class BlacklistHolder extends RecyclerView.ViewHolder {


        TextView mTvName;
        ImageView mIvAvatar;
        TextView mTvLabel;
        TextView mRemoveTv;
        ImageView mIvGenderIcon;
        TextView mTvAge;

        public BlacklistHolder(View itemView) {
            super(itemView);
            // Fills the view fields through the generated binding; this must happen before
            // mRemoveTv gets its listener.
            ButterKnife.bind(this,itemView);

            mRemoveTv.setOnClickListener(v -> {
                if(removeListener!=null){
                    // getAdapterPosition returns -1 while a row is being removed or has not been
                    // laid out yet, and the range check skips such stale clicks.
                    int position = getAdapterPosition();
                    if(position>-1&&position<items.size()){
                        removeListener.onRemoveClick(v,items.get(position).getUid(),position);
                    }
                }
            });
        }

        public void bind(BlacklistBean.ItemsBean model) {
            GlideUtils.loadAvatar(getContext(), model.getAvatar(), mIvAvatar);
            int gender = model.getGender();
            // Gender 2 shows the female icon; any other value shows the male icon.
            mIvGenderIcon.setImageResource(gender==2? R.drawable.ic_female_border:R.drawable.ic_male_border);
            mTvName.setText(model.getNickname());
            // The age is turned into text before being put into str_age_format.
            mTvAge.setText(getContext().getString(R.string.str_age_format,String.valueOf(model.getAge())));
        }
    }

    public interface OnRemoveClickListener {

        /**
         * Receives the clicked view, the blocked user's uid and the row's adapter position at the
         * moment of the click.
         */
        void onRemoveClick(View view, long uid, int position);
    }
}
