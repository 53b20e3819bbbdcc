/*
 * Pairs a list of EmoticonBeanRsp packs with a list of MaterialItem materials from the base SDK.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserInfoRsp implements Serializable {
    public ArrayList<EmoticonBeanRsp> emoticon;
    public ArrayList<MaterialItem> material;
}
