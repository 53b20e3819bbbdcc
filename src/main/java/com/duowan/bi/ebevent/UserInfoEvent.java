/*
 * Event pairing a user id with that user's UserBase info, both public fields.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.UserBase;

public class UserInfoEvent {

    public long uid;
    public UserBase userInfo;

    public UserInfoEvent(long uid, UserBase userInfo){
        this.uid = uid;
        this.userInfo = userInfo;
    }
}
