package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:今日签到-互关好友
 */
public class SignCardFriendDataRsp implements Serializable {
    /**
     * Every field here is optional, so absent numbers read as 0 and absent strings as null.
     */
    public long lUid/* optional */;
    public String sNickname/* optional */;
    public String sIcon/* optional */;
    public int iRelation/* optional */;
    public String sTitle/* optional */;
    public String sTitleUrl/* optional */;
    public String sRemark/* optional */;
    /**
     * The picture list may be null as well as empty.
     */
    public ArrayList<String> vPic/* optional */;
    public String sPhone/* optional */;
    public String sAge/* optional */;
    public int eGender/* optional */;
    public String sConstellation/* optional */;
    public int iFansNum/* optional */;
    public int iFollowNum/* optional */;
    public int iLikeNum/* optional */;
    public int iBirthday/* optional */;
    public int iLevel/* optional */;
    public int lQQ/* optional */;
}
