/*
 * Serializable material card of the daily sign-in, holding a title, a type code and its material
 * entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:今日签到-详见签到素材卡
 */
public class SignCardMaterialRsp implements Serializable {
    public String sTitle;
    public int iType;
    public ArrayList<SignCardMaterialDataRsp> sSignInList;
}
