/*
 * Extends the timeline list adapter with an empty-state row. After each data load, if the list has
 * no items, a shared placeholder bean with type -1 is appended. That row gets its own view type
 * and footer layout, and it is skipped during binding so the base adapter never binds it.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.TimelineBean;

public class RelateListAdapter extends DynamicListAdapter {
	// placeholder item (type -1) shown when the list is empty
	private static final TimelineBean emptyItem = new TimelineBean();
	
	static {
		emptyItem.setType(-1);
	}
	
	@Override
	public void setData(boolean clearData, DynamicListBean listBean) {
		super.setData(clearData, listBean);
		// The contains check keeps repeated empty loads from adding the placeholder twice, and pos
		// is the index the placeholder lands at, so the insert notification matches it.
		if (getItemCount() == 0 && !items.contains(emptyItem)) {
			int pos = items.size();
			items.add(emptyItem);
			notifyItemInserted(pos);
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		TimelineBean bean = items.get(position);
		if (bean.getType() == -1) {
			return bean.getType();
		}
		return super.getItemViewType(position);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The placeholder carries no timeline data, so it is left out of the base binding; its
		// text is set once when EmptyHolder is created.
		if (getItemViewType(position) != -1) {
			super.onBindViewHolder(viewHolder, position);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == -1) {
			return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_other_footer, parent, false));
		}
		return super.onCreateViewHolder(parent, viewType);
	}
	
	@Override
	protected int getLikeSource() {
		return 5;
	}
	
	static class EmptyHolder extends RecyclerView.ViewHolder {
		TextView tvLargeTip;
		
		public EmptyHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			tvLargeTip.setText(R.string.dynamic_empty_dynamic);
		}
	}
}
