/*
 * Serializable fortune card of the daily sign-in, holding a title, a type code and a list of
 * fortune entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:今日签到-运势
 */
public class SignCardFortuneRsp implements Serializable {
    public ArrayList<SignCardFortuneDataRsp> sSignInList/* optional */;
    public int iType/* optional */;
    public String sTitle/* optional */;
}
