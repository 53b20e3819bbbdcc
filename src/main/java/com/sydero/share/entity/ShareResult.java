/*
 * Holds a share outcome code that defaults to SUCCESS, plus callbacks for the shared entity and
 * for messages that do nothing unless a subclass overrides them.
 */
package com.sydero.share.entity;

/**
 * 分享返回结果
 */

public class ShareResult {

    //成功，取消，失败
    public enum ResultCode{
        SUCCESS,//成功
        CANCEL,//取消
        FAIL//失败
    }

    //结果
    private ResultCode result = ResultCode.SUCCESS;

    public ShareResult(){

    }

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    /**
     * 分享回调，默认不处理
     */
    public void onShare(ShareEntity code){
    }

    /**
     * 提示信息回调，默认不处理
     */
    public void onMessage(String msg){
    }
}
