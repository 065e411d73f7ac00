/*
 * Shows a list of topic rows, each with title, description, open-time text and the same animated
 * GIF, and turns a tap on a row into a request to join that topic's voice room. setSubjects
 * replaces the whole backing list and redraws every row. onCreateViewHolder inflates a row and
 * wires its click handler once, and onBindViewHolder fills it from the item at its position. The
 * click handler reads the shared subjects list when the tap happens. A tap is refused with a toast
 * when a saved match-state flag equals 1 or when a call float view is showing.
 */
package com.zenvora.yxapp.modules.voice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.SubjectListBean;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import java.util.ArrayList;
import java.util.List;

public class GroupTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only changed through setSubjects, which copies into it, so later changes to the caller's
     * list do not reach the rows until setSubjects is called again.
     */
    private List<SubjectListBean> subjects = new ArrayList<>();

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place rows are made here and it
        // returns a TopicViewHolder for every viewType.
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        viewHolder.bind(subjects.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_topic, parent, false);
        return new TopicViewHolder(viewItem);
    }

    /**
     * Clears before adding so the list ends up equal to the argument, then notifyDataSetChanged
     * rebinds every visible row; a null argument throws in addAll after the old items are already
     * gone.
     */
    public void setSubjects(List<SubjectListBean> subjects) {
        this.subjects.clear();
        this.subjects.addAll(subjects);
        notifyDataSetChanged();
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder{
        private TextView titleTv;
        private ImageView gifIv;
        private TextView describeTv;
        private TextView openTv;
        public TopicViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.topic_tv);
            gifIv = itemView.findViewById(R.id.topic_gif_iv);
            describeTv = itemView.findViewById(R.id.topic_describe_tv);
            openTv = itemView.findViewById(R.id.topic_open_tv);

            // Registered once per holder; holders are recycled, so the position is looked up on
            // each tap instead of being captured here.
            itemView.setOnClickListener(v -> {
                // getAdapterPosition can be NO_POSITION (-1) while a layout is pending; the guard
                // below skips that as well as positions past the end.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position < subjects.size()) {
                    // The two checks run in order and the first one that fails shows its toast and
                    // stops; the join happens only when the flag is not 1 and no call float view
                    // is showing.
                    int matchStateChange = PrefsManager.getInstance().getMatchStateChange();
                    if (matchStateChange == 1) {
                        ToastUtils.showToast(openTv.getContext().getString(R.string.text_disallow_group_in_match));
                        return;
                    }
                    if (FloatViewManager.getInstance().isCallShowing()) {
                        ToastUtils.showToast(openTv.getContext().getString(R.string.text_disallow_group_request));
                        return;
                    }
                    VoiceGroupPresenter.joinRoom(subjects.get(position).getId(), 0);
                }
            });
        }

        /**
         * A null item leaves the three text views with whatever a previously bound item put there,
         * but the GIF is still loaded.
         */
        private void bind(SubjectListBean bean) {
            if (bean != null) {
                titleTv.setText(bean.getTitle());
                describeTv.setText(bean.getDescription());
                openTv.setText(bean.getOpenTime());
            }
            // The same bundled GIF resource is loaded for every row, whatever item is bound.
            Glide.with(gifIv.getContext())
                    .asGif()
                    .load(R.drawable.gif_group_topic)
                    .into(gifIv);
        }
    }
}
