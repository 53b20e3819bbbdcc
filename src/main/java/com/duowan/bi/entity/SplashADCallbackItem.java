package com.duowan.bi.entity;

/**
 * 启动广告成功数统计
 *
 */
public class SplashADCallbackItem {

	/**
	 * Plain counters with no synchronization; each starts at 0.
	 */
	public int fetchSplashAD = 0;//拉取成功数
	public int onADPresent= 0;//广告显示
	public int onADClicked=0;//广告点击
	public int onADDismissed=0;//广告消失
	public int onNoAD=0;//无广告
	public int onADExposure=0;//广告展示
}
