/*
 * Defines a closed set of user-info field kinds, each pairing an int code from 1 to 12 with its
 * constant name. Every instance registers itself in the static __values table while the class
 * initializes. The two convert methods search that table, so an int or a name read from elsewhere
 * maps back to the shared instance, or to null when nothing matches.
 */
package com.duowan.bi.wup.ZB;

//用户信息
public final class EModUserInfo {

	public final static int _E_USER_QQ = 1;    //QQ
	public final static int _E_USER_PHONE = 2;    //电话
	public final static int _E_USER_BIRTH = 3;    //生日
	public final static int _E_USER_REMARK = 4;    //个性签名
	public final static int _E_USER_PIC = 5;    //封面
	public final static int _E_USER_REGISTER = 6;    //注册信息
	public final static int _E_USER_FOLLOW = 7;    //关注信息
	public final static int _E_USER_NICKNAME = 8;    //用户昵称
	public final static int _E_USER_GENDER = 9;    //用户性别
	public final static int _E_USER_ICON = 10;    //用户头像
	public final static int _E_USER_LOCATION = 11;    //用户地点
	public final static int _E_USER_INFO = 12;    //各种信息

	//须在下面的实例之前初始化
	private static int __index = 0;
	/**
	 * The length comes from _E_USER_INFO, which equals the instance count (12) only because the
	 * codes run 1 to 12 without gaps. Adding a kind means growing this array, or the constructor
	 * overruns it during class loading.
	 */
	private static EModUserInfo[] __values = new EModUserInfo[_E_USER_INFO];

	public final static EModUserInfo E_USER_QQ = new EModUserInfo(_E_USER_QQ, "E_USER_QQ");
	public final static EModUserInfo E_USER_PHONE = new EModUserInfo(_E_USER_PHONE, "E_USER_PHONE");
	public final static EModUserInfo E_USER_BIRTH = new EModUserInfo(_E_USER_BIRTH, "E_USER_BIRTH");
	public final static EModUserInfo E_USER_REMARK = new EModUserInfo(_E_USER_REMARK, "E_USER_REMARK");
	public final static EModUserInfo E_USER_PIC = new EModUserInfo(_E_USER_PIC, "E_USER_PIC");
	public final static EModUserInfo E_USER_REGISTER = new EModUserInfo(_E_USER_REGISTER, "E_USER_REGISTER");
	public final static EModUserInfo E_USER_FOLLOW = new EModUserInfo(_E_USER_FOLLOW, "E_USER_FOLLOW");
	public final static EModUserInfo E_USER_NICKNAME = new EModUserInfo(_E_USER_NICKNAME, "E_USER_NICKNAME");
	public final static EModUserInfo E_USER_GENDER = new EModUserInfo(_E_USER_GENDER, "E_USER_GENDER");
	public final static EModUserInfo E_USER_ICON = new EModUserInfo(_E_USER_ICON, "E_USER_ICON");
	public final static EModUserInfo E_USER_LOCATION = new EModUserInfo(_E_USER_LOCATION, "E_USER_LOCATION");
	public final static EModUserInfo E_USER_INFO = new EModUserInfo(_E_USER_INFO, "E_USER_INFO");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	/**
	 * Matches on the exact, case-sensitive name, and a null or unknown name finds no match and
	 * yields null. For example, "E_USER_PIC" returns E_USER_PIC while "e_user_pic" returns null.
	 */
	public static EModUserInfo convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	public static EModUserInfo convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	//按声明顺序登记到 __values
	private EModUserInfo(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
