/*
 * Defines the four moment-detail sources, codes 0, 1, 3 and 4, as named singleton instances that
 * can be resolved from either form through the convert lookups over __values.
 */
package com.duowan.bi.wup.ZB;

// 微吾详情来源
public final class EMomentSource {

	public final static int _E_MOMSRC_DFT = 0;    // 默认
	public final static int _E_MOMSRC_MOMENT = 1;    // 视频详情页面
	public final static int _E_MOMSRC_BI = 3;    // 笔详情
	public final static int _E_MOMSRC_STICKER = 4;    // 表情详情

	// 须在下面的实例之前初始化
	private static int __index = 0;
	private static EMomentSource[] __values = new EMomentSource[4];

	public final static EMomentSource E_MOMSRC_DFT = new EMomentSource(_E_MOMSRC_DFT, "E_MOMSRC_DFT");
	public final static EMomentSource E_MOMSRC_MOMENT = new EMomentSource(_E_MOMSRC_MOMENT, "E_MOMSRC_MOMENT");
	public final static EMomentSource E_MOMSRC_BI = new EMomentSource(_E_MOMSRC_BI, "E_MOMSRC_BI");
	public final static EMomentSource E_MOMSRC_STICKER = new EMomentSource(_E_MOMSRC_STICKER, "E_MOMSRC_STICKER");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	public static EMomentSource convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * Code 2 has no instance, so convert(2) scans all four slots and returns null.
	 */
	public static EMomentSource convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	// 按声明顺序登记到 __values
	private EMomentSource(int value, String T) {
		this.__T = T;
		__value = value;
		// Each new instance takes the next slot, so after class loading slot 0 holds E_MOMSRC_DFT
		// and slot 3 holds E_MOMSRC_STICKER. A fifth instance would throw
		// ArrayIndexOutOfBoundsException while the class initializes.
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
