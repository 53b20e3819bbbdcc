package com.bi.baseapi.service.msgcenter;

import com.bytedance.bdtracker.Marker;

/**
 * 需要在 RedhotGroupNode 注册的节点需要实现    方便删除热点的时候 只删除所有实现 本Marker的节点
 * 对于 某些 比如 系统设置节点/ 測試節點  这些永久都显示的 spot 就不实现本Marker了
 */
public class RedhotNodeMarker implements Marker {
}
