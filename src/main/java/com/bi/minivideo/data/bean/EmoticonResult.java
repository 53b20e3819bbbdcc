/*
 * Serializable group of emoticons with its own id and name and its normal and selected thumbnails.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class EmoticonResult implements Serializable {

    public long id;
    public String selectedThumb;
    public String name;
    public String thumb;
    public List<Emoticon> emoticons;

    public EmoticonResult(long id, String selectedThumb, String name, String thumb,
        List<Emoticon> emoticons) {
        this.id = id;
        this.selectedThumb = selectedThumb;
        this.name = name;
        this.thumb = thumb;
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // this object; a null list stays null.
        this.emoticons = emoticons;
    }

    @Override public String toString() {
        return "EmoticonResult{" +
            "id=" + id +
            ", selectedThumb='" + selectedThumb + '\'' +
            ", name='" + name + '\'' +
            ", thumb='" + thumb + '\'' +
            ", emoticons=" + emoticons +
            '}';
    }
}
