package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YCommonTicketFilter extends AirTicketFilter {
    private static final String PREFIX = "";
    /**
     * Matches the scheme case-insensitively, then "://", a word, a dash, then either a bracketed
     * value or a word, with an optional "/[...]" tail.
     */
    private static final String GROUP_TICKET_REG = "(((?i)yy)://(\\w+)-((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
    private static final String NUMBER_REG = "[0-9]+";
    private static final Pattern GROUP_TICKET_PATTERN = Pattern.compile(GROUP_TICKET_REG);
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    public YCommonTicketFilter(int textColor) {
        super(textColor);
    }

    /**
     * 对字符串进行过YY协议头匹配, 判断是否需要走普通消息的Y群邀请
     */
    public static boolean isCommonTicketMessage(CharSequence message) {
        Matcher matcher = GROUP_TICKET_PATTERN.matcher(message);
        // True if any match exists anywhere in the message, not only when the whole message is a
        // ticket.
        return matcher.find();
    }

    public static String replaceGroupTicketWithGivenStr(String src, String text) {
        // Every match is replaced, and the result is trimmed, so leading or trailing whitespace
        // around a ticket disappears too.
        return GROUP_TICKET_PATTERN.matcher(src).replaceAll(text).trim();
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth) {
        parseSpannable(context, spannable, maxWidth, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth, Object extra) {
    }
}
