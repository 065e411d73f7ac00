/*
 * Renders a user's timeline post in a list row: avatar, gender, name and age, content, topic,
 * location, the current user's own reply, and like and comment actions. bind stores the entry and
 * adjusts the row by whether the poster is the signed-in user, compared by uid against
 * PrefsManager, hiding report and like actions on one's own post. A single PostClickListener
 * handles every clickable view by id and does nothing until an entry is bound. A like plays an
 * SVGA animation decoded in the constructor, marks the entry liked locally, sends the request and
 * plays a sound effect.
 */
package com.zenvora.yxapp.modules.detail.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.calneren.widget.text.ResizeTextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.main.music.SoundEffectPlayer;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;
import com.zenvora.yxapp.modules.relate.RelateDynamicListActivity;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;

public class TimelinePostViewHolder extends RecyclerView.ViewHolder {
    private RoundedImageView avatarImage;
    private ImageView genderImage;
    private TextView nameText;
    private TextView ageText;
    private ImageView reportImage;
    private TextView contentText;
    private ResizeTextView topicText;
    private TextView commentText;
    private ResizeTextView locationText;
    private LinearLayout likeContainer;
    private SVGAImageView likeImage;
    private ResizeTextView likeText;
    private LinearLayout commentContainer;

    /**
     * leaveLikeGroup shows or hides the like and comment actions as one unit.
     */
    private Group leaveLikeGroup;
    private Group userInfoGroup;

    private Context context;
    private TimelineBean timeline;
    /**
     * Null until the asynchronous parse started in loadLikeAnimation completes, and it stays null
     * if decoding fails.
     */
    private SVGADrawable likeDrawable;


    public TimelinePostViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        avatarImage = itemView.findViewById(R.id.user_avatar_iv);
        genderImage = itemView.findViewById(R.id.user_gender_iv);
        nameText = itemView.findViewById(R.id.user_name_tv);
        ageText = itemView.findViewById(R.id.user_age_tv);
        reportImage = itemView.findViewById(R.id.report_iv);
        contentText = itemView.findViewById(R.id.dynamic_content_tv);
        topicText = itemView.findViewById(R.id.dynamic_topic_tv);
        commentText = itemView.findViewById(R.id.leave_msg_tv);
        locationText = itemView.findViewById(R.id.user_location_tv);

        likeContainer = itemView.findViewById(R.id.dynamic_like_container);
        likeImage = itemView.findViewById(R.id.iv_like);
        likeText = itemView.findViewById(R.id.tv_like);
        commentContainer = itemView.findViewById(R.id.dynamic_comment_container);

        leaveLikeGroup = itemView.findViewById(R.id.leave_like_group);
        userInfoGroup = itemView.findViewById(R.id.user_info_group);

        PostClickListener postClickListener = new PostClickListener();
        // every view referenced by the user info group opens the user's timeline
        int[] views = userInfoGroup.getReferencedIds();
        for (int id : views) {
            itemView.findViewById(id).setOnClickListener(postClickListener);
        }
        reportImage.setOnClickListener(postClickListener);
        topicText.setOnClickListener(postClickListener);
        locationText.setOnClickListener(postClickListener);
        likeContainer.setOnClickListener(postClickListener);
        commentContainer.setOnClickListener(postClickListener);

