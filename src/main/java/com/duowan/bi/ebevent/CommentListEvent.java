/*
 * Event type built from a user id and a comment list; it declares no fields.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.Comment;

import java.util.ArrayList;

public class CommentListEvent {

    public CommentListEvent(long uid, ArrayList<Comment> commentList){
        
    }
}
