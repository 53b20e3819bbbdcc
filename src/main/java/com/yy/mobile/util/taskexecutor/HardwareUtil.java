package com.yy.mobile.util.taskexecutor;

import android.util.Log;

import com.yy.mobile.util.pref.CommonPref;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class HardwareUtil {
	private static int sCpuCoreCount = 1;
	private static boolean sHasInitCpuCoreCount = false;
	private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";

	/**
	 * Returns the CPU core count, which is always at least 1. The value is cached in memory and in
	 * preferences, so the directory is scanned at most once per install when the scan finds cores.
	 */
	public static int getCpuCoreCount() {
		if (sHasInitCpuCoreCount)
			return sCpuCoreCount;

		sCpuCoreCount = CommonPref.instance().getInt("CpuCoreCount", -1);
		// A stored value of 0 or less, including the -1 default, is treated as not yet known, so
		// the directory is scanned again.
		if (sCpuCoreCount > 0) {
			sHasInitCpuCoreCount = true;
			return sCpuCoreCount;
		}

		try {
			// CPU number = number of subfolder which name is "cpu[0-9]+"
			// in CPU folder
			// "/sys/devices/system/cpu/"
			File dir = new File(CPU_INFO_CORE_COUNT_FILE_PATH);

			final class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// check if file name is "cpu(\d)+"
					try {
						if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
							return true;
						}
					} catch (Throwable e) {
						Log.e("HardwareUtil", "Empty Catch on accept", e);
					}
					return false;

				}
			}

			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Get CPU number
			sCpuCoreCount = files.length;

			CommonPref.instance().putInt("CpuCoreCount", sCpuCoreCount);
		} catch (Throwable e) {
			Log.e("HardwareUtil", "Empty Catch on getCpuCoreCount", e);
		}

		// If the scan failed or found no match, fall back to one core so callers never size pools
		// with zero.
		if (sCpuCoreCount < 1) {
			sCpuCoreCount = 1;
		}

		sHasInitCpuCoreCount = true;
		return sCpuCoreCount;
	}
}
