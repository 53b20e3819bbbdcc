/*
 * Serializable request body carrying a comment's text and the url list of its attached images.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class AddEmoticonCommentRequest implements Serializable {
    /**
     * 评论的文本
     */
    public String commentText;
    /**
     * 图片的url列表
     */
    public List<String> img;
}
