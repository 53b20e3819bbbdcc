/*
 * Event pairing a user id with a list of comments; both are public fields set by the constructor.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.Comment;

import java.util.ArrayList;

public class CommentPageEvent {

    public long uid = 0;

    public ArrayList<Comment> comments;

    public CommentPageEvent(long uid, ArrayList<Comment> comments){
        this.uid = uid;
        this.comments = comments;
    }
}
