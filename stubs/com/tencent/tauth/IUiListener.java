package com.tencent.tauth;

/*
 * Stand-in for the QQ open SDK (package com.tencent.tauth), which can't be had here. It carries
 * the members the app calls; a share or login request answers with an error, since no QQ is reached.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
