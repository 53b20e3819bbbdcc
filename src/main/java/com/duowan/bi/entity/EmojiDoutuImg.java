/*
 * Serializable image entry with type, url, image id and owning emoji id.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmojiDoutuImg implements Serializable {
    /**
     * 1 普通图片
     * 2 gif
     */
    public int pic_type;

    public String imgUrl;

    public String imgId;
    public String emojiId;
}
