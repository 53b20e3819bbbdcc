/*
 * Serializable friend card of the daily sign-in, holding a title, a type code and the list of
 * friend entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:今日签到-详见签到好友卡
 */
public class SignCardFriendRsp implements Serializable {
    public ArrayList<SignCardFriendDataRsp> sSignInList/* optional */;
    public int iType/* optional */;
    public String sTitle/* optional */;
}
