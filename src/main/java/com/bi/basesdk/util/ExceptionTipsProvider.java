package com.bi.basesdk.util;

/**
 * 错误提示文案提供者
 */
public interface ExceptionTipsProvider {
    /**
     * The string resource of the tip to show for this error; defTips when there is none.
     */
    int getExceptionTips(int defTips);
}
