/*
 * Static helpers that report Hiido times events for the user id from UserModel, with an optional
 * label and a single key-value property; reportEventWithProperty sends an empty label.
 */
package com.duowan.bi.statistics;

import com.duowan.bi.model.UserModel;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * hiido统计工具
 */
public class HiidoEventUtil {
    public static void reportEvent(String eid,String labId) {
        HiidoSDK.instance().reportTimesEvent(UserModel.getUid(),eid,labId);
    }

    /**
     * 只记录统计数，不记录属性
     */
    public static void onEvent(String eid) {
        HiidoSDK.instance().reportTimesEvent(UserModel.getUid(),eid);
    }

    public static void reportEventWithProperty(String eid,String keyName,String keyValue){
        Property property = new Property();
        property.putString(keyName, keyValue);
        HiidoSDK.instance().reportTimesEvent(UserModel.getUid(),eid,"",property);
    }

    /**
     * Like reportEventWithProperty but also sends labId as the label.
     */
    public static void reportEventWithTwoProperties(String eid,String labId,String keyName,String keyValue){
        Property property = new Property();
        property.putString(keyName, keyValue);
        HiidoSDK.instance().reportTimesEvent(UserModel.getUid(),eid,labId,property);
    }
}
