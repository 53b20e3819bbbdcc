/*
 * Stand-in for the umeng push SDK, which can't be had here: a plain stand-in that lets the code run. It
 * registers nothing and receives no pushes.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String reason);
}
