/*
 * Shows a bubble that quotes a timeline post: an optional comment with emojis, the post thumbnail
 * and the post content. A tap fetches the post with getTimelineInfo using the message's timeline
 * id. It then routes by post type: type 7 opens DynamicDetailActivity, type 8 creates an ExoPlayer
 * and posts it with event 89, book-and-movie posts open the detail page, and anything else posts
 * event 89 with the thumbnail. Each parsed result is then logged as event 102. A long press posts
 * event 113.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.emoji.EmojiManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import org.json.JSONObject;

public class TimelineHiMessage extends GIMMessage {
    private static final String MATCHER = "\\[[^\\]]+\\]";
    /**
     * TAG takes TextMessage's simple name, so log lines tagged with it read "TextMessage".
     */
    private static final String TAG = TextMessage.class.getSimpleName();

    public TimelineHiMessage(Messages message) {
        super(message);
    }


    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder, context);

        // Inflated with a null parent, so the root's XML layout_* attributes are not applied. The
        // view is attached later with addView.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_timeline_hi, null);

        TextView tvComment = layout.findViewById(R.id.tv_comment);
        ImageView iv_thumb = layout.findViewById(R.id.iv_timeline_thumb);
        TextView tv_content = layout.findViewById(R.id.tv_timeline_content);

        // For msgType 2, a null text leaves tvComment as inflated. Any other type shows the
        // not-supported hint.
        if (message.getMsgType() == 2) {
            if (message.getTextContent() != null) {
                SpannableBuilder builder = new SpannableBuilder(message.getTextContent().trim());
                EmojiManager.getInstance().replaceEmojis(builder);
                tvComment.setText(builder);
            }
        } else {
            tvComment.setText(context.getString(R.string.str_chat_msg_not_support_hint));
        }

        setLayoutParams(viewHolder, context);

        showStatus(viewHolder);

        final RelativeLayout bubbleLayout = getBubbleView(viewHolder);

        // The thumbnail falls back to icon_dynamic_not_support as its placeholder.
        GlideUtils.loadWithPlaceholder(context, message.getPic(), iv_thumb, R.drawable.icon_dynamic_not_support);
        tv_content.setText(message.getContent());
        layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A fresh request is made on every accepted tap, and the routing happens in the
                // callback. Failure and start are ignored, so a failed fetch does nothing visible.
                HttpManager.getInstance().getTimelineInfo(new HttpCallback() {
                    @Override
                    public void onSuccess(String url, JSONObject json) {
                        // A missing "code" counts as -1; only 0 goes on to parse "data".
                        int code = json.optInt("code", -1);
                        if (code == 0) {
                            JSONObject dataJson = json.optJSONObject("data");

                            TimelineBean bean = JsonUtils.fromJson(dataJson.toString(), TimelineBean.class);
                            if (bean != null) {
                                // Type 7 is checked first and type 8 second, so a bean of either
                                // type never reaches the isBookAndMovie check.
                                if (bean.getType() == 7) {
                                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                                    intent.putExtra("data", bean);
                                    context.startActivity(intent);
                                } else if (bean.getType() == 8) {
                                    TimelineVideoBean timelineVideo = bean.getTimelineVideo();
                                    // A type 8 post with no video object skips the player, but it
                                    // is still logged below.
                                    if (timelineVideo != null) {
                                        // A new player is created on each tap from the video URL.
                                        // It is posted with the shared player view from
                                        // PlayerManager and the thumbnail view.
                                        SimpleExoPlayer mPlayer = PlayerManager.getInstance().createPlayer(timelineVideo.getVideoUrl());
                                        RxBusHelper.post2(new EventMessage(89, bean, mPlayer, PlayerManager.getInstance().getPlayerView(), iv_thumb));
                                    }
                                } else if (bean.isBookAndMovie()) {
                                    // 书影
                                    DynamicDetailActivity.start(context, bean);
                                } else {
                                    RxBusHelper.post2(new EventMessage(89, bean, iv_thumb));
                                }

                                // Logged after every routing branch, as key/value pairs with path
                                // fixed at 3. Both the current user's and the post author's user
                                // objects must be present.
                                HttpManager.getInstance().logBasicWithUid(102,
                                        "momentId", bean.getId(),
                                        "fromGender", PrefsManager.getInstance().getUserInfo().getUser().getGender(),
                                        "toGender", bean.getUser().getGender(),
                                        "path", 3,
                                        "momentType", bean.getType(),
                                        "momentUid", bean.getUid()
                                );
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {

                    }

                    @Override
                    public void onStart() {

                    }
                }, message.getTimelineId());
            }
        });

        // The quoted layout, not the bubble, carries both the tap and the long-press listeners.
        bubbleLayout.addView(layout);

        // 长按事件
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                RxBusHelper.post2(new EventMessage(113, rect, message));
                return true;
            }
        });
    }
}
