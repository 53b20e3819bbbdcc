package com.bi.baseapi.service.share.wrapper;

/**
 * The third-party platform that IShareService.share shares to. The tree names no platform yet.
 */
public enum PlatformDef {
}
