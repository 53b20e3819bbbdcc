/*
 * Turns chat messages containing [Image]...[/Image] blocks into plain text. The compiled pattern
 * finds each block, isEmojiMessage reports whether any exist, and
 * replaceChannelImageEmoticonWithGivenStr swaps them for a given string.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function:表情图片过滤
 */
public class ChannelImageEmoticonFilter extends BaseRichTextFilter {
    public static final Pattern EmoticonPattern = getEmoticonPattern();
    public static final String CHANNELIMAGE_DEFAULT = "[图片]";

    public static final String EMOTICON_BEGIN = "[Image]";
    public static final String EMOTICON_END = "[/Image]";

    protected static final String REG_CONTENT = ".*?";

    /**
     * Escapes only square brackets, so the tags can be placed literally inside a regex.
     */
    private static String convertTagToReg(String tag) {
        return tag.replace("[", "\\[").replace("]", "\\]");
    }

    @Override
    public void parseSpannable(Context context, Spannable text, int textSize) {
        parseSpannable(context, text, textSize, null);
    }


    @Override
    public void parseSpannable(Context context, Spannable text, int textSize, Object tag) {
    }

    /**
     * @return true:是图片
     * <p/>
     */
    public static boolean isEmojiMessage(String msg) {
        Matcher matcher = EmoticonPattern.matcher(msg);
        return matcher.find();
    }

    /**
     * 将一般格式的[Image]xxx[/Image]表情转换成给定的文字
     *
     * @param str 给定的文字
     */
    public static String replaceChannelImageEmoticonWithGivenStr(String msg, final String str) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("ChannelImageEmoticonFilter start ", " message = " + msg);
        }
        if (!isEmojiMessage(msg)) {
            return msg;
        }
        String messageReplce = EmoticonPattern.matcher(msg).replaceAll(str).trim();
        messageReplce = messageReplce.replaceAll(convertTagToReg(str), "").trim();

        if (TextUtils.isEmpty(messageReplce)) {
            messageReplce = str;
        }
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("ChannelImageEmoticonFilter end", " messageReplce = " + messageReplce);
        }
        return messageReplce;
    }

    private static Pattern getEmoticonPattern() {
        // REG_CONTENT has no brackets, so the pattern is \[Image\].*?\[/Image\]. The lazy .*?
        // keeps two blocks on one line from merging into a single match, and without DOTALL a
        // block spanning a line break does not match.
        String pattern = convertTagToReg(EMOTICON_BEGIN) + convertTagToReg(REG_CONTENT) + convertTagToReg(EMOTICON_END);
        return Pattern.compile(pattern);
    }
}
