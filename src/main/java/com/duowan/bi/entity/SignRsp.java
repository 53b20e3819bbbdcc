/*
 * Serializable daily sign-in response that bundles the material, friend and fortune cards into one
 * object.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * Description:日签card
 */
public class SignRsp implements Serializable {
    public SignCardMaterialRsp sMaterialCard;   //素材卡
    public SignCardFriendRsp sFriendCard;     //好友卡
    public SignCardFortuneRsp sFortuneCard;    //运势卡
}
