/*
 * Enumerates moment tags as five singleton instances, with codes 0 and 4 to 7, each carrying its
 * code and name. The private constructor files them into __values and the convert methods search
 * it.
 */
package com.duowan.bi.wup.ZB;

//微吾标签
public final class EMomentType {

	public final static int _E_MOMTYPE_DFT = 0;    //默认
	public final static int _E_MOMTYPE_STICKER = 4;    //推荐表情
	public final static int _E_MOMTYPE_BI = 5;    //推荐话题
	public final static int _E_MOMTYPE_EXTERN_AD = 6;    //外部广告
	public final static int _E_MOMTYPE_FACE_TO_POST = 7;    //颜文字

	//须在下面的实例之前初始化
	private static int __index = 0;
	/**
	 * Holds one slot per instance (five). Codes 1 to 3 are unused, so the array is ordered by
	 * declaration, not indexed by code.
	 */
	private static EMomentType[] __values = new EMomentType[5];

	public final static EMomentType E_MOMTYPE_DFT = new EMomentType(_E_MOMTYPE_DFT, "E_MOMTYPE_DFT");
	public final static EMomentType E_MOMTYPE_STICKER = new EMomentType(_E_MOMTYPE_STICKER, "E_MOMTYPE_STICKER");
	public final static EMomentType E_MOMTYPE_BI = new EMomentType(_E_MOMTYPE_BI, "E_MOMTYPE_BI");
	public final static EMomentType E_MOMTYPE_EXTERN_AD = new EMomentType(_E_MOMTYPE_EXTERN_AD, "E_MOMTYPE_EXTERN_AD");
	public final static EMomentType E_MOMTYPE_FACE_TO_POST = new EMomentType(_E_MOMTYPE_FACE_TO_POST, "E_MOMTYPE_FACE_TO_POST");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	/**
	 * The comparison is exact and case-sensitive. Callers get null, not an exception, for any
	 * unmatched name, including null itself.
	 */
	public static EMomentType convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	public static EMomentType convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	//按声明顺序登记到 __values
	private EMomentType(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
