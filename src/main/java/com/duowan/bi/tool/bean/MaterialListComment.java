/*
 * List entry for comment lists whose view type is the type field; wrapComments turns raw comments
 * into type-2 entries.
 */
package com.duowan.bi.tool.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.duowan.bi.wup.ZB.CommentEx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 评论列表中的每一项
 */
public class MaterialListComment implements MultiItemEntity {
    /**
     * Source-retained marker for the type parameter; it lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CommentType{

    }

    /**
     * 0 marks a section title in CommentSectionHolder, and 2 marks a comment made by wrapComments.
     */
    public int type;
    public String text;
    public int count; //分隔区内数据的计数
    public CommentEx commentEx;

    public MaterialListComment(@CommentType int type, String text, CommentEx commentEx) {
        this.type = type;
        this.text = text;
        this.commentEx = commentEx;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getItemType() {
        return type;
    }

    //类型2为评论项
    public static ArrayList<MaterialListComment> wrapComments(ArrayList<CommentEx> cex, int originType) {
        // Returns null for a null or empty list and skips null entries. It writes originType into
        // each input comment's iIsHotComment, so the caller's objects change.
        if (cex != null && cex.size() > 0) {
            ArrayList<MaterialListComment> listComments = new ArrayList<>();
            for (CommentEx c : cex) {
                if (c != null) {
                    c.iIsHotComment = originType;
                    MaterialListComment item = new MaterialListComment(2, "", c);
                    listComments.add(item);
                }
            }
            return listComments;
        }
        return null;
    }
}
