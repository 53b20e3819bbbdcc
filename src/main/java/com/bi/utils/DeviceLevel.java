/*
 * Classifies the device by two figures: the core count from the runtime and the total memory from
 * the MemTotal line of /proc/meminfo, read again on every call. Memory that cannot be read counts
 * as 0, which fails isHighEnd and isDeviceRich.
 */
package com.bi.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Rates the device by its CPU cores and total memory (read from /proc/meminfo).
 */
public final class DeviceLevel {

    /**
     * A binary gigabyte, 2^30 bytes.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    private DeviceLevel() {
    }

    /** At least 6 cores and 4 GB of memory. */
    public static boolean isHighEnd() {
        return cores() >= 6 && totalMemory() >= 4 * GB;
    }

    /** At least 4 cores and 3 GB of memory. */
    public static boolean isDeviceRich() {
        return cores() >= 4 && totalMemory() >= 3 * GB;
    }

    /** Fewer than 4 cores or less than 2 GB of memory (when it can be read). */
    public static boolean isDevicePoor() {
        long mem = totalMemory();
        return cores() < 4 || (mem > 0 && mem < 2 * GB);
    }

    private static int cores() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static long totalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String[] parts = line.split("\\s+");
                    // The value is in kB, so it is multiplied by 1024. For example, "MemTotal:
                    // 3906552 kB" gives 4000309248 bytes, about 3.7 GB, which is rich but not high
                    // end.
                    return Long.parseLong(parts[1]) * 1024L;
                }
            }
        } catch (Exception ignored) {
            // unreadable: treated as unknown
        }
        return 0L;
    }
}
