package com.bytedance.bdtracker;

/**
 * One effect of an effect group (EffectData.DataBean.icons): its id, name, icon and the address
 * of its resource package.
 */
public class EffectIcon {
    public int id;
    public String name;
    public String thumb;
    public String url;

    @Override
    public String toString() {
        return "EffectIcon{id=" + id + ", name='" + name + '\'' + ", thumb='" + thumb + '\'' + ", url='" + url + '\'' + '}';
    }
}
