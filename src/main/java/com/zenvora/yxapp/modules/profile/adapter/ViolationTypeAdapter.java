/*
 * Shows a list of violation types as text rows whose selected state mirrors each bean's flag, and
 * reports row taps through a single callback interface. setData replaces the list and redraws all
 * rows, and a null list yields no rows. Selection is not changed here, so a caller that toggles a
 * bean's flag must call setData or a notify method to redraw.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ViolationTypeBean;

import java.util.List;

public class ViolationTypeAdapter extends RecyclerView.Adapter<ViolationTypeAdapter.VolaitonHolder> {
    /**
     * 上下文
     */
    private Context context;

    /**
     * Package-visible and held by reference, so code in this package reads the same list the rows
     * are drawn from.
     */
    List<ViolationTypeBean> violationTypes;

    private LayoutInflater inflater;

    public ViolationTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        int list = violationTypes == null ? 0 : violationTypes.size();

        return list;
    }

    public void setData(List<ViolationTypeBean> violationTypes) {
        this.violationTypes = violationTypes;
        notifyDataSetChanged();
    }

    @Override
    public VolaitonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_violation_type, parent, false);
        return new VolaitonHolder(view);
    }

    @Override
    public void onBindViewHolder(VolaitonHolder holder, int position) {
        holder.bind(violationTypes.get(position));
    }


    public class VolaitonHolder extends RecyclerView.ViewHolder {
        TextView mTvViolationName;

        public VolaitonHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ViolationTypeBean bean) {
            // Setting the selected state lets any state-list background or text color on the row
            // reflect the bean's flag.
            mTvViolationName.setSelected(bean.isSelectd());
            mTvViolationName.setText(bean.getViolationContent());
        }

        /**
         * The position is read when the tap happens, so it reflects the row's current place rather
         * than the one it was bound at.
         */
        public void onItemClickListner(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }


    /**
     * 自定义接口，用于回调条目点击事件
     */
    public interface ViolationTypeClickListener {
        public void onItemClick(View view, int position);
    }

    private ViolationTypeClickListener itemClickListener;

    public void setItemClickListener(ViolationTypeClickListener clickListener) {
        itemClickListener = clickListener;
    }

}
