package com.bytedance.bdtracker;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the Aliyun SDK's CRC-64 helper (minified name q6), which can't be had here:
 * a(path) gives the CRC-64/ECMA-182 (reflected, as the OSS service checks it) of a file as an
 * unsigned decimal string, or "0" when the file can't be read.
 */
public class q6 {

    private static final long POLY = 0xC96C5795D7870F42L;
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long crc = n;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) == 1 ? (crc >>> 1) ^ POLY : crc >>> 1;
            }
            TABLE[n] = crc;
        }
    }

    public static String a(String path) {
        long crc = -1L;
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                for (int i = 0; i < n; i++) {
                    crc = TABLE[(int) ((crc ^ buf[i]) & 0xff)] ^ (crc >>> 8);
                }
            }
        } catch (Exception e) {
            return "0";
        }
        return Long.toUnsignedString(~crc);
    }
}
