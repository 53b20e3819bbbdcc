/*
 * Serializable record of a material a user has used, which can be turned into a MaterialItem.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.io.Serializable;

public class UserUsedMaterialRsp implements Serializable {
    public long uId;
    public String bi_id;
    public String bi_name;
    public String bi_img;

    /**
     * Copies only the id, name and image, so uId is dropped. item must be non-null.
     */
    public static MaterialItem convertData(UserUsedMaterialRsp item) {
        MaterialItem userUsed = new MaterialItem();
        userUsed.bi_id = item.bi_id;
        userUsed.bi_img = item.bi_img;
        userUsed.bi_name = item.bi_name;
        return userUsed;
    }
}
