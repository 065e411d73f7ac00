/*
 * Loads the emoji list once from the "emoji" asset and turns it into picker pages and text spans.
 * Each line maps a bracketed key to a drawable file name. Entries whose drawable exists are split
 * into fixed pages of 28, padded with blank entries, and every registered listener is told once
 * parsing finishes. replaceEmojis looks up bracketed keys in a text through the same key map and
 * replaces each one that has a drawable with a centred image span. The data lives in a lazily
 * created singleton and its public lists, which are filled only by init.
 */
package com.zenvora.yxapp.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.im.bean.ChatEmoji;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.widget.span.CenteredImageSpan;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
    private static final String TAG = "a";
    private static EmojiManager instance;
    /**
     * Cells per page; page counts and padding in buildPage both derive from it.
     */
    private int pageSize = 28;
    /**
     * Maps an emoji key to its file name without extension. It also holds keys whose drawable was
     * not found.
     */
    public HashMap<String, String> faceFileNames = new HashMap();
    /**
     * Only entries whose drawable resolved, in asset-file order.
     */
    public List<ChatEmoji> emojis = new ArrayList();
    public List<List<ChatEmoji>> pages = new ArrayList();
    /**
     * Keyed by the listener's toString(), so adding the same object twice keeps one entry;
     * insertion order sets the notification order.
     */
    private LinkedHashMap<String, EmojiPagesListener> listeners = new LinkedHashMap();

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        if (instance == null) {
            synchronized(EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }

        return instance;
    }

    /**
     * Parses only while no emoji has been loaded. If reading fails, nothing is parsed and no
     * listener is told.
     */
    public void init(Context context) {
        if (this.emojis.size() <= 0) {
            List<String> emojiLines = this.readEmojiLines(context);
            this.parseEmojis(emojiLines, context);
        }
    }

    /**
     * Stores a null value instead of removing the key; the next notification pass deletes such
     * entries.
     */
    public void removeListener(EmojiPagesListener listener) {
        if (listener != null) {
            String key = listener.toString();
            this.listeners.put(key, null);
        }
    }

    /**
     * Returns every line of the asset, or null on an IOException; the reader is closed in all
     * cases.
     */
    public List<String> readEmojiLines(Context context) {
        BufferedReader bufferedReader = null;

        try {
            ArrayList<String> lines = new ArrayList();

            String line;
            InputStream inputStream = context.getResources().getAssets().open("emoji");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            while((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }

            return lines;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void parseEmojis(List<String> lines, Context context) {
        if (lines == null) {
            return;
        }

        try {
            this.emojis.clear();
            Iterator<String> iterator = lines.iterator();

            while(iterator.hasNext()) {
                String line = iterator.next();
                // Each line is expected as file,key,index. A line with fewer fields, no "." in the
                // file part or a non-numeric index throws and ends up in the catch below.
                String[] text = line.split(",");
                // The extension is dropped, e.g. "smile.png" becomes "smile", which is the form
                // getIdentifier expects.
                String fileName = text[0].substring(0, text[0].lastIndexOf("."));
                this.faceFileNames.put(text[1], fileName);
                // getIdentifier returns 0 when no drawable has that name, so such entries are
                // skipped for the picker.
                int rId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                if (rId != 0) {
                    ChatEmoji emoji = new ChatEmoji();
                    emoji.setId(rId);
                    emoji.setCharacter(text[1]);
                    emoji.setIndex(Integer.valueOf(text[2]));
                    emoji.setFaceName(fileName);
                    emoji.setFaceCate("Emoji");
                    this.emojis.add(emoji);
                }

                LogUtils.debug(TAG, "parseData --- text[0] = " + text[0] + ", text[1] = " + text[1] + ", text[2] = " + text[2] + ", filename = " + fileName);
            }

            // Rounds up. For example, 60 emojis with 28 per page gives 60 % 28 = 4 > 0, so 60 / 28
            // + 1 = 3 pages.
            int page = this.emojis.size() % this.pageSize > 0 ? this.emojis.size() / this.pageSize + 1 : this.emojis.size() / this.pageSize;
            for (int i = 0; i < page; ++i) {
                this.pages.add(this.buildPage(i));
            }
        } catch (Exception e) {
            // Any parse error empties emojis, yet listeners are still notified below with whatever
            // pages holds.
            if (this.emojis != null) {
                this.emojis.clear();
            }

            e.printStackTrace();
        }

        // Runs after every parse that had input, whether or not it succeeded.
        Iterator<Map.Entry<String, EmojiPagesListener>> it = this.listeners.entrySet().iterator();

        while(it.hasNext()) {
            EmojiPagesListener listener = it.next().getValue();
            if (listener == null) {
                it.remove();
            } else {
                listener.onPagesLoaded(this.pages);
            }
        }

    }

    /**
     * For example, page 2 of 60 emojis takes 56 to 60 (end clipped from 84), so it has 4 entries
     * plus 24 blank ChatEmoji, for 28 in all.
     */
    private List<ChatEmoji> buildPage(int page) {
        int start = page * this.pageSize;
        int end = start + this.pageSize;
        if (end > this.emojis.size()) {
            end = this.emojis.size();
        }

        List<ChatEmoji> emojiList = new ArrayList();
        emojiList.addAll(this.emojis.subList(start, end));
        if (emojiList.size() >= this.pageSize) {
            return emojiList;
        } else {
            for(int i = emojiList.size(); i < this.pageSize; ++i) {
                emojiList.add(new ChatEmoji());
            }

            return emojiList;
        }
    }

    /**
     * Returns null for empty text. Otherwise the resource bitmap is scaled to a 20dp square and
     * spans the whole text.
     */
    public SpannableString createImageSpan(Context context, int imgID, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgID);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F), true);
            ImageSpan imageSpan = new ImageSpan(context, newbitmap);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(imageSpan, 0, text.length(), 33);
            return spannableString;
        }
    }

    /**
     * Takes the digits after the last "_" of the mapped file name, minus one. For example, a value
     * ending in "_12" gives 11. A missing key or an empty map gives 0.
     */
    public int getEmojiIndex(String fileName) {
        if (this.faceFileNames != null && this.faceFileNames.size() > 0) {
            String fn = this.faceFileNames.get(fileName);
            return TextUtils.isEmpty(fn) ? 0 : Integer.valueOf(fn.substring(fn.lastIndexOf("_") + 1, fn.length())) - 1;
        } else {
            return 0;
        }
    }

    /**
     * Uses a default emoji size of 20dp.
     */
    public void replaceEmojis(SpannableBuilder stringBuilder) {
        replaceEmojis(stringBuilder, 20);
    }

    public void replaceEmojis(SpannableBuilder stringBuilder, int emojiSize) {
        if (stringBuilder != null) {
            // Matches a bracketed run, brackets included; the whole match is the key looked up in
            // faceFileNames.
            Pattern pattern = Pattern.compile("\\[([^\\]]+)\\]");
            Matcher matcher = pattern.matcher(stringBuilder.toString());
            int offset = 0;

            //在每个表情前插入一个空格
            while(matcher.find()) {
                String matcherKey = matcher.group();
                if (!TextUtils.isEmpty(matcherKey) && getInstance().faceFileNames.containsKey(matcherKey)) {
                    // offset counts the spaces already added, which maps positions in the
                    // unchanged matcher text onto the growing builder. For example, with "[a][b]"
                    // both known, a space goes in at 0 and then at 3 + 1, giving " [a] [b]".
                    stringBuilder.insert(Math.max(matcher.start() + offset, 0), " ");
                    ++offset;
                }
            }

            // Matching again is needed because the inserted spaces moved every match position.
            matcher = pattern.matcher(stringBuilder.toString());
            // The size is given in dp and turned into pixels here, before the bounds are set.
            emojiSize = DensityUtils.dp2px(emojiSize);

            while(matcher.find()) {
                String key = matcher.group();
                if (!TextUtils.isEmpty(key) && getInstance().faceFileNames.containsKey(key)) {
                    Context appContext = AppContext.getInstance().getContext();
                    // Resolves the drawable from the key's file name, the same way parseEmojis
                    // does; a key without a drawable is left as text.
                    int rId = appContext.getResources().getIdentifier(getInstance().faceFileNames.get(key), "drawable", appContext.getPackageName());
                    Drawable drawable = rId == 0 ? null : ContextCompat.getDrawable(appContext, rId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, emojiSize, emojiSize);
                        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                        stringBuilder.setSpan(imageSpan, matcher.start(), matcher.end(), 33);
                    }
                }
            }
        }

    }

    /**
     * A listener added after parsing is not told about pages that are already loaded; it is only
     * told on a later parse.
     */
    public void addListener(EmojiPagesListener listener) {
        if (listener != null) {
            String key = listener.toString();
            this.listeners.put(key, listener);
        }
    }

    public interface EmojiPagesListener {
        void onPagesLoaded(List<List<ChatEmoji>> pages);
    }
}
