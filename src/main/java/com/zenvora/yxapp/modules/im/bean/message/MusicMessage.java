/*
 * Renders a shared-music chat bubble and reacts to taps on it. showMessage inflates
 * view_music_message into the bubble, then showStatus sets the sending and error indicators and
 * updateView fills in the cover, title and artist. The data comes from the message extra, parsed
 * as JSON into IMMusicBean; it is parsed again on every bind and click rather than cached.
 * Playback state is held in the play button's selected flag, which updateView and updatePlayStatus
 * match against MusicHelper.playingId. Resend, play start and long press are passed on as
 * RxBusHelper events.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.media.player.MusicPlayerManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.bean.IMMusicBean;
import com.zenvora.yxapp.modules.im.database.bean.Messages;

public class MusicMessage extends GIMMessage {

    public MusicMessage(Messages message) {
        super(message);
    }

    @Override
    public void onResendMsg() {
        // With no network the resend is refused with a toast, and no event is posted.
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.s_no_available_network));
            return;
        }

        // Only statuses 1006 and 1004 post anything, as events 111 and 88. These are also the only
        // two statuses for which showStatus shows the resend icon.
        if (message.getStatus() == 1006) {
            RxBusHelper.post2(new EventMessage(111, message));
        } else if (message.getStatus() == 1004) {
            RxBusHelper.post2(new EventMessage(88, message));
        }
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder, context);
        RelativeLayout bubbleLayout = getBubbleView(viewHolder);
        // With attachToRoot true, inflate returns the root it attached to, so rootView is the
        // bubble layout itself and the click listener below covers the whole bubble.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.view_music_message, bubbleLayout, true);

        setLayoutParams(viewHolder, context);

        showStatus(viewHolder);
        // updateView looks its child views up by id in the bubble, so it must run after the
        // inflate above.
        updateView(viewHolder, context);

        rootView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The link opens only for status 1003 or 1004, and only when the parsed bean has a
                // non-empty linkUrl.
                if (message.getStatus() == 1003
                        || message.getStatus() == 1004) {
                    IMMusicBean bean = JsonUtils.fromJson(message.getExtra(), IMMusicBean.class);
                    if (bean != null) {
                        // 链接不为空，进入h5页面查看
                        if (!TextUtils.isEmpty(bean.getLinkUrl())) {
                            H5Activity.start(context, bean.getLinkUrl(), "");
                        }
                    }
                }
            }
        });

        rootView.findViewById(R.id.music_play_status_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (message.getStatus() == 1003
                        || message.getStatus() == 1004) {
                    final IMMusicBean bean = JsonUtils.fromJson(message.getExtra(), IMMusicBean.class);
                    if (bean != null) {
                        // VIP tracks and tracks without a songId never play. updateView hides the
                        // button in both cases, and these checks also stop a stray tap.
                        if (bean.isVip()) {
                            return;
                        }
                        // SongId为空不给播放
                        if (TextUtils.isEmpty(bean.getSongId())) {
                            return;
                        }
                        // The selected flag doubles as "playing", so a tap on a selected button
                        // stops playback instead of restarting it.
                        if (v.isSelected()) {
                            MusicHelper.stop();
                        } else {
                            // When src is 1002 the user's own uid from PrefsManager is passed;
                            // otherwise the message's chat id is passed.
                            long uid = message.getSrc()== 1002 ?PrefsManager.getInstance().getUid2():message.getChatId();
                            // The message id is passed as the play id, and updateView compares it
                            // with MusicHelper.playingId. The completion callback clears the
                            // selected flag on this same button view.
                            MusicHelper.play(message.getId(), bean.getSource(), bean.getSongId(), bean.getImage(), 3, uid, new MusicPlayerManager.OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    v.setSelected(false);
                                }
                            });
                            // The flag is taken from MusicHelper.isPlaying() right after play
                            // returns, so the button shows selected only if playback already
                            // reports as running.
                            v.setSelected(MusicHelper.isPlaying());
                            // Event 112 is posted after every play attempt and carries no payload.
                            RxBusHelper.post2(new EventMessage(112));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Own messages switch between the sending and error indicators by status. Incoming
        // messages hide both with GONE, so they take up no space.
        if (isSelf()) {
            if (message.getStatus() == 1005
                    || message.getStatus() == 0) {
                viewHolder.error.setVisibility(View.INVISIBLE);
                viewHolder.sending.setVisibility(View.VISIBLE);
            } else if (message.getStatus() == 1006
                    || message.getStatus() == 1004) {
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.error.setImageResource(R.drawable.ic_send_failed);
                viewHolder.sending.setVisibility(View.INVISIBLE);
                // Resend is triggered on the down event only and returns false, so it fires once
                // per gesture.
                viewHolder.error.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            onResendMsg();
                        }
                        return false;
                    }
                });
            } else if (message.getStatus() == 1003) {
                viewHolder.error.setVisibility(View.INVISIBLE);
                viewHolder.sending.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.error.setVisibility(View.GONE);
            viewHolder.sending.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only the play button, without touching the rest of the bubble. It does nothing for
     * statuses other than 1003 and 1004, or when the extra does not parse.
     */
    public void updatePlayStatus(ChatAdapter.ViewHolder viewHolder) {
        if (message.getStatus() == 1003
                || message.getStatus() == 1004) {
            final IMMusicBean bean = JsonUtils.fromJson(message.getExtra(), IMMusicBean.class);
            if (bean != null) {
                final ImageView musicPlayStatusIv = viewHolder.itemView.findViewById(R.id.music_play_status_iv);
                if (bean.isVip()) {
                    musicPlayStatusIv.setVisibility(View.GONE);
                    musicPlayStatusIv.setSelected(false);
                } else {
                    musicPlayStatusIv.setVisibility(View.VISIBLE);
                    // Selected only while this message's id equals MusicHelper.playingId. getId()
                    // must not be null here.
                    musicPlayStatusIv.setSelected(message.getId().equals(MusicHelper.playingId));
                }
            }
        }
    }

    public void updateView(ChatAdapter.ViewHolder viewHolder, Context context) {
        final View rootView = getBubbleView(viewHolder);
        final ImageView musicCoverIv = rootView.findViewById(R.id.music_cover_iv);
        final ImageView musicPlayStatusIv = rootView.findViewById(R.id.music_play_status_iv);
        final TextView musicStatusTv = rootView.findViewById(R.id.music_status_tv);
        final TextView musicNameTv = rootView.findViewById(R.id.music_name_tv);
        final TextView singerNameTv = rootView.findViewById(R.id.singer_name_tv);
        final ImageView webLinkIv = rootView.findViewById(R.id.web_link_iv);

        // Own bubbles use white text with the artist line at 0.75 alpha. Other bubbles use dark
        // title and light artist colors at full alpha. Both branches set alpha explicitly.
        if (isSelf()) {
            musicNameTv.setTextColor(context.getResources().getColor(R.color.white));
            singerNameTv.setTextColor(context.getResources().getColor(R.color.white));
            singerNameTv.setAlpha(0.75f);
        } else {
            musicNameTv.setTextColor(context.getResources().getColor(R.color.app_text_dark2));
            singerNameTv.setTextColor(context.getResources().getColor(R.color.app_text_light3));
            singerNameTv.setAlpha(1);
        }

        IMMusicBean bean = JsonUtils.fromJson(message.getExtra(), IMMusicBean.class);
        // 取不到数据，不给点击
        if (bean == null) {
            return;
        }
        // Statuses 1005 and 1006 show only the default cover and a status text. Every other
        // status, 0 included, falls to the default branch and shows the full card.
        switch (message.getStatus()) {
            case 1005:
                // 解析中
                musicCoverIv.setImageResource(R.drawable.ic_music_default);
                musicPlayStatusIv.setVisibility(View.GONE);
                musicStatusTv.setVisibility(View.VISIBLE);
                musicStatusTv.setText(context.getString(R.string.music_link_parsing));
                musicNameTv.setVisibility(View.GONE);
                singerNameTv.setVisibility(View.GONE);
                webLinkIv.setVisibility(View.GONE);
                break;

            case 1006:
                // 解析失败
                musicCoverIv.setImageResource(R.drawable.ic_music_default);
                musicPlayStatusIv.setVisibility(View.GONE);
                musicStatusTv.setVisibility(View.VISIBLE);
                musicStatusTv.setText(context.getString(R.string.text_music_parse_failed));
                musicNameTv.setVisibility(View.GONE);
                singerNameTv.setVisibility(View.GONE);
                webLinkIv.setVisibility(View.GONE);
                break;

            default:
                musicPlayStatusIv.setVisibility(View.VISIBLE);
                musicStatusTv.setVisibility(View.GONE);
                musicNameTv.setVisibility(View.VISIBLE);
                singerNameTv.setVisibility(View.VISIBLE);
                webLinkIv.setVisibility(View.VISIBLE);

                // The cover is loaded rounded with radius 4, with ic_music_default as the
                // placeholder.
                GlideUtils.loadUrlRounded(context, bean.getImage(), R.drawable.ic_music_default, musicCoverIv, 4);
                musicNameTv.setText(bean.getTitle());
                singerNameTv.setText(bean.getContent());

                // 没链接不给点击，且隐藏播放按钮，
                // 没有songId不给播放，隐藏播放按钮
                if (TextUtils.isEmpty(bean.getLinkUrl()) || TextUtils.isEmpty(bean.getSongId())) {
                    musicPlayStatusIv.setVisibility(View.GONE);
                    webLinkIv.setVisibility(View.GONE);
                    return;
                }

                if (bean.isVip()) {
                    musicPlayStatusIv.setVisibility(View.GONE);
                    musicPlayStatusIv.setSelected(false);
                } else {
                    musicPlayStatusIv.setVisibility(View.VISIBLE);
                    musicPlayStatusIv.setSelected(message.getId().equals(MusicHelper.playingId));
                }
                break;
        }
        // A long press posts event 113 with the bubble's on-screen rectangle and the message, and
        // consumes the press by returning true.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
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
