/*
 * Shared helpers for rich-text markers of the form begin tag, content, optional ";state=<n>", end
 * tag. convertReg and createPattern build the matching regex, and createMessage builds markers.
 * parseMediaInfo walks a matcher over the same string and calls parseMessage on each match to
 * strip the tags and split off the state. The result is one MediaInfo per marker, holding the
 * match offsets. Subclasses such as ImageFilter supply the tags and turn that list into spans.
 */
package com.yy.mobile.richtext.media;

import android.text.TextUtils;
import android.util.Pair;

import com.yy.mobile.richtext.BaseRichTextFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MediaFilter extends BaseRichTextFilter {
    /**
     * Alpha values on the 0–255 scale. LIGHT_TRANSPARENT dims images that are still loading or
     * uploading.
     */
    protected static final int LIGHT_TRANSPARENT = 40;
    protected static final int COMPLETE_OPAQUE = 255;

    /**
     * NORMAL_STATE is assigned when a marker has no state or one that is not a number.
     * FAILED_STATE and LOADING_STATE share the int range with real progress values.
     */
    public static final int NORMAL_STATE = 101;
    public static final int FAILED_STATE = -1;
    public static final int LOADING_STATE = 0;
    protected static final String INDEX = ";state=";
    protected static final String PROGRESS_FORMAT = INDEX + "%d";

    /**
     * One or more characters other than "[" and "]", so marker content never holds brackets and is
     * never empty.
     */
    protected static final String REG_CONTENT = "[^\\[\\]]+";
    public static final String REG_URL = "\\(?(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|.]";

    public static final Pattern UrlPattern = Pattern.compile(REG_URL, Pattern.CASE_INSENSITIVE);

    /**
     * Escapes only square brackets. That is enough for tags like "[dyimg]", but other regex
     * metacharacters in a tag pass through as they are.
     */
    protected static String convertReg(String content) {
        return content.replace("[", "\\[").replace("]", "\\]");
    }

    protected static Pattern createPattern(String begin, String end) {
        return Pattern.compile(convertReg(begin) + REG_CONTENT + convertReg(end));
    }

    protected static String createMessage(String begin, String end, String content) {
        return begin + content + end;
    }

    /**
     * Cuts the tags off by their lengths. For "[dyimg]a.png[/dyimg]" spanning 0..20, offset 7 and
     * an 8-character end tag give substring(7, 12) = "a.png".
     */
    protected static String getMessageContent(String content, int start, int end, String begin, String finish) {
        int offset = begin.length();
        return content.substring(start + offset, end - finish.length());
    }

    /**
     * The whole string must match, because of the ^ and $ anchors. Null or empty input returns
     * false before any matching.
     */
    public static boolean isUrl(String content) {
        if(TextUtils.isEmpty(content)) {
            return false;
        }
        return Pattern.matches("^"+REG_URL+"$", content);
    }

    /**
     * id counts matches from 0, so each MediaInfo.index equals its list position. The matcher must
     * come from content, because its offsets are used to cut content.
     */
    protected static List<MediaInfo> parseMediaInfo(String content, Matcher matcher, String begin, String finish) {
        List<MediaInfo> infoList = new ArrayList<>();
        int id = 0;
        while (matcher.find()) {
            Pair<String, Integer> pair = parseMessage(content, matcher.start(), matcher.end(), begin, finish);
            MediaInfo info = new MediaInfo(
                    matcher.start(),
                    matcher.end(),
                    pair.first,
                    pair.second,
                    null,
                    id
            );
            id++;
            infoList.add(info);
        }
        return infoList;
    }

    protected static Pair<String, Integer> parseMessage(String content, int start, int end, String begin, String finish) {
        String msgContent = getMessageContent(content, start, end, begin, finish);
        // "a.png;state=30" splits into "a.png" and "30". A non-numeric second piece falls back to
        // NORMAL_STATE, and any pieces after the second are ignored.
        String[] split = msgContent.split(INDEX);
        for (String str : split) {

        }
        int progress;
        if(split.length>1) {
            try {
                progress= Integer.parseInt(split[1]); 
            } catch (NumberFormatException e) {
                progress = NORMAL_STATE;
            }
        } else {
            progress = NORMAL_STATE;
        }
        return new Pair<>(split[0], progress);
    }

    protected static String createMessage(String begin, String end, String content, int progress) {
        // Locale.US keeps the digits ASCII on every device, so parseMessage's parseInt can read
        // them back.
        return begin + content + String.format(Locale.US, PROGRESS_FORMAT, progress) + end;
    }
    
    /**
     * One marker: its offsets in the source string, content without tags or state, progress, an
     * optional caller tag, and its index among the markers.
     */
    public static class MediaInfo implements Serializable {
        public int start;
        public int end;
        public String content;
        public int progress;
        public Object tag;
        public int index;

        public MediaInfo(int start, int end, String content, int progress) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag, int index) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
            this.index = index;
        }

        /**
         * Equality needs both tags non-null and equal, plus the same content and index. An info
         * with a null tag equals only itself. hashCode uses content alone, which equal objects
         * always share.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || MediaInfo.class != obj.getClass()) {
                return false;
            }

            MediaInfo that = (MediaInfo) obj;

            return tag != null && that.tag != null && tag.equals(that.tag) && content.equals(that.content) && index == that.index;
        }

        @Override
        public int hashCode() {
            return content.hashCode();
        }
    }


}
