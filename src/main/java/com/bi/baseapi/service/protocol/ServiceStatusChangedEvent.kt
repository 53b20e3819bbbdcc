package com.bi.baseapi.service.protocol

import com.bytedance.bdtracker.Marker

/**
 * Desc：协议服务状态变更
 */

data class ServiceStatusChangedEvent(@IProtocolService.Status val preStatus: Int,
                                     @IProtocolService.Status val curStatus: Int) : Marker
