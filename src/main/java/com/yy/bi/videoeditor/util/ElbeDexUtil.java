/*
 * Static helpers that read a version string from manifest meta-data, wrap text by language and
 * build JSON payloads. buildMessageJson gathers the account name, current time, weather and
 * location from shared singletons. It then adds an OFMessageImage for each non-empty filter file
 * name, read from a .exif JSON sidecar when one exists and given face model data when the name
 * matches a face filter. buildLyricsJson parses lyric text, shifts line times by a start offset,
 * drops lines that end before it and can wrap each line through wrapByLanguage. GsonUtil
 * serializes both payloads.
 */
package com.yy.bi.videoeditor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.basesdk.util.LocationUtils.LocationInfo;
import com.bi.baseapi.service.login.ILoginService;
import com.bi.baseapi.user.Account;
import com.bi.utils.GsonUtil;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.bi.videoeditor.FaceDetectUtils;
import com.yy.bi.videoeditor.lrc.LrcLine;
import com.yy.bi.videoeditor.lrc.LyricInfo;
import com.yy.bi.videoeditor.lrc.LyricParser;
import com.yy.bi.videoeditor.weather.Channel;
import com.yy.bi.videoeditor.weather.WeatherModel;
import com.yy.mobile.ui.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import tv.athena.klog.api.KLog;

public class ElbeDexUtil {
    final static String TAG = "ElbeDexUtil";

    public static String getElbeDexVersion(Context context) {
        String version = getMetaDataString(context, "ORANGE_FILTER_VERSION");
        if (TextUtils.isEmpty(version)) {
            // Returned when the meta-data value is missing or empty, so callers never get null.
            version = "0.0.0.0";
        }
        return version;
    }

    public static String wrapText(String text, int maxWidth) {
        // Newlines are stripped first, so every line break in the result comes from this loop.
        text = text.replaceAll("\n", "");
        int count = 0;
        String result = "";
        char ch;
        for (int i = 0; i < text.length(); ++i) {
            ch = text.charAt(i);
            if (ch == '\n') {
                count = 0;
            }
            // A break goes before a space or comma once the line is within two characters of
            // maxWidth or past it: with maxWidth 10, "abcdefghi jk" reaches the space at count 9
            // and becomes "abcdefghi\n jk"; text with no spaces or commas is never broken.
            if ((ch == ' ' || ch == ',') && ((Math.abs(count - maxWidth) < 3) || count > maxWidth)) { //在空格或逗号处插入\n
                result += "\n";
                count = 0;
            }
            // The space or comma opens the new line, so count restarts at 1 for it.
            count++;
            result += ch;
        }
        return result;
    }

    public static String wrapByLanguage(String text, int maxWidth) {
        Pattern englishPattern = Pattern.compile("[a-zA-Z]");
        Pattern chinesePattern = Pattern.compile("[\\u4E00-\\u9FA5]");
        // Only text with CJK ideographs (U+4E00 to U+9FA5) and no Latin letters is split by
        // character count; mixed, Latin-only and all other text goes to wrapText.
        if (englishPattern.matcher(text).find() && !chinesePattern.matcher(text).find()) { //英文
            return wrapText(text, maxWidth);
        } else if (!englishPattern.matcher(text).find() && chinesePattern.matcher(text).find()) { //中文
            return insertNewlines(text, maxWidth);
        } else if (englishPattern.matcher(text).find() && chinesePattern.matcher(text).find()) { //中英文混合
            return wrapText(text, maxWidth);
        } else {
            return wrapText(text, maxWidth);
        }
    }

    public static String getMetaDataString(Context context, String metaKey) {
        String metaValue = null;
        // Null is returned for null arguments, missing application info or meta-data, a missing
        // key, or an unknown package, which is logged.
        if (context == null || metaKey == null) {
            return metaValue;
        }
        try {
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null == applicationInfo) {
                return metaValue;
            }
            Bundle metaData = applicationInfo.metaData;
            if (null == metaData) {
                return metaValue;
            }
            // Bundle.getString yields null for an entry stored as another type, such as a number.
            metaValue = metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException ex) {
            KLog.a(TAG, ex.toString());
        }

