/*
 * Hooks that ResourceAdapter calls on each row: first before any view is set, then after the
 * checkbox is wired.
 */
package com.duowan.bi.biz.comment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.biz.comment.bean.CommentItem;

public interface ResourceBindListener {
    void onBeforeBind(BaseViewHolder helper, CommentItem item);
    void onAfterBind(BaseViewHolder helper, CommentItem item);
}
