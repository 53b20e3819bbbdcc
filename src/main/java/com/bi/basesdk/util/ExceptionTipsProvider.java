package com.bi.basesdk.util;

/**
 * 错误提示文案提供者的标记接口
 */
public interface ExceptionTipsProvider {
}
