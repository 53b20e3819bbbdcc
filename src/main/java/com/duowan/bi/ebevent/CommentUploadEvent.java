/*
 * Event pairing a user id with a Comment, plus a static helper that builds a local Comment from
 * text, pictures and the author's display details.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.Comment;
import com.duowan.bi.wup.ZB.CommentUserInfo;

import java.util.ArrayList;

public class CommentUploadEvent {

    public long uid = 0;

    public Comment comment;

    public CommentUploadEvent(long uid,Comment comment){
        this.uid = uid;
        this.comment = comment;
    }

    public static Comment buildComment(long uid, String content, ArrayList<String> vpics, String iconUrl, String nickname) {
        Comment comment = new Comment();
        comment.lUid = uid;
        comment.sContent = content;
        comment.vPic = vpics;
        // Stores the time in whole seconds, truncated to int; for example, 12,345,678 ms gives
        // 12345.
        comment.iComTime = (int) (System.currentTimeMillis() / 1000);
        CommentUserInfo commentUserInfo = new CommentUserInfo();
        commentUserInfo.sIcon = iconUrl;
        commentUserInfo.sNickname = nickname;
        comment.tUserInfo = commentUserInfo;
        // The ids, the reply and the state are all zeroed or null, so the comment carries only its
        // author, text, pictures and time.
        comment.lComId = 0;
        comment.lDraftId = 0;
        comment.tReply = null;
        comment.iState = 0;
        return comment;
    }
}
