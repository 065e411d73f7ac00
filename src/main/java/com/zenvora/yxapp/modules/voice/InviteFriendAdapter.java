/*
 * Lists friends who can be invited into a voice room and reports a tap on a row's button to an
 * OnInviteListener as that friend's uid. Each row shows a name, a gender icon and an avatar. Once
 * the item's hasInvite flag is set, the row's button is disabled and shows the text_invite_already
 * string. setFriends replaces the whole list, and markInvited flips the flag on one item and
 * redraws only that row. The click handler reads the listener on each tap, so it can be set or
 * replaced at any time.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.InviteFriendBean;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InviteFriendBean> friends = new ArrayList<>();

    /**
     * Null until setListener is called; taps are ignored while it is null.
     */
    private OnInviteListener listener;

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InviteFriendViewHolder viewHolder = (InviteFriendViewHolder) holder;
        viewHolder.bind(friends.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_friend, parent, false);
        return new InviteFriendViewHolder(viewItem);
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the items into the adapter's own list and rebinds all rows; the hasInvite flag on
     * each new bean decides that row's button state at bind time.
     */
    public void setFriends(List<InviteFriendBean> friends) {
        this.friends.clear();
        this.friends.addAll(friends);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that stops at the first match, so with duplicate uids only the earliest row is
     * marked, and an unknown uid changes nothing. The bean is changed in place, and bind reads it
     * when notifyItemChanged(i) redraws row i. For example, with uids [5, 8, 8], markInvited(8)
     * marks and redraws index 1 only.
     */
    public void markInvited(long inviteUid) {
        for (int i = 0; i < friends.size(); i++) {
            InviteFriendBean friend = friends.get(i);
            if (friend.getInviteUid() == inviteUid) {
                friend.setHasInvite(true);
                notifyItemChanged(i);
                break;
            }
        }
    }

    private class InviteFriendViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarIv;
        private ImageView genderIv;
        private TextView nameTv;
        private Button helloBtn;
        private Context context;

        public InviteFriendViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            genderIv = itemView.findViewById(R.id.gender_iv);
            nameTv = itemView.findViewById(R.id.user_name_tv);
            ImageView closeStatusIv = itemView.findViewById(R.id.close_status_iv);
            TextView userAgeTv = itemView.findViewById(R.id.user_age_tv);
            helloBtn = itemView.findViewById(R.id.say_hello_btn);
            // The listener and the position are read at tap time, so a row recycled for another
            // friend invites that friend.
            helloBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // Stops an index past the end of the list, or NO_POSITION (-1) while a
                        // layout is pending, when the tapped row is no longer in the adapter.
                        if (position != RecyclerView.NO_POSITION && position < friends.size()) {
                            listener.onInvite(friends.get(position).getInviteUid());
                        }
                    }
                }
            });
        }

        private void bind(InviteFriendBean bean) {
            nameTv.setText(bean.getName());
            // Only 1 and 2 set an icon; any other value leaves whatever icon a recycled row had
            // from its previous item.
            int gender = bean.getGender();
            if (gender == 1) {
                genderIv.setImageResource(R.drawable.ic_male_border);
            } else if (gender == 2) {
                genderIv.setImageResource(R.drawable.ic_female_border);
            }

            GlideUtils.loadWithDefaultIcon(avatarIv.getContext(), bean.getAvatar(), avatarIv, R.drawable.def_avatar);

            // Both branches set enabled state and text, so a recycled row never keeps the button
            // state of the friend it showed before.
            if (bean.isHasInvite()) {
                helloBtn.setEnabled(false);
                helloBtn.setText(context.getString(R.string.text_invite_already));
            } else {
                helloBtn.setEnabled(true);
                helloBtn.setText(context.getString(R.string.text_invite));
            }
        }
    }

    /**
     * Called with the invite uid of the friend whose button was tapped.
     */
    public interface OnInviteListener {
        void onInvite(long uid);
    }
}
