/*
 * Describes one downloadable effect item as public fields filled from JSON. Its extra settings are
 * kept as a raw JSON string in expandJson. getExpandJsonObj turns that string into an
 * ItemExpandJson when asked, and isDeviceSupport checks such an object against the current device.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.bi.minivideo.utils.RecordUtils;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

@DontProguardClass
public class GameBean {
    public int id;
    public String operationType;
    public String name;
    public String md5;
    public String thumb;
    public String tip;
    public String url;
    public String resourceType;
    public String topicName;
    public String recommendPic; //推荐状态属性

    public String expandJson;
    private ItemExpandJson expandJsonObj;

    /**
     * A null item counts as supported; otherwise the dependOnDevice flag goes to RecordUtils,
     * which makes the decision.
     */
    public static boolean isDeviceSupport(ItemExpandJson item) {
        if(item == null) {
            return true;
        }
        return RecordUtils.isDeviceSupported(item.dependOnDevice);
    }

    /**
     * An empty expandJson gives a new default object on every call, and that object is never
     * cached.
     */
    public ItemExpandJson getExpandJsonObj() {
        if(FP.empty(expandJson)) {
            return new ItemExpandJson();
        }
        if(expandJsonObj != null) {
            return expandJsonObj;
        }
        // The string is parsed only once; later calls reuse this object even if expandJson is
        // reassigned.
        expandJsonObj = JsonParser.fromJson(expandJson, ItemExpandJson.class);
        return expandJsonObj;
    }

    @Override
    public String toString() {
        return "GameBean{" +
                "id=" + id +
                ", operationType='" + operationType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", topicName='" + topicName + '\'' +
                ", recommendPic='" + recommendPic + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }
}
