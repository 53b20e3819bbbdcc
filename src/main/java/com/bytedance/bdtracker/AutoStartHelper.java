/*
 * Tries to open a device system screen for managing app start-up. It tries two explicit activities
 * in turn, then the launch entry of either of two system packages. Each failure is caught, and the
 * method returns false instead of throwing.
 */
package com.bytedance.bdtracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AutoStartHelper {

	public static boolean openAutoStartSettings(Context context) {
		// Stays true when either component launch succeeds and becomes false only on the fallback
		// path, where launchApp decides it.
		boolean success = true;
		Intent intent = new Intent();
		try {
			intent.setComponent(ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity"));
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity"));
				context.startActivity(intent);
			} catch (Exception ex) {
				// Reached only after both component launches threw; it logs the first failure, not
				// the second.
				e.printStackTrace();
				success = false;
				try {
					success = launchApp(context, "com.oppo.safe");
					if (!success) {
						success = launchApp(context, "com.coloros.safecenter");
					}
				} catch (Exception exception) {

				}
			}
		}

		return success;
	}


	/**
	 * Returns true only once startActivity has run; any exception, such as an unknown package from
	 * getPackageInfo, is logged and gives false.
	 */
	private static boolean launchApp(Context context, String pkg) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
			if (pi != null) {
				context.startActivity(packageManager.getLaunchIntentForPackage(pkg));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
