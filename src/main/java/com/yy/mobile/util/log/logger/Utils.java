/*
 * Helpers shared by the logger: null-aware string comparison, a display name for the calling
 * thread, formatting that does not throw, and file creation.
 */
package com.yy.mobile.util.log.logger;

import android.os.Looper;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.IOException;

public class Utils {

	/**
	 * Main thread, looked up once from the main Looper and then cached.
	 */
	private static Thread sMainThread;

	public static boolean equal(final String a, final String b) {
		return equal(a, b, false);
	}

	public static boolean equal(final String a, final String b, final boolean ignoreCase) {
		if (a == null || b == null) {
			// Two nulls are equal; a null and a non-null string are not.
			return a == null && b == null;
		}

		if (ignoreCase) {
			return a.equalsIgnoreCase(b);
		} else {
			return a.equals(b);
		}
	}

	public static String getCurrentThreadName() {
		if (sMainThread == null) {
			Looper mainLooper = Looper.getMainLooper();
			if (mainLooper != null) {
				sMainThread = mainLooper.getThread();
			}
		}
		Thread current = Thread.currentThread();
		// The main thread reports as "main"; an unnamed thread falls back to its numeric id.
		return sMainThread == current ? "main" : current.getName() == null || current.getName().length() == 0 ? String
				.valueOf(current.getId()) : current.getName();
	}

	public static String createMessage(String msgWithFormat, Object... args) {
		try {
			if (args != null && args.length != 0) {
				// Formatting is skipped when there are no arguments, so a message that contains
				// '%' is returned as is.
				msgWithFormat = String.format(msgWithFormat, args);
			}
		} catch (Exception e) {
			if(BasicConfig.getInstance().isDebuggable())
				AndroidPrinter.log(LogLevel.LEVEL_ERROR_STR, "Utils format error:", e, msgWithFormat);
		}
		// On a bad format the raw format string is returned; the error is shown only in debuggable
		// builds.
		return msgWithFormat;
	}
	
	/**
	 * 如果文件不存在，就创建其所在的文件夹路径和文件本身；新建成功时返回true
	 */
	public static boolean ensureFileExist(File f){
		if(f == null)
			return false;
		// An existing file returns false just like a failed creation, so false does not mean the
		// file is absent.
		if(f.exists())
			return false;
		File parentDir = new File(f.getParent());
		parentDir.mkdirs();
		try {
			f.createNewFile();
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}

    /**
     * Returns a boxed Boolean; null and the empty string count as empty, but whitespace does not.
     */
    public static Boolean isEmpty(String str){
        if(str == null || str.equals(""))
            return true;
        else
            return false;
    }
}
