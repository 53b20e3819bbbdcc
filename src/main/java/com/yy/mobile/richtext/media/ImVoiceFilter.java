/*
 * Encodes and decodes IM voice messages written as an "mm:ss" duration, then the voice content
 * wrapped in "[dyimg][dysnd]" and "[/dysnd][/dyimg]", then free suffix text. createVoiceMsg builds
 * that string from an ImVoiceInfo. parseImVoiceRawMsg reverses it and reads the duration from the
 * text before the markers through parseTimeStr. ImVoiceSpan draws the content text over a
 * drawable.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImVoiceFilter extends MediaFilter {
    private static final String VOICE_BEGIN = "[dyimg][dysnd]";
    private static final String VOICE_END = "[/dysnd][/dyimg]";
    private static final Pattern VOICE_PATTERN = createPattern(VOICE_BEGIN, VOICE_END);
    private static final Pattern TIME_PATTERN = Pattern.compile("\\d{2}:\\d{2}");

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth) {

    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxWidth, Object extra) {

    }

    public static String createVoiceMsg(ImVoiceInfo voiceInfo) {
        if (voiceInfo == null) {
            return null;
        }
        // For timeInS 7, content "c" and an empty suffix, this yields
        // "00:07[dyimg][dysnd]c[/dysnd][/dyimg]".
        return voiceInfo.getTimeLengthStr()
                + VOICE_BEGIN
                + voiceInfo.content
                + VOICE_END
                + voiceInfo.suffixStr;
    }

    public static boolean isImVoiceMessage(String message){
        if(FP.empty(message)){
            return false;
        }
        return VOICE_PATTERN.matcher(message).find();
    }

    public static ImVoiceInfo parseImVoiceRawMsg(String rawMsg) {
        if (!isImVoiceMessage(rawMsg)) {
            return null;
        }
        ImVoiceInfo imVoiceInfo = null;
        Matcher matcher = VOICE_PATTERN.matcher(rawMsg);
        // When several voice blocks are present, each pass replaces imVoiceInfo, so the last block
        // wins and its time is read from all the text before it. The content cut assumes each
        // match starts with VOICE_BEGIN and ends with VOICE_END.
        while (matcher.find()) {
            imVoiceInfo = new ImVoiceInfo();
            imVoiceInfo.rawText = rawMsg;
            imVoiceInfo.timeInS = parseTimeStr(rawMsg.substring(0, matcher.start()));
            imVoiceInfo.content = rawMsg.substring(matcher.start() + VOICE_BEGIN.length(), matcher.end() - VOICE_END.length());
            imVoiceInfo.suffixStr = rawMsg.substring(matcher.end());
        }
        return imVoiceInfo;
    }

    public static int parseTimeStr(String str) {
        if (FP.empty(str)) {
            return 0;
        }
        // find() only needs a "dd:dd" somewhere in the string. The split below reads the first two
        // ":"-separated pieces of the whole string, and any parse failure returns 0.
        if(!TIME_PATTERN.matcher(str).find()){
            return 0;
        }
        int minute;
        int second;
        try {
            minute = Integer.parseInt(str.split(":")[0]);
            second = Integer.parseInt(str.split(":")[1]);
        } catch (Exception e) {
            MLog.error("parseTimeStr", "parseTimeStr e = " + e);
            return 0;
        }

        // For example, "01:30" gives 1*60 + 30 = 90 seconds.
        return minute * 60 + second;
    }

    public static class ImVoiceInfo {
        public int timeInS;
        public String content;
        public String suffixStr;
        public String rawText;

        ImVoiceInfo(){

        }

        public ImVoiceInfo(int timeInS, String content, String suffixStr, String rawText) {
            super();
            this.timeInS = timeInS;
            this.content = content;
            this.suffixStr = suffixStr;
            this.rawText = rawText;
        }

        /**
         * Minutes are always written as "00". For example, 7 gives "00:07", 45 gives "00:45", and
         * any value over 60 is capped to "00:60".
         */
        public String getTimeLengthStr() {
            if (timeInS < 10) {
                return "00:0" + String.valueOf(timeInS);
            } else if (timeInS > 60) {
                return "00:60";
            } else {
                return "00:" + String.valueOf(timeInS);
            }
        }

        /**
         * Returns true only when content is non-empty and MediaFilter.isUrl accepts it.
         */
        public boolean isHttpFormat() {
            if (FP.empty(content)) {
                return false;
            }
            return MediaFilter.isUrl(content);
        }
    }

    /**
     * The drawable draws itself first, and then the content string is painted on top at fixed
     * offsets.
     */
    class ImVoiceSpan extends DynamicDrawableSpan {

        private Drawable drawable;
        private String content;

        public ImVoiceSpan(Drawable drawable,String content) {
            this.drawable = drawable;
            this.content = content;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            canvas.save();
            // The text starts 10 px right of x, with its baseline at y/2 + 20. The font height is
            // computed only for the debug log.
            float have = x + 10;
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            float height = (float) Math.ceil(fm.descent - fm.ascent);
            float bottomPosition = y / 2 + 20 ;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("rtdev", "top = " + top + ";y = " + y +  ";bottom = " + bottom + ";height = " + height);
            }
            // save and restore keep this translation from affecting later drawing on the same
            // canvas.
            canvas.translate(have, bottomPosition);
            canvas.drawText(content,0,0,paint);
            canvas.restore();
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
