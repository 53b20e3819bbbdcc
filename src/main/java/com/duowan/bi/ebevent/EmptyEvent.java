package com.duowan.bi.ebevent;

/**
 * 空事件，不带任何参数
 */
public class EmptyEvent {
}
