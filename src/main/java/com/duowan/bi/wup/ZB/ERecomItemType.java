/*
 * Enumerates the six kinds of recommended item, codes 1 to 6, as named singleton instances. Each
 * registers into __values as the class loads, so both convert methods can find it by code or by
 * name.
 */
package com.duowan.bi.wup.ZB;

//推荐位内容类型
public final class ERecomItemType {

	public final static int _E_RI_TYPE_BI = 1;    //笔类型
	public final static int _E_RI_TYPE_STICKER = 2;    //表情类型
	public final static int _E_RI_TYPE_BAR = 3;    //贴吧类型
	public final static int _E_RI_TYPE_DRAFT = 4;    //草稿箱类型
	public final static int _E_RI_TYPE_NEWS = 5;    //咨询
	public final static int _E_RI_TYPE_AD = 6;    //广告

	//须在下面的实例之前初始化
	private static int __index = 0;
	/**
	 * Six slots for the six instances. Since the codes run 1 to 6 in order, slot i happens to hold
	 * code i+1, but convert searches by value and does not rely on that.
	 */
	private static ERecomItemType[] __values = new ERecomItemType[6];

	public final static ERecomItemType E_RI_TYPE_BI = new ERecomItemType(_E_RI_TYPE_BI, "E_RI_TYPE_BI");
	public final static ERecomItemType E_RI_TYPE_STICKER = new ERecomItemType(_E_RI_TYPE_STICKER, "E_RI_TYPE_STICKER");
	public final static ERecomItemType E_RI_TYPE_BAR = new ERecomItemType(_E_RI_TYPE_BAR, "E_RI_TYPE_BAR");
	public final static ERecomItemType E_RI_TYPE_DRAFT = new ERecomItemType(_E_RI_TYPE_DRAFT, "E_RI_TYPE_DRAFT");
	public final static ERecomItemType E_RI_TYPE_NEWS = new ERecomItemType(_E_RI_TYPE_NEWS, "E_RI_TYPE_NEWS");
	public final static ERecomItemType E_RI_TYPE_AD = new ERecomItemType(_E_RI_TYPE_AD, "E_RI_TYPE_AD");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	/**
	 * Resolves a name such as "E_RI_TYPE_AD" to the instance with code 6. An unknown or null name
	 * yields null.
	 */
	public static ERecomItemType convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	public static ERecomItemType convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	//按声明顺序登记到 __values
	private ERecomItemType(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
