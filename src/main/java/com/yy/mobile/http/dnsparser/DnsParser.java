/*
 * Decides whether a host name should go through DNS conversion, using a blacklist, a whitelist and
 * a global switch held in static state. needsConvertOnly first rejects blacklisted hosts. With the
 * switch off it accepts only whitelist matches, and with it on it accepts anything that does not
 * look like an IPv4 literal. Each host set is guarded by locking on the set itself.
 * hostConvertToIP returns its argument unchanged.
 */
package com.yy.mobile.http.dnsparser;

import java.util.ArrayList;
import java.util.HashSet;

public class DnsParser {
    private static String TAG = "DnsParser";

    /**
     * When false, needsConvertOnly falls back to the whitelist; when true, any host that is not
     * IP-like qualifies.
     */
    private static volatile boolean sDnsSwitch = true;

    private static final HashSet<String> sWhiteHostSet = new HashSet<String>();
    private static final HashSet<String> sBlackHostSet = new HashSet<String>();
    private static final HashSet<String> sNeedConvertHostSet = new HashSet<String>();
    private static volatile boolean sInit = false;
    private static volatile boolean sRunningInit = false;

    /**
     * A null or empty list leaves the current blacklist as it is rather than clearing it.
     */
    private static void fillBlackHostList(ArrayList<String> blackhostList) {
        if (blackhostList == null || blackhostList.size() <= 0){
            return;
        }
        synchronized (sBlackHostSet) {
            sBlackHostSet.clear();
            sBlackHostSet.addAll(blackhostList);
        }
    }

    private static void fillWhiteHostList(ArrayList<String> whiteHostList) {
        if (whiteHostList == null || whiteHostList.size() <= 0){
            return;
        }
        synchronized (sWhiteHostSet) {
            sWhiteHostSet.clear();
            sWhiteHostSet.addAll(whiteHostList);
        }
    }

    /**
     * A length outside 7 to 15 counts as not an IP. Otherwise only the characters are checked, so
     * "1234567" passes as an IP while "a.b.c.d" does not.
     */
    private static boolean isNotIP(String host) {
        //ip地址最短的形式:z.z.z.z,最长的形式:zzz.zzz.zzz.zzz
        if (host.length() < 7 || host.length() > 15 || "".equals(host)) {
            return true;
        }

        char ch;
        /**逐字符检测:
         * 1、如果该字符是数字或.点符号,则继续判断下一个字符
         * 2、如果该字符非数字也非点符号,则跳出循环结束该判断,返回字符串host不是ip
         **/
        boolean isIp = true;
        for (int i = 0; i < host.length(); i++) {
            ch = host.charAt(i);
            if (ch == '.' || Character.isDigit(ch)) {
                continue;
            }
            isIp = false;
            break;
        }

        return !isIp;
    }

    public static boolean needsConvertOnly(String host) {
        if(host == null || host.isEmpty()) {
            return false;
        }
        synchronized (sBlackHostSet) {
            if (sBlackHostSet.contains(host)) {
                return false;
            }
        }
        if (!sDnsSwitch) {//开关为关闭时只对白名单内的域名生效
            synchronized (sWhiteHostSet) {
                for (String key : sWhiteHostSet) {
                    // Substring match: a whitelist entry "example.com" accepts "cdn.example.com".
                    if (host.indexOf(key) != -1) {
                        return true;
                    }
                }
            }
        }
        else if (isNotIP(host)) {
            return true;
        }
        return false;
    }

    public static String hostConvertToIP(String host) {
        return host;
    }
}
