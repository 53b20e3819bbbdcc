/*
 * Names the three kinds of report target, codes 1 to 3, as singleton instances with constant
 * names. They are registered into __values at class loading for lookup by code or name.
 */
package com.duowan.bi.wup.ZB;

//目标类型
public final class EReportEvilType {

	public final static int _E_REPORTTARGET_MOMENT = 1;    //微吾
	public final static int _E_REPORTTARGET_COMMENT = 2;    //评论
	public final static int _E_REPORTTARGET_USER = 3;    //用户

	//须在下面的实例之前初始化
	private static int __index = 0;
	/**
	 * One slot per instance, so adding a target kind needs both a new instance and a larger array.
	 */
	private static EReportEvilType[] __values = new EReportEvilType[3];

	public final static EReportEvilType E_REPORTTARGET_MOMENT = new EReportEvilType(_E_REPORTTARGET_MOMENT, "E_REPORTTARGET_MOMENT");
	public final static EReportEvilType E_REPORTTARGET_COMMENT = new EReportEvilType(_E_REPORTTARGET_COMMENT, "E_REPORTTARGET_COMMENT");
	public final static EReportEvilType E_REPORTTARGET_USER = new EReportEvilType(_E_REPORTTARGET_USER, "E_REPORTTARGET_USER");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	public static EReportEvilType convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * Scans in declaration order; for instance, 3 returns E_REPORTTARGET_USER and 4 returns null.
	 */
	public static EReportEvilType convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	//按声明顺序登记到 __values
	private EReportEvilType(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
