/*
 * Plain data holder: a status code, a message, and a list of DataBean entries. Each entry has an
 * id, a name, normal and selected thumbnail strings, and a list of EffectIcon; both toString
 * methods print every field.
 */
package com.bytedance.bdtracker;

import java.util.List;

public class EffectData {

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String name;
        public String thumb;
        public String selectedThumb;
        public List<EffectIcon>icons;

        @Override
        public String toString() {
            return "DataBean{" +
                    "selectedThumb='" + selectedThumb + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", icons=" + icons +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "EffectData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
