/*
 * Event that carries one user profile object, stored by its constructor and read directly.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.UserProfile;

public class UserProfileEvent {
    // 用户资料
    public UserProfile userProfile;

    public UserProfileEvent(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
