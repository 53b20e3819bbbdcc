/*
 * Turns channel air-ticket markup in chat text into a clickable, underlined "点击进入<sid>频道" link led
 * by a plane icon. parseChannelTicket finds each ticket with ChannelAirTicketParser's pattern and
 * reads its sid and subSid from the first two digit runs. filterSpan then rewrites those tickets
 * and returns a new SpannableStringBuilder, while the parseSpannable overloads go through
 * setSpannable. Both paths first check isChannelTicketMessage and load the icon into the inherited
 * ticketDrawable only when it is still null, so it stays cached for later calls. A click reports
 * the ticket's sid and subSid to the AirSpanClickListener given at construction.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.yy.mobile.ui.widget.CustomImageSpan;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewChannelAirTicketFilter extends NewChannelTicketFilter {

    /**
     * Matches one run of decimal digits; used to pull sid and then subSid out of a single ticket's
     * text.
     */
    private static final String NUMBER_REG = "[0-9]+";
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    /**
     * Receives the sid and subSid of a clicked ticket; may be null, in which case clicks do
     * nothing.
     */
    private AirSpanClickListener airClickListener;

    public NewChannelAirTicketFilter(int resId, AirSpanClickListener listener) {
        super(resId);
        airClickListener = listener;
    }

    /**
     * Quick check that lets callers skip all parsing and drawable loading when the text holds no
     * ticket.
     */
    public static boolean isChannelTicketMessage(CharSequence message) {
        return ChannelAirTicketParser.isChannelTicketMessage(message);
    }

    public interface AirSpanClickListener {
        void onSpanClick(long sid, long subSid);
    }

    /**
     *
     * @param ticket 用户所直接传输的富文本
     */
    public static List<ChannelTicketInfo> parseChannelTicket(final String ticket) {
        // Offsets are taken in the text returned by parseCompleteFormatMsg, not in the raw ticket
        // argument, so callers must apply them to that same text.
        List<ChannelTicketInfo> channelTickets = new ArrayList<>();
        final CharSequence completeTicket = ChannelAirTicketParser.parseCompleteFormatMsg(ticket);
        Matcher matcher = ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(completeTicket);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            final String oneChannelTicket = completeTicket.toString().substring(start, end);
            long sid = 0;
            long subSid = 0;
            final Matcher numMatcher = NUMBER_PATTERN.matcher(oneChannelTicket);
            try {
                // The first digit run gives sid and the second gives subSid, and a missing run
                // leaves 0: digits "123" then "456" give sid 123 and subSid 456, while only "123"
                // gives subSid 0. A run too long for a long throws and is logged, and leaves that
                // value at 0; a sid parsed before the failure is kept.
                sid = numMatcher.find() ?
                        Long.parseLong(oneChannelTicket.substring(numMatcher.start(), numMatcher.end())) : 0;
                subSid = numMatcher.find() ?
                        Long.parseLong(oneChannelTicket.substring(numMatcher.start(), numMatcher.end())) : 0;
            } catch (NumberFormatException e) {
                MLog.error("hjinw", "parse Channel sid or subSid error :%s", e);
            }
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("hjinw", "sid = %d, subSid = %d", sid, subSid);
            }
            // One entry per pattern match, in text order; text with no match gives an empty list.
            channelTickets.add(new ChannelTicketInfo(start, end, sid, subSid));
        }
        return channelTickets;
    }

    /**
     *
     * 替换频道门票中特殊部分（即图标代替的那部分内容），根据用户给的字符串进行替换
     *
     * @param source 可能对频道门票进行过需要的一定程度处理的资料源（可能带<![CDATA[ ]]>）
     * @param replaceStr 所需要替换为的内容
     */
    public static String replaceChannelTicketWithGivenStr(String source, String replaceStr) {
        CharSequence completeTicket = ChannelAirTicketParser.parseCompleteFormatMsg(source);
        // replaceAll treats "$" and "\" in replaceStr as group references and escapes, and trim
        // then strips whitespace from both ends of the whole result.
        return ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(completeTicket)
                .replaceAll(replaceStr).trim();
    }

    private void setSpannable(Spannable spannable, Context context) {
        List<ChannelTicketInfo> channelTickets = parseChannelTicket(spannable.toString());
        for (final ChannelTicketInfo info : channelTickets) {
            final String oldStr = spannable.toString();
            StringBuilder builder = new StringBuilder(oldStr);
            // Each ticket becomes "{air}点击进入<sid>房间", and the icon span is set on the first five
            // characters of the rebuilt text, the length of "{air}".
            String channelTicketText = "{air}点击进入" + info.sid + "房间";
            builder.replace(info.start, info.end, channelTicketText);
            spannable = (new SpannableString(builder));
            CustomImageSpan imageSpan = new CustomImageSpan(ticketDrawable, 2,
                    ResolutionUtils.convertDpToPixel(6, context),
                    ResolutionUtils.convertDpToPixel(6, context));
            spannable.setSpan(imageSpan, 0, 5, 33);
        }
    }

    @Override
    public SpannableStringBuilder filterSpan(Context context, SpannableStringBuilder builder) {
        // Text without a ticket comes back unchanged, as the same builder object.
        if (!isChannelTicketMessage(builder)) {
            return builder;
        }
        if (ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }
        // Offsets are computed once against the original text, and each pass replaces a ticket
        // with text of a different length; tickets are handled from last to first so the offsets
        // of those still to come are not moved by earlier replacements.
        List<ChannelTicketInfo> channelTickets = parseChannelTicket(builder.toString());
        for (int i = channelTickets.size() - 1; i >= 0; i--) {
            final ChannelTicketInfo info = channelTickets.get(i);
            final String oldStr = builder.toString();
            StringBuilder stringBuilder = new StringBuilder(oldStr);
            // Worked example: a ticket at start 10 with sid 123 gives channelTicketText
            // "点击进入123频道" of 9 chars and a replaceText of 14 chars.
            String channelTicketText = "点击进入" + info.sid + "频道";
            final String replaceText = "{air}" + channelTicketText;
            stringBuilder.replace(info.start, info.end, replaceText);
            // The new builder copies the input with its spans, including those set by earlier
            // passes or earlier filters, and then replaces the ticket text.
            SpannableStringBuilder newBuilder = new SpannableStringBuilder(builder);
            newBuilder.replace(info.start, info.end, replaceText);
            // the "{air}" placeholder is drawn as the ticket icon
            CustomImageSpan imageSpan = new CustomImageSpan(ticketDrawable, 2, ResolutionUtils.convertDpToPixel(6, context),
                    ResolutionUtils.convertDpToPixel(6, context));
            // The icon covers only the "{air}" prefix: replaceText.length() minus
            // channelTicketText.length() is 5, so for start 10 it spans [10, 15).
            newBuilder.setSpan(imageSpan, info.start, info.start + replaceText.length() - channelTicketText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final UnderlineSpan underlineSpan = new UnderlineSpan();
            // The underline and click spans cover the whole replacement, [10, 24) in the example
            // above.
            newBuilder.setSpan(underlineSpan, info.start, info.start + replaceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final MyClickableSpan clickableSpan = new MyClickableSpan(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (airClickListener != null) {
                        // Captures this pass's info, so each link reports its own ticket's sid and
                        // subSid.
                        airClickListener.onSpanClick(info.sid, info.subSid);
                    }
                }
            });
            newBuilder.setSpan(clickableSpan, info.start, info.start + replaceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Later passes work on this builder, which already holds the replacements for tickets
            // further right; the lower offsets of the remaining tickets are not moved.
            builder = newBuilder;
        }

        return builder;
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxCount) {
        // Delegates with null params; this filter reads neither maxCount nor params.
        parseSpannable(context, spannable, maxCount, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxCount, Object params) {
        if (!isChannelTicketMessage(spannable)) {
            return;
        }
        if (ticketDrawable == null) {
            ticketDrawable = getTicketDrawable(context);
        }
        setSpannable(spannable, context);
    }

    /**
     * Forwards clicks to the wrapped listener, which must be non-null, and draws the link text in
     * a fixed color.
     */
    class MyClickableSpan extends ClickableSpan {
        private View.OnClickListener mListener;

        public MyClickableSpan(View.OnClickListener listener) {
            super();
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the platform link styling, link color and underline, first;
            // the color set next replaces only the color.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#ffda81"));
        }
    }

    /**
     * 频道喷屏门票（飞机）信息数据结构
     */
    public static class ChannelTicketInfo {
        // 频道喷屏门票（飞机）在可显示富文本中的起始与终止位置，用<![CDATA[ ]]>包裹的不计算在内
        public int start;
        public int end;

        // 频道喷屏门票（飞机）对应要点击进入的sid与subSid
        public long sid;
        public long subSid;

        public ChannelTicketInfo(int start, int end, long sid, long subSid) {
            this.start = start;
            this.end = end;
            this.sid = sid;
            this.subSid = subSid;
        }

        @Override
        public String toString() {
            return "[" + "start = " + start + "; end = " + end + "; sid = " + sid
                    + "; subSid = " + subSid + "]";
        }
    }
}
