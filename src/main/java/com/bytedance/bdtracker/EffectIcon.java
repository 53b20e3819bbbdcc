/*
 * Adds nothing to GameBean but a toString for logs, which prints id, name, thumb and url and
 * leaves md5 out.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameBean;

/**
 * One effect of an effect group (EffectData.DataBean.icons): its id, name, icon, the address and
 * md5 of its resource package (the fields of GameBean).
 */
public class EffectIcon extends GameBean {

    @Override
    public String toString() {
        return "EffectIcon{id=" + id + ", name='" + name + '\'' + ", thumb='" + thumb + '\'' + ", url='" + url + '\'' + '}';
    }
}