        return metaValue;
    }

    public static String buildMessageJson(String resoucePath1, List<String> filterFiles, List<String> faceFilters) {
        OFMessage item = new OFMessage();

        ILoginService loginService = AxisCenter.Companion.getService(ILoginService.class);
        // Without a login service or account the name stays empty.
        Account self = loginService != null ? loginService.getCurrentAccount() : null;
        item.name = self != null ? self.name : "";
        item.dateTime = DateUtils.getNow();
        // Weather text and temperature are copied only when every level of the nested object is
        // non-null; otherwise the empty defaults remain.
        Channel channel = WeatherModel.INSTANCE.getChannel();
        if (channel != null) {
            if (channel.getCurrent_observation() != null && channel.getCurrent_observation().getCondition() != null) {
                if (channel.getCurrent_observation().getCondition().getText() != null) {
                    item.meteorological = channel.getCurrent_observation().getCondition().getText();
                }
                if (channel.getCurrent_observation().getCondition().getTemperature() != null) {
                    item.temperature = channel.getCurrent_observation().getCondition().getTemperature();
                }
            }
        }

        // The location listener takes priority over the weather channel, and the fallback clears
        // area and streets because the channel supplies only country, region and city.
        LocationInfo location = WeatherModel.INSTANCE.getListener();
        if (location != null) {
            item.country = location.mCountry;
            item.province = location.mProvince;
            item.city = location.mCity;
            item.area = location.mArea;
            item.streets = location.mStreets;
        } else if (channel != null) {
            if (channel.getLocation() != null) {
                if (channel.getLocation().getCountry() != null) {
                    item.country = channel.getLocation().getCountry();
                }
                if (channel.getLocation().getRegion() != null) {
                    item.province = channel.getLocation().getRegion();
                }
                if (channel.getLocation().getCity() != null) {
                    item.city = channel.getLocation().getCity();
                }
            }
            item.area = "";
            item.streets = "";
        }

        // Empty names add no entry, while a name whose file is missing still adds a blank
        // OFMessageImage.
        for (String filterTopItem : filterFiles) {
            if (filterTopItem.length() <= 0)
                continue;
            File fileTopItem = new File(resoucePath1 + File.separator + filterTopItem);
            if (fileTopItem != null && fileTopItem.exists()) {
                OFMessageImage filterImage = null;

                // The sidecar path is the image path plus ".exif"; a read or parse error is
                // printed and leaves filterImage null, so a blank entry is used.
                File fileTopItemJosn = new File(fileTopItem.getParent() + File.separator + fileTopItem.getName() + ".exif");
                if (fileTopItemJosn != null && fileTopItemJosn.exists()) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileTopItemJosn.getAbsolutePath())))) {
                        StringBuilder result = new StringBuilder();
                        String line;
                        // readLine drops the line breaks, so the JSON is parsed from the lines
                        // joined together.
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        filterImage = GsonUtil.fromJson(result.toString(), OFMessageImage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (filterImage == null) {
                    filterImage = new OFMessageImage();
                }
                for (String face : faceFilters) {
                    // Swapping the extension both ways lets a face entry match whichever of .jpg
                    // or .png it names: for "a.jpg", photoPath is "a.png" and pngPath stays
                    // "a.jpg".
                    String photoPath = filterTopItem.replace(".jpg", ".png");
                    String pngPath = filterTopItem.replace(".png", ".jpg");
                    if (face.equals(photoPath) || face.equals(pngPath)) {
                        // Face model data comes from the filter file itself, and a null result
                        // keeps any face value read from the sidecar.
                        String faceModel = FaceDetectUtils.getFaceModelJson(String.format(Locale.US, "%s%s%s", resoucePath1, File.separator, filterTopItem));
                        if (faceModel != null) {
                            filterImage.face = faceModel;
                        }
                    }
                }
                item.filters.add(filterImage);
            } else {
                item.filters.add(new OFMessageImage());
            }
        }
        return GsonUtil.toJson(item);
    }

    public static String buildLyricsJson(String text, int startTime, int lineMaxWidth) {
        LyricInfo info = LyricParser.INSTANCE.parseLyric(text);
        List<LrcLine> lineList = new ArrayList<>();
        for (LyricInfo.LyricRow o : info.getLyricList()) {
            LrcLine lltTemp = new LrcLine();
            // Each line is shifted so that startTime becomes zero.
            lltTemp.start = o.getStart() - (long) startTime;
            if (o.getEnd() > o.getStart()) {
                lltTemp.finish = o.getEnd() - (long) startTime;
            } else {
                // A row whose end is not after its start gets the fixed finish 99999999, which is
                // not shifted.
                lltTemp.finish = 99999999;
            }
            lltTemp.text = o.getLyric();
            if (lineMaxWidth > 0) {
                lltTemp.text = wrapByLanguage(lltTemp.text, lineMaxWidth);
            }

            // Lines that finish at or before startTime are dropped, and ones that began earlier
            // start at 0: with startTime 5000, a 3000 to 6000 row becomes 0 to 1000, while 1000 to
            // 4000 ends at -1000 and is skipped.
            if (lltTemp.finish > 0) {
                if (lltTemp.start < 0) {
                    //修正一下开始时间，开始时间
                    lltTemp.start = 0;
                }
                lineList.add(lltTemp);
            }
        }
        return GsonUtil.toJson(lineList);
    }

    private static String insertNewlines(String text, int maxWidth) {
        // Empty text, a non-positive maxWidth or text no longer than maxWidth is returned
        // unchanged, newlines included.
        if (!TextUtils.isEmpty(text) && maxWidth > 0 && text.length() > maxWidth) {
            String result = "";
            text = text.replaceAll("\n", "");
            char ch;
            for (int i = 0; i < text.length(); ++i) {
                ch = text.charAt(i);
                result += ch;
                // A break follows every maxWidth-th character except the last one: with maxWidth
                // 3, "一二三四五" becomes "一二三\n四五".
                if (i > 0 && i + 1 < text.length() && (i + 1) % maxWidth == 0) {
                    result += "\n";
                }
            }
            return result;
        } else {
            return text;
        }
    }

    /**
     * Top-level message payload; its string fields start empty rather than null, so fields never
     * assigned still carry a value.
     */
    public static class OFMessage implements Serializable {
        public int id = 15;
        public String name = "";
        public String dateTime = "";
        public String meteorological = "";
        public String temperature = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";

        public List<OFMessageImage> filters = new ArrayList<>();

        public OFMessage() {
        }
    }

    /**
     * Entry for one filter file, filled from the .exif JSON when present; face holds the face
     * model JSON string.
     */
    public static class OFMessageImage implements Serializable {
        public String type = "";
        public String res = "";
        public String dateTime = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";
        public String face = "";

        public OFMessageImage() {
        }
    }
}
