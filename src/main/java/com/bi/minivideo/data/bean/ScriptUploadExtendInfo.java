/*
 * Extra upload info for a script performance: the script id, the co-star's user id, the user's
 * role, whether the user picked the cover, the list of materials, and the finished work's video
 * and cover. The strings, the list and the nested works object all start non-null, so a fresh
 * instance can be printed or filled without null checks.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class ScriptUploadExtendInfo {
    public long scriptId;

    /**
     * costar_uid 配戏的对象的用户 id
     */
    public long costarUid;

    /**
     * user_first_character 用户本次配戏的角色
     */
    public String userFirstCharacter = "";

    /**
     * 用户是否自己选择了封面
     */
    public boolean isUserChooseCoverUrl;

    /**
     * 作品素材
     */
    public List<ScriptUploadMaterials> materials = new ArrayList<>();

    /**
     * 保存作品的视频和封面
     */
    public ScriptUploadPerformanceWorks performanceWorks = new ScriptUploadPerformanceWorks();

    @Override
    public String toString() {
        return "ScriptUploadExtendInfo{" +
                "scriptId=" + scriptId +
                ", costarUid=" + costarUid +
                ", userFirstCharacter='" + userFirstCharacter + '\'' +
                ", materials=" + materials +
                ", performanceWorks=" + performanceWorks +
                ", isUserChooseCoverUrl=" + isUserChooseCoverUrl +
                '}';
    }
}
