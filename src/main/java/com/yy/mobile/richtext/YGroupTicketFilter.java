package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YGroupTicketFilter extends AirTicketFilter {
    private static final String PREFIX = "Y群";
    /**
     * The "(?i)" flag sits inside the "yy" group, so only the scheme ignores case; "qun-[gaid="
     * and "&action=add]" must appear exactly as written.
     */
    private static final String GROUP_TICKET_REG = "(((?i)yy)://qun-\\[gaid=([0-9]+)&action=add])";
    private static final String NUMBER_REG = "[0-9]+";
    private static final Pattern GROUP_TICKET_PATTERN = Pattern.compile(GROUP_TICKET_REG);
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    public YGroupTicketFilter(int textColor) {
        super(textColor);
    }

    public static boolean isYGroupTicketMessage(CharSequence message) {
        Matcher matcher = GROUP_TICKET_PATTERN.matcher(message);
        return matcher.find();
    }

    public static List<GroupTicketInfo> parseGroupTicket(String rawText) {
        List<GroupTicketInfo> groupTicketInfos = new ArrayList<GroupTicketInfo>();
        Matcher ticketMatcher = GROUP_TICKET_PATTERN.matcher(rawText);
        while (ticketMatcher.find()) {
            String match = rawText.substring(ticketMatcher.start(), ticketMatcher.end());
            Matcher numberMatcher = NUMBER_PATTERN.matcher(match);
            try {
                if (numberMatcher.find()) {
                    GroupTicketInfo info = new GroupTicketInfo(ticketMatcher.start(), ticketMatcher.end(), Long.parseLong(match.substring(numberMatcher.start(), numberMatcher.end())));
                    groupTicketInfos.add(info);
                }
            } catch (NumberFormatException e) {
                MLog.error("rtdev", "parse Channel sid or subSid error :%s", e);
            }
        }
        return groupTicketInfos;
    }

    public static String replaceGroupTicketWithGivenStr(String src, String text) {
        return GROUP_TICKET_PATTERN.matcher(src).replaceAll(text).trim();
    }

    private void setSpannable(Spannable spannable) {
        setSpannable(spannable, Integer.MAX_VALUE);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth) {
        parseSpannable(context, spannable, maxWidth, null);
    }

    private void setSpannable(Spannable spannable, int width) {
        // The offsets come from the spannable's own string form, so they index directly into the
        // same spannable.
        List<GroupTicketInfo> list = parseGroupTicket(spannable.toString());
        for (GroupTicketInfo groupTicketInfo : list) {
            // Each ticket range gets a drawable ticket labelled "Y群" plus the id (for example
            // "Y群123"), laid out within width, and a click span that holds the id.
            setSpannable(FP.toList(new AirTicketSpan(ticketDrawable, PREFIX + String.valueOf(groupTicketInfo.groupAliasId), width),
                            new GroupTicketClickSpan(groupTicketInfo.groupAliasId)
                    ),
                    spannable, groupTicketInfo.start, groupTicketInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth, Object extra) {
        if (!isYGroupTicketMessage(spannable)) {
            return;
        }
        // The drawable is loaded on first use and then reused by later calls on the same filter.
        if (null == ticketDrawable) {
            ticketDrawable = getTicketDrawable(context);
        }
        setSpannable(spannable, maxWidth);
    }

    public class GroupTicketClickSpan extends TicketClickSpan {
        public final long groupAliasId;
        public GroupTicketClickSpan(long groupAliasId) {
            this.groupAliasId = groupAliasId;
        }
    }

    /**
     * Holds the character range [start, end) of one ticket in the raw text, together with its
     * parsed group id.
     */
    public static class GroupTicketInfo {
        public int start;
        public int end;
        public long groupAliasId;

        public GroupTicketInfo(int start, int end, long groupAliasId) {
            this.start = start;
            this.end = end;
            this.groupAliasId = groupAliasId;
        }

        @Override
        public String toString() {
            return "[" + "start = " + start + "; end = " + end + "; groupId = " + groupAliasId + "]";
        }
    }
}
