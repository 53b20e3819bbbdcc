package com.tencent.connect.auth;

/*
 * Stand-in for the QQ open SDK (package com.tencent.connect), which can't be had here. It carries
 * the members the app calls; no QQ server is reached.
 */
public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    /** A session is held once a login gave an open id and an access token. */
    public boolean isSessionValid() {
        // expiresIn is stored but never checked in this stub, while the SDK also treats a token
        // past its expiry as not valid.
        return openId != null && accessToken != null;
    }
}
