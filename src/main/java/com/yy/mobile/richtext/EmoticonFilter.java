/*
 * Keeps a fixed table from emoticon code to drawable and uses it both to list the board and to
 * replace codes in a text with image spans. parseSpannable scans with a regex and looks each match
 * up in the table. It puts a square ImageSpan over the ones found and stops after maxWidth images.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.yy.mobile.framework.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticon rule: codes of the form "/{xx" in a text are shown as the emoticon's image. maxWidth
 * is the most emoticons turned into images; the extra argument is the image size in pixels (the
 * text size when absent).
 */
public class EmoticonFilter extends BaseRichTextFilter {

    /** The code the emoticon board uses for its delete key. */
    public static final String DELETE_CODE = "/{del";

    /**
     * LinkedHashMap keeps insertion order, which is the order getNSmileList gives the board.
     */
    private static final Map<String, Integer> SMILES = new LinkedHashMap<>();

    static {
        SMILES.put("/{wx", R.drawable.emoji_laugh);
        SMILES.put("/{ku", R.drawable.emoji_crying);
        SMILES.put("/{fn", R.drawable.emoji_angry);
        SMILES.put("/{ka", R.drawable.emoji_kiss);
        SMILES.put("/{ax", R.drawable.emoji_love);
        SMILES.put("/{gz", R.drawable.emoji_applaud);
        SMILES.put("/{hx", R.drawable.emoji_blush);
        SMILES.put("/{zt", R.drawable.emoji_bomb);
        SMILES.put("/{pj", R.drawable.emoji_beer);
        SMILES.put("/{dg", R.drawable.emoji_birthday_cake);
        SMILES.put("/{zj", R.drawable.emoji_bye);
        SMILES.put("/{yw", R.drawable.emoji_confused);
    }

    /**
     * Matches "/{" plus two lowercase letters, so "/{del" matches as "/{de", which is not in the
     * table and stays as text.
     */
    private static final Pattern PATTERN = Pattern.compile("/\\{[a-z]{2}");

    /** One emoticon of the board. */
    public static class SmileItem {
        private final String text;
        private final int resId;

        public SmileItem(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }

        public String getText() {
            return text;
        }

        public int getResId() {
            return resId;
        }
    }

    /** The emoticons of the board, in order. */
    public static List<SmileItem> getNSmileList(Context context) {
        List<SmileItem> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : SMILES.entrySet()) {
            list.add(new SmileItem(e.getKey(), e.getValue()));
        }
        // A new unmodifiable list is built on each call, so callers cannot change the table
        // through it.
        return Collections.unmodifiableList(list);
    }

    /** The drawable id of an emoticon code, or 0. */
    public static int getSmileResId(String code) {
        Integer id = SMILES.get(code);
        // An unknown code, null included, gives 0, which parseSpannable treats as no match.
        return id == null ? 0 : id;
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth) {
        parseSpannable(context, spannable, maxWidth, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth, Object extra) {
        // Only a positive Integer counts as a size. Anything else leaves 0, and each image then
        // falls back to its drawable's intrinsic width, at least 1 pixel.
        int size = extra instanceof Integer && (Integer) extra > 0 ? (Integer) extra : 0;
        Matcher matcher = PATTERN.matcher(spannable);
        int count = 0;
        // With maxWidth 2, the text "/{wx/{ku/{fn" gets two images and the third code stays as
        // text; maxWidth 0 adds none.
        while (matcher.find() && count < maxWidth) {
            int resId = getSmileResId(matcher.group());
            // Codes not in the table don't count toward the limit.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            int side = size > 0 ? size : Math.max(drawable.getIntrinsicWidth(), 1);
            // Bounds are square, so the drawable is drawn into a side-by-side box.
            drawable.setBounds(0, 0, side, side);
            // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code out of the image
            // span.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
    }
}
