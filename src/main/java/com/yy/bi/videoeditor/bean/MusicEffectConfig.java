/*
 * Kept holder pairing a music effect's name with the time it begins.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.Keep;

@Keep
public class MusicEffectConfig {
    public String name;
    //特效开始时间
    public int beginTime;
}
