/*
 * Enumerates the notification kinds, codes 1 to 14, as singleton instances that carry the code and
 * the constant name. During static initialization each constructor call appends itself to the
 * lookup table. The two convert methods map an incoming code or name back to the matching
 * instance. Because the constructor is private, these fourteen are the only instances, so they can
 * be compared with ==.
 */
package com.duowan.bi.wup.ZB;

// 通知类型
public final class ENotificationType {

	public final static int _E_NOTICE_COMMENT_FAVORED = 1;    // 回复已被xx赞(通知回复者)
	public final static int _E_NOTICE_COMMENT_REPLIED = 2;    // 回复xx，回复了你的评论(通知被回复者)
	public final static int _E_NOTICE_COMMENT_SELECTED_HOT = 3;    // 你的xx评论被选为优质评论，请继续发布好视频！(通知评论被选优者)
	public final static int _E_NOTICE_MOMENT_FAVORED = 4;    // 作品已被xx赞
	public final static int _E_NOTICE_MOMENT_REPLIED = 5;    // xx评论了你
	public final static int _E_NOTICE_MOMENT_SYSTEM_REMOVED = 6;    // 你的微吾xx触犯了吾线，请注意你的上传内容。
	public final static int _E_NOTICE_MOMENT_SYSTEM_HOT = 7;    // 恭喜，你的微吾xx已被推荐，请继续发布好视频！
	public final static int _E_NOTICE_MOMENT_MOVE = 8;    // 作品被移动
	public final static int _E_NOTICE_COMMENT_SYSTEM = 9;    // 系统通知内容
	public final static int _E_NOTICE_COMMENT_REMOVE = 10;    // 微吾评论被渣
	public final static int _E_NOTICE_MOMENT_FAVORITES = 11;    // 微吾被收藏
	public final static int _E_NOTICE_BAR_FAVOR_SORT = 12;    // 收藏夹内容排序(单个收藏夹)
	public final static int _E_NOTICE_FAVOR_SORT = 13;    // 收藏夹排序(多个收藏夹)
	public final static int _E_NOTICE_USE_TEMPLATE = 14;    // 模版被使用通知

	// 须在下面的实例之前初始化
	private static int __index = 0;
	/**
	 * Length 14 equals the number of instances below. The counter and this array are declared
	 * first because Java runs static initializers in text order; moving them below the instances
	 * would leave __values null when the first constructor stores into it.
	 */
	private static ENotificationType[] __values = new ENotificationType[14];

	public final static ENotificationType E_NOTICE_COMMENT_FAVORED = new ENotificationType(_E_NOTICE_COMMENT_FAVORED, "E_NOTICE_COMMENT_FAVORED");
	public final static ENotificationType E_NOTICE_COMMENT_REPLIED = new ENotificationType(_E_NOTICE_COMMENT_REPLIED, "E_NOTICE_COMMENT_REPLIED");
	public final static ENotificationType E_NOTICE_COMMENT_SELECTED_HOT = new ENotificationType(_E_NOTICE_COMMENT_SELECTED_HOT, "E_NOTICE_COMMENT_SELECTED_HOT");
	public final static ENotificationType E_NOTICE_MOMENT_FAVORED = new ENotificationType(_E_NOTICE_MOMENT_FAVORED, "E_NOTICE_MOMENT_FAVORED");
	public final static ENotificationType E_NOTICE_MOMENT_REPLIED = new ENotificationType(_E_NOTICE_MOMENT_REPLIED, "E_NOTICE_MOMENT_REPLIED");
	public final static ENotificationType E_NOTICE_MOMENT_SYSTEM_REMOVED = new ENotificationType(_E_NOTICE_MOMENT_SYSTEM_REMOVED, "E_NOTICE_MOMENT_SYSTEM_REMOVED");
	public final static ENotificationType E_NOTICE_MOMENT_SYSTEM_HOT = new ENotificationType(_E_NOTICE_MOMENT_SYSTEM_HOT, "E_NOTICE_MOMENT_SYSTEM_HOT");
	public final static ENotificationType E_NOTICE_MOMENT_MOVE = new ENotificationType(_E_NOTICE_MOMENT_MOVE, "E_NOTICE_MOMENT_MOVE");
	public final static ENotificationType E_NOTICE_COMMENT_SYSTEM = new ENotificationType(_E_NOTICE_COMMENT_SYSTEM, "E_NOTICE_COMMENT_SYSTEM");
	public final static ENotificationType E_NOTICE_COMMENT_REMOVE = new ENotificationType(_E_NOTICE_COMMENT_REMOVE, "E_NOTICE_COMMENT_REMOVE");
	public final static ENotificationType E_NOTICE_MOMENT_FAVORITES = new ENotificationType(_E_NOTICE_MOMENT_FAVORITES, "E_NOTICE_MOMENT_FAVORITES");
	public final static ENotificationType E_NOTICE_BAR_FAVOR_SORT = new ENotificationType(_E_NOTICE_BAR_FAVOR_SORT, "E_NOTICE_BAR_FAVOR_SORT");
	public final static ENotificationType E_NOTICE_FAVOR_SORT = new ENotificationType(_E_NOTICE_FAVOR_SORT, "E_NOTICE_FAVOR_SORT");
	public final static ENotificationType E_NOTICE_USE_TEMPLATE = new ENotificationType(_E_NOTICE_USE_TEMPLATE, "E_NOTICE_USE_TEMPLATE");

	/**
	 * Returns the constant's own name, which is the string convert(String) compares against.
	 */
	public String toString() {
		return this.__T;
	}

	public int value() {
		return this.__value;
	}

	public static ENotificationType convert(String val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(val)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * A linear scan over all fourteen slots: for example, convert(9) stops at index 8 and returns
	 * E_NOTICE_COMMENT_SYSTEM. A value of 0 or 15 returns null, so callers must handle a null
	 * result for codes outside 1 to 14.
	 */
	public static ENotificationType convert(int val) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == val) {
				return __values[i];
			}
		}
		return null;
	}

	// 按声明顺序登记到 __values
	private ENotificationType(int value, String T) {
		this.__T = T;
		__value = value;
		// Post-increment stores at the current slot and then advances, so the first instance lands
		// at index 0 and __index ends at 14 after all fourteen are built.
		__values[__index++] = this;
	}

	private int __value;
	private String __T = new String();
}
