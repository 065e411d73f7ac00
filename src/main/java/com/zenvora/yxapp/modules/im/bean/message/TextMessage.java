/*
 * Builds a text chat bubble entirely in code. showMessage creates a TextView sized 14sp with fixed
 * margins, then sets either the trimmed text with emojis replaced (msgType 0) or a not-supported
 * hint. The layout and status helpers run before the view is added to the bubble. A long press
 * posts event 114 with the displayed text. interceptHyperLink places clickable spans over detected
 * web URLs so they open in H5Activity.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.emoji.EmojiManager;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

/**
 * 文字聊天
 */
public class TextMessage extends GIMMessage {
    private static final String TAG = "TextMessage";
    private static final String MATCHER = "\\[[^\\]]+\\]";

    public TextMessage(Messages message) {
        super(message);
    }

    /**
     * Turns on web-URL auto-linking and the link movement method. If the text is Spannable and
     * holds URLSpans, it copies the text into a builder, lays a ClickableSpan over each URL's
     * range that opens the url in H5Activity, and sets the copy back.
     */
    private void interceptHyperLink(final Context context, TextView tv) {
        tv.setAutoLinkMask(Linkify.WEB_URLS);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // With no URL spans the link color is left unchanged and no clickable spans are added.
            if (urlSpans.length == 0) {
                return;
            }

            // Links are white on own bubbles and blue on others, and updateDrawState underlines
            // them only on own bubbles.
            if (isSelf()) {
                tv.setLinkTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                tv.setLinkTextColor(ContextCompat.getColor(context, R.color.normal_blue));
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (final URLSpan urlSpan : urlSpans) {
                final String url = urlSpan.getURL();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        H5Activity.start(context, url, "");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (isSelf()) {
                            ds.setUnderlineText(true);
                        } else {
                            ds.setUnderlineText(false);
                        }
                    }
                };
                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start extend it,
                // while text inserted at its end does not.
                style.setSpan(clickableSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }

    private void setLink(final Context context, TextView tv, SpannableStringBuilder style) {
        // Link handling runs only for text longer than 5 characters, so for example "a.com" (5
        // characters) is skipped.
        if (style.length() > 5) {
            interceptHyperLink(context, tv);
        }
    }

    @Override
    public void onResendMsg() {
        // Without a network nothing is posted and no toast is shown, unlike the music and video
        // resends.
        if (NetworkMonitor.getInstance().isNetworkAvailable()) {
            RxBusHelper.post2(new EventMessage(88, message));
        }
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder, context);
        final TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(ContextCompat.getColor(context, R.color.app_text_dark));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The margins are 9dp left and right and 7dp top and bottom, converted to pixels.
        params1.setMargins(DensityUtils.dp2px(9.0F), DensityUtils.dp2px(7.0F), DensityUtils.dp2px(9.0F), DensityUtils.dp2px(7.0F));
        tv.setLayoutParams(params1);
        // For msgType 0, getTextContent() is trimmed without a null check. Every other type shows
        // the not-supported hint.
        if (message.getMsgType() == 0) {
            SpannableBuilder builder = new SpannableBuilder(message.getTextContent().trim());
            EmojiManager.getInstance().replaceEmojis(builder);
            tv.setText(builder);
        } else {
            tv.setText(context.getString(R.string.str_chat_msg_not_support_hint));
        }

        setLayoutParams(viewHolder, context);

        showStatus(viewHolder);
        RelativeLayout bubbleLayout = getBubbleView(viewHolder);
        bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // The text is read when the long press happens, so the event carries the
                // emoji-replaced spans, along with the rectangle and the message.
                RxBusHelper.post2(new EventMessage(114, rect, tv.getText(), message));
                return true;
            }
        });
        // The TextView is added last, after clearView, the layout parameters and the status have
        // been applied.
        bubbleLayout.addView(tv);
    }
}
