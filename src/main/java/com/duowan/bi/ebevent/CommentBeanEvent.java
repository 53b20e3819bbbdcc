/*
 * Event object that carries a single comment item, set once through its constructor.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.biz.comment.bean.CommentItem;

public class CommentBeanEvent {
    public CommentItem commentBean;

    public CommentBeanEvent(CommentItem commentBean) {
        this.commentBean = commentBean;
    }
}
