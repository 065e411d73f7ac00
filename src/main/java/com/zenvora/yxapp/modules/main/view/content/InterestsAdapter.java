/*
 * Shows interest groups in a list, each row holding an optional top spacer, a group title and a
 * flexbox of toggleable interest chips. Selections live in one adapter-wide map keyed by group
 * name, so they survive row recycling and also survive setItems, which never clears the map. Each
 * chip click updates the map and then enables or disables every registered view depending on
 * whether anything at all is selected. getSelectedIds flattens the map into a comma-separated id
 * string.
 */
package com.zenvora.yxapp.modules.main.view.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.InterestBean;
import com.zenvora.yxapp.bean.InterestListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterestsAdapter extends RecyclerView.Adapter<InterestsAdapter.Holder> {

    private List<InterestBean> items;
    /**
     * Groups that share a name share one set of selected ids.
     */
    private Map<String, Set<Integer>> selectedIds = new HashMap<>();
    /**
     * Views added here are never removed; their enabled state is changed only inside a chip click.
     */
    private List<View> enabledViews = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list, before setItems is first called, counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_interest_group, parent, false);
        return new Holder(view);
    }

    public void setItems(List<InterestBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Order follows HashMap and HashSet iteration, not display order. Example: one group holding
     * {3, 5} yields "3,5" or "5,3", and no selection yields "".
     */
    public String getSelectedIds() {
        StringBuilder result = new StringBuilder();
        for (Set<Integer> value : selectedIds.values()) {
            for (Integer id : value) {
                // Null ids are skipped so the literal text "null" never appears in the result.
                if (id == null) {
                    continue;
                }
                result.append(id).append(",");
            }
        }

        // Removes the trailing comma left by the loop.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }


    /**
     * A null or empty call does nothing. Repeated calls append, so the same view may be listed
     * twice.
     */
    public void registerEnabledView(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        enabledViews.addAll(Arrays.asList(views));
    }

    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.spacer)
        Space mSpacer;
        @BindView(R.id.tv_group)
        TextView mTvGroup;
        @BindView(R.id.fl_interests)
        FlexboxLayout mFlInterests;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(InterestBean interestBean, int position) {
            int size = getItemCount();

            // The spacer appears only above the first group, and the title is hidden when there is
            // a single group.
            mSpacer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            mTvGroup.setVisibility(size > 1 ? View.VISIBLE : View.GONE);

            // Holders are recycled, so chips from the previous binding are removed first.
            mFlInterests.removeAllViews();
            List<InterestListBean> interestList = interestBean.getInterestList();
            // For an empty group the title text is not updated, and no selection set is created.
            if (interestList == null || interestList.isEmpty()) {
                return;
            }

            final String name = interestBean.getName();
            mTvGroup.setText(name);
            // The set is created up front so chips can read it and getSelectedIds sees the group.
            Set<Integer> selected = selectedIds.get(name);
            if (selected == null) {
                selected = new HashSet<>();
                selectedIds.put(name, selected);
            }

            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            for (final InterestListBean interest : interestList) {
                final ResizeTextView interestView = (ResizeTextView) inflater
                        .inflate(R.layout.item_interest, mFlInterests, false);
                interestView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The set is looked up again at click time rather than reusing the one
                        // from bind.
                        Set<Integer> selected = selectedIds.get(name);
                        if (selected == null) {
                            selected = new HashSet<>();
                            selectedIds.put(name, selected);
                        }
                        // The chip is flipped first, and its new state decides whether the id is
                        // added or removed.
                        interestView.setChecked(!interestView.isChecked());

                        if (interestView.isChecked()) {
                            selected.add(interest.getId());
                        } else {
                            selected.remove(interest.getId());
                        }

                        // The total runs across all groups. For example, two ids in one group and
                        // none in another still enables the views, while clearing the last id
                        // anywhere disables them all.
                        int count = 0;
                        for (Set<Integer> value : selectedIds.values()) {
                            count += value.size();
                        }

                        for (View enabledView : enabledViews) {
                            enabledView.setEnabled(count > 0);
                        }
                    }
                });

                interestView.setText(interest.getName());
                // Checked state is restored from the map, so a recycled or rebound row shows
                // earlier choices.
                interestView.setChecked(selected.contains(interest.getId()));
                mFlInterests.addView(interestView);
            }
        }
    }
}
