/*
 * Shows one music timeline entry as a row with a cover, song name, singer and play button, and
 * lets the user open the song's link or start and stop playback. The holder keeps the bound
 * TimelineBean so the click listener and bus events act on the current entry. It registers itself
 * on the RxBus in its constructor and unregisters only when event 108 arrives. The play button's
 * selected state stands for "playing". bind and clicks set it from MusicHelper, and event 105 or
 * the player's completion callback clear it.
 */
package com.zenvora.yxapp.modules.detail.timeline;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.media.player.MusicPlayerManager;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

public class MusicViewHolder extends RecyclerView.ViewHolder {
    private RoundedImageView coverImage;
    private ImageView playStatusImage;
    private TextView nameText;
    private TextView singerText;

    private Context context;
    /**
     * Assigned at the end of bind and null until then, which turns clicks and event 105 into
     * no-ops.
     */
    private TimelineBean timeline;

    public MusicViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        coverImage = itemView.findViewById(R.id.music_cover_iv);
        playStatusImage = itemView.findViewById(R.id.music_play_status_iv);
        nameText = itemView.findViewById(R.id.music_name_tv);
        singerText = itemView.findViewById(R.id.singer_name_tv);

        // One listener serves both the row and the play button; onNoDoubleClick tells them apart
        // by the clicked view's type.
        MusicClickListener clickListener = new MusicClickListener();
        itemView.setOnClickListener(clickListener);
        playStatusImage.setOnClickListener(clickListener);

        RxBusHelper.register2(this);
    }

    @Subscribe
    public void onMessageEvent(EventMessage msg) {
        switch (msg.what) {
            case 105:
                // reset the play button when the event names this timeline's id
                if (timeline != null && playStatusImage != null) {
                    Object object = msg.payload;
                    if (object instanceof String) {
                        String timelineId = (String) object;
                        // Compares against the entry's own id turned into a string, so id 42
                        // matches the payload "42".
                        if (String.valueOf(timeline.getId()).equals(timelineId))
                            playStatusImage.setSelected(false);
                    }
                }
                break;
            case 108:
                RxBusHelper.unregister2(this);
                break;
        }
    }

    /**
     * Returns early for a null entry or one without music, in which case the previously bound
     * entry stays current.
     */
    public void bind(TimelineBean timeline) {
        if (timeline == null)
            return;

        TimelineMusicBean timelineMusic = timeline.getTimelineMusic();
        if (timelineMusic == null)
            return;

        String picSuffix = timeline.getPicSuffix();

        GlideUtils.loadWithPlaceholderId(context, timelineMusic.getImageUrl() + picSuffix, coverImage, R.drawable.icon_default_music);

        // VIP songs get no play button, and their selected state is not updated below.
        playStatusImage.setVisibility(timelineMusic.isVip() ? View.GONE : View.VISIBLE);

        nameText.setText(timelineMusic.getSongName());
        singerText.setText(timelineMusic.getSinger());

        // Selected when this entry's timeline id equals MusicHelper.currentTimelineId, so a row
        // scrolled back into view still shows as playing.
        if (!timelineMusic.isVip())
            playStatusImage.setSelected(String.valueOf(timelineMusic.getTimelineId()).equals(MusicHelper.currentTimelineId));

        this.timeline = timeline;
    }

    private class MusicClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {
            if (timeline == null)
                return;

            TimelineMusicBean timelineMusic = timeline.getTimelineMusic();
            if (timelineMusic == null)
                return;

            // A ConstraintLayout click opens the song's link in H5Activity with an empty second
            // argument; an ImageView click toggles playback.
            if (view instanceof ConstraintLayout) {
                H5Activity.start(context, timelineMusic.getLinkUrl(), "");
            } else if (view instanceof ImageView) {
                // Selected means playing, so a tap on a selected button stops playback.
                if (playStatusImage.isSelected()) {
                    MusicHelper.stop();
                } else {
                    // Passes the entry's timeline id, source, song id, cover URL, the value 1 and
                    // the poster's uid. The completion callback unselects the button once the
                    // player reports completion.
                    MusicHelper.play(String.valueOf(timelineMusic.getTimelineId()), timelineMusic.getSource(), timelineMusic.getSongId(), timelineMusic.getImageUrl(), 1, timeline.getUid(), new MusicPlayerManager.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            if (playStatusImage != null)
                                playStatusImage.setSelected(false);
                        }
                    });
                    // Reads MusicHelper.isPlaying() right after the call rather than assuming
                    // playback began.
                    playStatusImage.setSelected(MusicHelper.isPlaying());
                }
            }
        }
    }
}
