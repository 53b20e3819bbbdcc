/*
 * Public-field holder for a beat-based effect segment: default start and end, effect path, start
 * and end beats, and sign color.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GroupEffectBeat {

    public int defaultStart;
    public int defaultEnd;
    public String effectPath;
    public float endBeat;
    public float startBeat;
    public int effectSignColor;

    public GroupEffectBeat() {

    }
}
