/*
 * Contract for the message center. It builds the message Fragment, registers and tears down the
 * red-dot group, syncs or clears unread counts, and refreshes the message list. It also handles
 * messages arriving on the background channel. Nodes are looked up by their BaseRedHotMsg
 * subclass.
 */
package com.bi.baseapi.service.msgcenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.bi.baseapi.service.protocol.YYProtocolMessage;

/**
 * Keep stops code shrinking from removing or renaming the interface.
 */
@Keep
public interface IMsgCenterService {

    /**
     * 创建消息Fragment
     */
    Fragment createMsgFragment(Bundle bundle);

    /**
     * 注册redhotgroup
     */
    void initRedhotGroup() throws RedhotException;

    /**
     * 注销redhotgroup
     */
    void cleanEnv();

    /**
     * 同步最新的个数
     */
    void synAllRedhotCount();

    /**
     * 全部清除
     */
    void cleanAllRedhotCount();

    /**
     * 获取热点名的数量
     */
    int getRedhotNodeCount(Class<? extends BaseRedHotMsg> cls);

    /**
     * 清除角标
     */
    void cleanShortcutBadger(Context context);

    /**
     * 清除热点
     */
    void cleanRedhotNode(Class<? extends BaseRedHotMsg> cls);

    /**
     * 强制刷新消息列表
     */
    void forceReFreshMsgList();

    /**
     * 后台双通道消息处理
     */
    void proServiceChannelMsg(YYProtocolMessage msg);
}
