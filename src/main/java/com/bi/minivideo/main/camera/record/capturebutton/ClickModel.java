package com.bi.minivideo.main.camera.record.capturebutton;

/**
 * 单击拍摄的类型，是点一下结束还是再点一下结束
 */
public enum ClickModel {
    /**
     * 点一下之后就结束
     */
    CLICK,
    /**
     * 再点一下结束
     */
    LONGPRESS;
}
