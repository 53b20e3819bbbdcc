/*
 * Lists the moment list kinds as fixed instances, each holding an int code and its constant name,
 * and maps codes or names back to them. Instances register into __values in declaration order
 * while the class initializes, and both convert methods walk that table linearly.
 */
package com.duowan.bi.wup.ZB;

// 列表
public final class EMomentListType {

	public final static int _E_MOMLIST_HOT_TRICK = 0;    // 热门视频
	public final static int _E_MOMLIST_NEW_TRICK = 1;    // 最新视频
	public final static int _E_MOMLIST_SQUARE = 2;    // 广场视频
	public final static int _E_MOMLIST_VIDEO_CQY = 3;    // 炒鸡有列表
	public final static int _E_MOMLIST_USER = 4;    // 用户头部
	public final static int _E_MOMLIST_FOLLOW = 5;    // 用户关注列表
	public final static int _E_MOMLIST_STICKER = 10;    // 表情列表
	public final static int _E_MOMLIST_BI = 14;    // 笔详情
	public final static int _E_MOMLIST_MOD_PIC = 19;    // 获取背景图片
	public final static int _E_MOMLIST_USER_FAVOR = 99990000;    // 用户收藏

	// 须在下面的实例之前初始化
	private static int __index = 0;
	/**
	 * Sized to the count of instances (10), not to the largest code. The codes are sparse (0 to 5,
	 * then 10, 14, 19 and 99990000) and are found by scanning rather than by index, so this size
	 * must change whenever the instance list does.
	 */
	private static EMomentListType[] __values = new EMomentListType[10];

	public final static EMomentListType E_MOMLIST_HOT_TRICK = new EMomentListType(_E_MOMLIST_HOT_TRICK, "E_MOMLIST_HOT_TRICK");
	public final static EMomentListType E_MOMLIST_NEW_TRICK = new EMomentListType(_E_MOMLIST_NEW_TRICK, "E_MOMLIST_NEW_TRICK");
	public final static EMomentListType E_MOMLIST_SQUARE = new EMomentListType(_E_MOMLIST_SQUARE, "E_MOMLIST_SQUARE");
	public final static EMomentListType E_MOMLIST_VIDEO_CQY = new EMomentListType(_E_MOMLIST_VIDEO_CQY, "E_MOMLIST_VIDEO_CQY");
	public final static EMomentListType E_MOMLIST_USER = new EMomentListType(_E_MOMLIST_USER, "E_MOMLIST_USER");
	public final static EMomentListType E_MOMLIST_FOLLOW = new EMomentListType(_E_MOMLIST_FOLLOW, "E_MOMLIST_FOLLOW");
	public final static EMomentListType E_MOMLIST_STICKER = new EMomentListType(_E_MOMLIST_STICKER, "E_MOMLIST_STICKER");
	public final static EMomentListType E_MOMLIST_BI = new EMomentListType(_E_MOMLIST_BI, "E_MOMLIST_BI");
	public final static EMomentListType E_MOMLIST_MOD_PIC = new EMomentListType(_E_MOMLIST_MOD_PIC, "E_MOMLIST_MOD_PIC");
	public final static EMomentListType E_MOMLIST_USER_FAVOR = new EMomentListType(_E_MOMLIST_USER_FAVOR, "E_MOMLIST_USER_FAVOR");

	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	public static EMomentListType convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * Scans in declaration order and returns the first exact match. A code with no instance, such
	 * as 6, returns null rather than a nearby kind, and 99990000 finds E_MOMLIST_USER_FAVOR in the
	 * last slot.
	 */
	public static EMomentListType convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	// 按声明顺序登记到 __values
	private EMomentListType(int value, String T) {
		this.__T = T;
		__value = value;
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
