/*
 * Hands out SharedPreferences instances backed by files in a "sharepref" folder under the app's
 * files directory, with one cached instance per file name. getDefaultPrf calls
 * getSharedPreferences with the name "default". That method asks getSharedPrefsFile for the path.
 * The folder is resolved once and kept in sSharedPrefDir, and the name-to-instance map is guarded
 * by its own lock.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.util.HashMap;

/**
 * SharedPreferences - Util
 *
 */
public class SharedPreferencesUtils {

	private static final String DEFAULT_PRF_NAME = "default";

	private static SharedPreferences mDefaultPrf;

	/**
	 * Keyed by file name alone, so a later call with the same name but another mode gets the
	 * instance built for the first mode.
	 */
	private static final HashMap<String, SharedPreferences> sSharedPrefs = new HashMap<String, SharedPreferences>();

	private static volatile File sSharedPrefDir = null;

	/**
	 * Lazily creates the shared "default" file under double-checked locking; the field is not
	 * volatile, so the lock is what publishes it to other threads. In debuggable builds, first use
	 * before RuntimeContext.startupFinished is set logs an error with a stack trace.
	 */
	public static SharedPreferences getDefaultPrf() {
		if (mDefaultPrf == null) {
			synchronized (SharedPreferencesUtils.class) {
				if (mDefaultPrf == null) {
					mDefaultPrf = getSharedPreferences(BasicConfig.getInstance().getAppContext(), SharedPreferencesUtils.DEFAULT_PRF_NAME, Context.MODE_PRIVATE);
					if (BasicConfig.getInstance().isDebuggable() && !RuntimeContext.startupFinished) {
						MLog.error("SharedPreferencesUtils",
								new RuntimeException("MainThread:" + YYTaskExecutor.isMainThread() + " shared file name:" + SharedPreferencesUtils.DEFAULT_PRF_NAME + " 为什么在启动完成之前使用了DefaultPrf，在启动完成之前要用到的标志存在SettingFlags里面，避免启动过程中读取多个SharedPreferences文件"));
					}
				}
			}

		}
		return mDefaultPrf;
	}

	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		synchronized (sSharedPrefs) {
			SharedPreferences prf = sSharedPrefs.get(name);

			if (prf == null) {
				// Built while the map lock is held, so two threads asking for the same name share
				// one instance rather than each wrapping the file.
				File prefsFile = getSharedPrefsFile(context, name);
				prf = new SharedPreferencesImpl(prefsFile, mode);
				sSharedPrefs.put(name, prf);
			}

			return prf;
		}
	}

	private static File getSharedPrefsFile(Context context, String name) {
		File prfDir = null;

		if (sSharedPrefDir != null) {
			return new File(sSharedPrefDir, name);
		}

		// 目录确实存在时才缓存，创建失败则下次重试
		File baseDir = context.getFilesDir();
		prfDir = new File(baseDir, "/sharepref");
		if (!prfDir.exists()) {
			if (prfDir.mkdir()) {
				sSharedPrefDir = prfDir;
			}
		} else {
			sSharedPrefDir = prfDir;
		}

		// Reached both after the folder is found or created and when mkdir fails; in every case
		// the path is built under the same sharepref folder.
		return new File(prfDir, name);
	}
}
