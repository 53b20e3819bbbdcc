/*
 * Event that carries a comment and its position in a list; OperateType is a source-only marker
 * annotation with no members, so it has no runtime effect.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.CommentEx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EBCommentDetailChildComment {

    public CommentEx comment;

    /**
     * 第几个位置
     */
    public int position = 0;

    public EBCommentDetailChildComment(@OperateType int operateType, boolean isReply, CommentEx comment, int position) {
        this.comment = comment;
        this.position = position;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OperateType {
    }
}