        // The animation is decoded once per holder, and every entry later bound to this holder
        // reuses that drawable.
        loadLikeAnimation();
    }

    private void loadLikeAnimation() {
        SVGAParser parser = new SVGAParser(context);
        // Reads double_click_like.svga from the app assets; only a successful decode sets
        // likeDrawable.
        parser.decodeFromAssets("double_click_like.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                likeDrawable = new SVGADrawable(videoItem);
            }

            @Override
            public void onError() {
            }
        });
        // When the like animation ends, the SVGA view switches to the static selected icon so the
        // row keeps showing a liked state.
        likeImage.setCallback(new com.opensource.svgaplayer.SVGACallback() {
            @Override
            public void onFinished() {
                likeImage.setImageResource(R.drawable.icon_like_select);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onPause() {

            }
        });
    }

    private class PostClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before the first bind are ignored.
            if (timeline == null)
                return;

            switch (v.getId()) {
                case R.id.dynamic_like_container:
                    doLike();
                    break;
                case R.id.dynamic_comment_container:
                    // A post the current user has already replied to cannot be replied to again; a
                    // toast says so and no event is posted.
                    if (!TextUtils.isEmpty(timeline.getHitOnContent())) {
                        ToastUtils.show(R.string.text_already_leave_msg);
                        return;
                    }
                    // event 109 carries the timeline to reply to
                    RxBusHelper.post2(new EventMessage(109, timeline));
                    break;
                case R.id.report_iv:
                    // Opens the report dialog with the value 2, this post's id as a string and an
                    // empty last argument.
                    new UserReportDlg(context, 2, String.valueOf(timeline.getId()), "").show();
                    break;
                case R.id.user_avatar_iv:
                case R.id.user_gender_iv:
                case R.id.user_name_tv:
                case R.id.user_age_tv:
                    // Tapping one's own identity opens nothing.
                    if (timeline.getUid() != PrefsManager.getInstance().getUid2())
                        DynamicListActivity.start(context, timeline.getUid());
                    break;
                case R.id.dynamic_topic_tv:
                    RelateDynamicListActivity.startByTopic(timeline);
                    break;
                case R.id.user_location_tv:
                    String location = timeline.getLocation();
                    // The literal string "null" counts as no location, matching the check in bind.
                    if (!TextUtils.isEmpty(location) && !TextUtils.equals(location, "null"))
                        RelateDynamicListActivity.startByLocation(timeline);
                    break;
            }
        }
    }

    /**
     * bind makes likeContainer clickable only for posts not yet liked, and this method turns that
     * off again right away so the same row cannot send a second like.
     */
    private void doLike() {
        likeImage.setImageDrawable(likeDrawable);
        likeImage.startAnimation();
        likeContainer.setClickable(false);

        // The entry is marked liked before the request goes out, so a later bind or
        // onAttachedToWindow shows the selected icon.
        timeline.setHasLike(true);
        likeText.setChecked(true);

        // Sends the poster's uid, the post id, the value 5 and 0L, with null as the first
        // argument.
        HttpManager.getInstance().wantMeet(null, timeline.getUid(), timeline.getId(), 5, 0L);

        SoundEffectPlayer.play();
    }

    /**
     * Not a RecyclerView.ViewHolder callback; it runs only when outside code calls it. It puts
     * back the static like icon that matches the bound entry, replacing any animation drawable.
     */
    public void onAttachedToWindow() {
        if (likeImage != null && timeline != null)
            likeImage.setImageResource(timeline.isHasLike() ? R.drawable.icon_like_select : R.drawable.icon_like_unselect);
    }

    /**
     * Refreshes only the reply line from the bound entry, using the same rule as bind, so the
     * reply text can change without rebinding the whole row.
     */
    public void updateComments() {
        if (timeline != null) {
            if (TextUtils.isEmpty(timeline.getHitOnContent())) {
                commentText.setVisibility(View.GONE);
            } else {
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(context.getString(R.string.activity_main_content_comment_mine, timeline.getHitOnContent()));
            }
        }
    }

    public void bind(TimelineBean timeline) {
        if (timeline == null)
            return;

        this.timeline = timeline;

        // On one's own post the report button and the like and comment actions are hidden.
        if (timeline.getUid() == PrefsManager.getInstance().getUid2()) {
            reportImage.setVisibility(View.GONE);
            leaveLikeGroup.setVisibility(View.GONE);
        } else {
            reportImage.setVisibility(View.VISIBLE);
            leaveLikeGroup.setVisibility(View.VISIBLE);

            // Both states are set explicitly because a recycled holder may still show the previous
            // entry's like state; a liked post also stops taking clicks on its container.
            if (timeline.isHasLike()) {
                likeImage.setImageResource(R.drawable.icon_like_select);
                likeContainer.setClickable(false);
                likeText.setChecked(true);
            } else {
                likeImage.setImageResource(R.drawable.icon_like_unselect);
                likeContainer.setClickable(true);
                likeText.setChecked(false);
            }
        }

        UserBean user = timeline.getUser();
        if (user != null) {
            String avatarUrl = user.getAvatar();
            // The thumbnail, when present, is used in place of the full avatar URL.
            String thumbnail = user.getThumbnail();
            if (!TextUtils.isEmpty(thumbnail))
                avatarUrl = thumbnail;

            GlideUtils.loadWithPlaceholderId(context, avatarUrl, avatarImage, R.drawable.def_avatar);

            // Gender 1 shows the male icon, 2 the female icon, and any other value hides the icon.
            if (user.getGender() == 1) {
                genderImage.setVisibility(View.VISIBLE);
                genderImage.setImageResource(R.drawable.ic_male_border);
            } else if (user.getGender() == 2) {
                genderImage.setVisibility(View.VISIBLE);
                genderImage.setImageResource(R.drawable.ic_female_border);
            } else {
                genderImage.setVisibility(View.GONE);
            }

            nameText.setText(user.getDisplayName());
            // The age is formatted into the regist_age_value string resource.
            ageText.setText(context.getString(R.string.regist_age_value, user.getAge()));
        }

        contentText.setText(timeline.getContent());

        if (TextUtils.isEmpty(timeline.getTopicContent())) {
            topicText.setVisibility(View.GONE);
        } else {
            topicText.setVisibility(View.VISIBLE);
            topicText.setText(timeline.getTopicContent());
        }

        if (TextUtils.isEmpty(timeline.getHitOnContent())) {
            commentText.setVisibility(View.GONE);
        } else {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(context.getString(R.string.activity_main_content_comment_mine, timeline.getHitOnContent()));
        }

        String location = timeline.getLocation();
        // A missing location removes the line on one's own post but only makes it invisible for
        // others, keeping its space in the layout.
        if (TextUtils.isEmpty(location) || TextUtils.equals("null", location)) {
            if (timeline.getUid() == PrefsManager.getInstance().getUid2())
                locationText.setVisibility(View.GONE);
            else
                locationText.setVisibility(View.INVISIBLE);
        } else {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(location);
        }
    }
}
