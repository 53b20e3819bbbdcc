package com.tencent.tauth;

/*
 * Stand-in for the QQ open SDK (package com.tencent.tauth), which can't be had here. It carries
 * the members the app calls; a share or login request answers with an error, since no QQ is reached.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
