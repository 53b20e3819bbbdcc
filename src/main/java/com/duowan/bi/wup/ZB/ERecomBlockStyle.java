/*
 * Defines the four recommendation block styles, codes 1 to 4, as named singleton instances that
 * are registered into __values during class loading and looked up by code or name.
 */
package com.duowan.bi.wup.ZB;

//推荐位模块种类
public final class ERecomBlockStyle {

	public final static int _E_BS_SQUARE = 1;    //方块
	public final static int _E_BS_RECTANGLE = 2;    //长块
	public final static int _E_BS_BAR = 3;    //贴吧块
	public final static int _E_BS_DRAFT = 4;    //草稿箱块

	//须在下面的实例之前初始化
	private static int __index = 0;
	/**
	 * Must match the four instances exactly. Fewer slots overflow inside the constructor, and
	 * extra slots stay null, which convert would dereference once its scan passes the filled
	 * entries.
	 */
	private static ERecomBlockStyle[] __values = new ERecomBlockStyle[4];

	public final static ERecomBlockStyle E_BS_SQUARE = new ERecomBlockStyle(_E_BS_SQUARE, "E_BS_SQUARE");
	public final static ERecomBlockStyle E_BS_RECTANGLE = new ERecomBlockStyle(_E_BS_RECTANGLE, "E_BS_RECTANGLE");
	public final static ERecomBlockStyle E_BS_BAR = new ERecomBlockStyle(_E_BS_BAR, "E_BS_BAR");
	public final static ERecomBlockStyle E_BS_DRAFT = new ERecomBlockStyle(_E_BS_DRAFT, "E_BS_DRAFT");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	public static ERecomBlockStyle convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * Returns null for any code outside 1 to 4.
	 */
	public static ERecomBlockStyle convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	//按声明顺序登记到 __values
	private ERecomBlockStyle(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
