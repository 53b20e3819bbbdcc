/*
 * Holds an in-memory test-mode flag, false until set and not persisted. The test-address flag is
 * read from PreferenceStore, which must already be initialised.
 */
package com.dralavo.commonutil.util;

import com.dralavo.commonutil.R;

/**
 * 接入测试配置
 *
 */
public class TestModeConfig {

    private static boolean testMode = false;

    public static boolean getTestMode() {
        return testMode;
    }

    public static boolean isTestAddress() {
        return PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false);
    }

    public static void setTestMode(boolean testMode) {
        TestModeConfig.testMode = testMode;
    }
}
