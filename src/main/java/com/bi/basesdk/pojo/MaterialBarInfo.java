package com.bi.basesdk.pojo;

import java.io.Serializable;

/**
 * @Description: 推荐素材上部分tab
 */
public class MaterialBarInfo implements Serializable{

    /**
     * Fields have package access, so only the getters are visible outside the package.
     */
    String actionurl;//下部数据资源位置 例如 https://xxx or assets:// / sdcard://
    String title;//列表标题名称

    public String getActionurl() {
        return actionurl;
    }

    public String getTitle() {
        return title;
    }
}
