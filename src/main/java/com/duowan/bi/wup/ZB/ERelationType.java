/*
 * Enumerates relation states between two users as five named singleton instances, codes 1, 2, 3, 4
 * and 8, with lookups from code or name over the __values table filled at class loading.
 */
package com.duowan.bi.wup.ZB;

//用户间的关系类型
public final class ERelationType {

	/**
	 * Numerically, 3 equals 1 OR 2, the combination its comment describes, while 4 and 8 each
	 * occupy a bit of their own.
	 */
	public final static int _ERELATION_FOLLOW = 1;    //用户A关注B(B被A关注)
	public final static int _ERELATION_FANS = 2;    //用户C被D关注(D是C的粉丝)
	public final static int _ERELATION_FRIENDS = 3;    //同时满足关注和粉丝关系
	public final static int _ERELATION_BLACK = 4;    //已加入黑名单
	public final static int _ERELATION_BLACKED = 8;    //已被拉入黑名单

	//须在下面的实例之前初始化
	private static int __index = 0;
	private static ERelationType[] __values = new ERelationType[5];

	public final static ERelationType ERELATION_FOLLOW = new ERelationType(_ERELATION_FOLLOW, "ERELATION_FOLLOW");
	public final static ERelationType ERELATION_FANS = new ERelationType(_ERELATION_FANS, "ERELATION_FANS");
	public final static ERelationType ERELATION_FRIENDS = new ERelationType(_ERELATION_FRIENDS, "ERELATION_FRIENDS");
	public final static ERelationType ERELATION_BLACK = new ERelationType(_ERELATION_BLACK, "ERELATION_BLACK");
	public final static ERelationType ERELATION_BLACKED = new ERelationType(_ERELATION_BLACKED, "ERELATION_BLACKED");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	public static ERelationType convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * Matches whole codes only, so a combined value such as 5 (1 OR 4) has no instance and returns
	 * null.
	 */
	public static ERelationType convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	//按声明顺序登记到 __values
	private ERelationType(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
