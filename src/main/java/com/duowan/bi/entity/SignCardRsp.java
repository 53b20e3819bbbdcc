/*
 * Serializable daily sign-in card holding a fortune card, a type code and a title in private
 * fields.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * Description:今日签到
 */
public class SignCardRsp implements Serializable {
    private SignCardFortuneRsp sSignInList;
    private int iType;
    private String sTitle;
}
