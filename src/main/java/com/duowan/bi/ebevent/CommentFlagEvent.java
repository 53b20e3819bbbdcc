/*
 * Event that carries a comment, a reply flag and a state; the constructor overwrites the state's
 * default of 1.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.CommentEx;

public class CommentFlagEvent {

	public boolean isReply = false;

	public int state = 1;

    public CommentEx comment;

	public CommentFlagEvent(int operateType, boolean isReply, CommentEx comment, int state){
		this.isReply = isReply;
		this.comment = comment;
		this.state = state;
	}
}
