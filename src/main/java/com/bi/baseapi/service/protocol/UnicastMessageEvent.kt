package com.bi.baseapi.service.protocol

import com.bytedance.bdtracker.Marker

/**
 * Desc：单播消息事件
 */

data class UnicastMessageEvent(
        var data: YYProtocolMessage
) : Marker
