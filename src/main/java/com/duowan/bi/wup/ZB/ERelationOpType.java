/*
 * Represents the two follow operations, code 1 to follow and code 2 to cancel, as singleton
 * instances that convert maps back from a code or a name.
 */
package com.duowan.bi.wup.ZB;

public final class ERelationOpType {

	public final static int _EOP_FOLLOW = 1;    // 关注
	public final static int _EOP_CANCEL_FOLLOW = 2;    // 取消关注

	// 须在下面的实例之前初始化
	private static int __index = 0;
	private static ERelationOpType[] __values = new ERelationOpType[2];

	public final static ERelationOpType EOP_FOLLOW = new ERelationOpType(_EOP_FOLLOW, "EOP_FOLLOW");
	public final static ERelationOpType EOP_CANCEL_FOLLOW = new ERelationOpType(_EOP_CANCEL_FOLLOW, "EOP_CANCEL_FOLLOW");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	public static ERelationOpType convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * Only 1 and 2 resolve; any other code, including 0, returns null, so a caller reading an
	 * operation code must check for null before using the result.
	 */
	public static ERelationOpType convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	// 按声明顺序登记到 __values
	private ERelationOpType(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
