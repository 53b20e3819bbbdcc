/*
 * Logs when a from-type is set or reset; nothing is stored.
 */
package com.bi.minivideo.main.camera;

import com.yy.mobile.util.log.MLog;

public class FromTypeUtil {
	public static void initFromType(String fromType) {
		MLog.info("FromTypeContants", "initFromType [%s]", fromType);
	}

	public static void resetFromType() {
		MLog.info("FromTypeContants", "resetFromType");
	}
}
