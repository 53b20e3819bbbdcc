package com.duowan.bi.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * URL and file-name helpers of the app; EImgUrlSize and getFileNameWithoutExtension come from the
 * common UrlStringUtils. The callers name some helpers in several ways (isGif/isGifUrl,
 * parseParams/getUrlParams/getQueryParams/parseQueryMap/getParams, ...): each form is kept.
 */
public class UrlStringUtils extends com.dralavo.commonutil.util.UrlStringUtils {

    /**
     * The url or path without its query and fragment.
     */
    public static String getUrlPath(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * The last path segment of a url or path, with its extension ("a/b.gif?w=1" gives "b.gif").
     */
    public static String getFileName(String url) {
        String path = getUrlPath(url);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String urlToFileName(String url) {
        return getFileName(url);
    }

    public static String toVideoFileName(String url) {
        return getFileName(url);
    }

    /**
     * The file name without its extension, e.g. the folder that a downloaded zip unpacks into.
     */
    public static String getLocalName(String url) {
        return getFileNameWithoutExtension(getUrlPath(url));
    }

    /**
     * The extension with its dot (".gif"), or defaultExtension when the name has none.
     */
    public static String getFileExtension(String url, String defaultExtension) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? defaultExtension : name.substring(dot);
    }

    public static String getFileExtension(String url) {
        return getFileExtension(url, "");
    }

    public static String getFileSuffix(String url) {
        return getFileExtension(url);
    }

    public static String getExtension(String url) {
        return getFileExtension(url);
    }

    public static String toImageFileName(String fileName) {
        return getFileExtension(fileName);
    }

    public static String buildSaveName(String fileName) {
        return getFileExtension(fileName);
    }

    public static boolean isGif(String url) {
        return ".gif".equals(getFileExtension(url).toLowerCase(Locale.US));
    }

    public static boolean isGifUrl(String url) {
        return isGif(url);
    }

    public static boolean isAnimatedImage(String url) {
        return isGif(url);
    }

    /**
     * Gifs are uploaded as they are: compressing them would lose the animation.
     */
    public static boolean isUncompressible(String url) {
        return isGif(url);
    }

    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isRemoteUrl(String path) {
        return isUrl(path);
    }

    /**
     * The query fields of a url, values decoded ("a?w=10&h=20" gives {w=10, h=20}); empty, never null, without a query.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    public static Map<String, String> getUrlParams(String url) {
        return parseParams(url);
    }

    public static Map<String, String> getQueryParams(String url) {
        return parseParams(url);
    }

    public static Map<String, String> parseQueryMap(String url) {
        return parseParams(url);
    }

    public static Map<String, String> getParams(String url) {
        return parseParams(url);
    }

    /**
     * The url of a smaller copy of an image on the image host, which resizes on the
     * x-oss-process parameter; other urls and urls already processed come back as they are.
     */
    public static String getSizedUrl(String url, EImgUrlSize size) {
        if (!isUrl(url) || url.contains("x-oss-process=")) {
            return url;
        }
        int edge = size == EImgUrlSize.SIZE_64_64 ? 64 : size == EImgUrlSize.SIZE_120_120 ? 120 : 300;
        return String.format(Locale.US, "%s%sx-oss-process=image/resize,m_lfit,h_%d,w_%d",
                url, url.contains("?") ? "&" : "?", edge, edge);
    }

    public static String resizeUrl(String url, EImgUrlSize size) {
        return getSizedUrl(url, size);
    }

    public static String getSizedImageUrl(String url, EImgUrlSize size) {
        return getSizedUrl(url, size);
    }
}
