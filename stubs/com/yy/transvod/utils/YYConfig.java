package com.yy.transvod.utils;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the host app version, passed on to the player.
 * It plays nothing.
 */
public class YYConfig {
    private static volatile String yyVersion;

    public static void setYyVersion(String version) {
        yyVersion = version;
    }

    public static String getYyVersion() {
        return yyVersion;
    }
}
