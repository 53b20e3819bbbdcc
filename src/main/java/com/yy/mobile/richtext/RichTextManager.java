/*
 * Keeps one shared map from Feature to filter, starting with the emoticon rule. Other features are
 * registered through addFilterFeature, and filterAll runs every registered filter in turn over one
 * Spannable. All access is synchronized on the single instance.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the app's rich-text rules by feature and runs them over a text.
 */
public class RichTextManager {

    public enum Feature {
        EMOTICON, CHANNELAIRTICKET, NOBLEEMOTION, NOBLEGIFEMOTION
    }

    private static final RichTextManager INSTANCE = new RichTextManager();

    /**
     * EnumMap iterates in the enum's order, so EMOTICON runs first and the others follow as
     * declared, whatever order they were added in.
     */
    private final Map<Feature, BaseRichTextFilter> filterMap = new EnumMap<>(Feature.class);

    private RichTextManager() {
        filterMap.put(Feature.EMOTICON, new EmoticonFilter());
    }

    public static RichTextManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addFilterFeature(Feature feature, BaseRichTextFilter filter) {
        // Replaces any filter already set for the feature.
        filterMap.put(feature, filter);
    }

    public synchronized BaseRichTextFilter getFilterFeature(Feature feature) {
        return filterMap.get(feature);
    }

    /** Runs every rule over the message; a maxWidth of zero or below means no limit. */
    public synchronized void filterAll(Context context, CharSequence message, int maxWidth, Object extra) {
        // A Spannable message receives the spans in place; other text is wrapped in a new
        // SpannableString.
        Spannable spannable = message instanceof Spannable ? (Spannable) message : new SpannableString(message);
        int max = maxWidth > 0 ? maxWidth : Integer.MAX_VALUE;
        for (BaseRichTextFilter filter : filterMap.values()) {
            // A null extra calls the three-argument overload, letting each filter use its own
            // default.
            if (extra == null) {
                filter.parseSpannable(context, spannable, max);
            } else {
                filter.parseSpannable(context, spannable, max, extra);
            }
        }
    }
}
