package com.yy.mobile.richtext;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 频道信息的机票解析器
 */
public class ChannelAirTicketParser {
    public static final String AIR_TICKET_REG_STYLE1 = "(((?i)yy)://(\\d+))";
    public static final Pattern AIR_TICKET_PATTERN_STYLE1 = Pattern.compile(AIR_TICKET_REG_STYLE1, Pattern.CASE_INSENSITIVE);

    public static final String AIR_TICKET_REG = "((((?i)yy)://pd-)((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
    public static final Pattern AIR_TICKET_PATTERN = Pattern.compile(AIR_TICKET_REG, Pattern.CASE_INSENSITIVE);


    public static boolean isChannelTicketMessage(CharSequence text) {
        // Normalised first so that old-style links are detected too.
        text = parseCompleteFormatMsg(text);
        if (text == null) return false;
        Matcher matcher = AIR_TICKET_PATTERN.matcher(text);
        return matcher.find();
    }

    /**
     * 解析出没有yy:// 之后直接拼接数字的格式的数据
     */
    public static CharSequence parseCompleteFormatMsg(CharSequence text) {
        CharSequence mesage = text;
        Matcher matcher = AIR_TICKET_PATTERN_STYLE1.matcher(text);

        /**
         * 兼容旧协议 yy://数字，例如：yy://68286508，映射到新协议 yy://pd-数字，例如：yy://pd-68286508.
         */
        while (matcher.find()) {
            try {
                CharSequence originMessage = text.subSequence(matcher.start(), matcher.end());
                CharSequence originMessageProtocol = originMessage.subSequence(0, 2);
                CharSequence originMessageProtocolUpDate = originMessage.toString().replace(originMessageProtocol, "yy");
                String completeMessage = originMessageProtocolUpDate.toString().replace("yy://", "yy://pd-");
                //只考虑一个link字符串
                Matcher matcherTmp = AIR_TICKET_PATTERN_STYLE1.matcher(mesage);
                mesage =  matcherTmp.replaceFirst(completeMessage);
            } catch (Throwable e) {
                MLog.error("[ChannelAirTicketParser]", "[parseCompleteFormatMsg] error! " + e);
            }
        }
        return mesage;
    }
}
