/*
 * Serializable record of one material's integer id and type, collected in VideoBasicInfoDto's
 * materialInfos list.
 */
package com.video.yplayer.data.bean;

import java.io.Serializable;

public class MaterialInfo implements Serializable {
    public int id;
    public int type;
}
