/*
 * Rewrites a URL's scheme between http and https according to a shared table of per-host flags.
 * Each conversion method checks the scheme prefix, extracts the host with getHost, then asks
 * needsConvert, which reads the map that callers fill through getHostMap.
 */
package com.yy.mobile.http.httpsparser;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HttpsParser {

    private static final String HTTP  = "http:";
    private static final String HTTPS = "https:";
    private static final String FORCE = "force";

    /**
     * Created only by getHostMap; until then needsConvert finds it null and converts nothing.
     */
    private static ConcurrentMap<String, Integer> hostMap;

    /**
     * 将https换回http请求
     *
     * @param url 原url
     *
     * @return 返回http url
     */
    public static String convertToHttp(String url) {
        if(null == url || url.isEmpty() || !url.startsWith(HTTPS)) return url;

        String host = getHost(url);
        // getHost hands back the whole URL when parsing fails or finds no host, so a result still
        // starting with the scheme means no usable host.
        if(null == host || host.isEmpty() || host.startsWith(HTTP)) return url;

        if(needsConvert(host)) url = url.replaceFirst(HTTPS, HTTP);

        return url;
    }

    /**
     * 将http请求转为https请求
     *
     * @param url 原url
     *
     * @return 返回https url
     */
    public static String convertToHttps(String url) {
        if(null == url || url.isEmpty() || !url.startsWith(HTTP)) return url;

        String host = getHost(url);
        if(null == host || host.isEmpty() || host.startsWith(HTTPS)) return url;

        if(needsConvert(host)) url = url.replaceFirst(HTTP, HTTPS);

        return url;
    }

    /**
     * 获取url中的host
     *
     * @param url 原URL
     *
     * @return 返回host
     */
    public static String getHost(String url) {
        if(null == url || !url.startsWith("http")) return null;
        try {
            URI u = new URI(url);
            if(null != u.getHost()) {
                url = u.getHost();
            }
        } catch (Throwable e) {
            // do nothing
        }
        return url;
    }

    /**
     * 获取域名map
     *
     * @return 返回域名map
     */
    public static Map<String, Integer> getHostMap() {
        if(null == hostMap) hostMap = new ConcurrentHashMap<>();

        return hostMap;
    }

    /**
     * 域名值为1时需要转换；未配置该域名时看force项是否为1
     */
    public static boolean needsConvert(String host) {
        // A listed host decides alone, so {a.com=0, force=1} keeps a.com unchanged, while an
        // unlisted b.com converts because force is 1.
        if(null == hostMap || hostMap.size() <= 0) return false;
        else if(hostMap.containsKey(host)) return hostMap.get(host) == 1;
        else if(hostMap.containsKey(FORCE) && hostMap.get(FORCE) == 1) return true;
        else return false;
    }
}
