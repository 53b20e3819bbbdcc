package com.bytedance.bdtracker;

/**
 * Substrings used to recognise AppsFlyer deep links.
 */
public interface AppsFlyerConstants {
    String[] appsFlyerLinkHosts = {"af_deeplink=true", "onelink.me", "onelink.com", "appsflyer.com", "appsflyer.link"};
}
