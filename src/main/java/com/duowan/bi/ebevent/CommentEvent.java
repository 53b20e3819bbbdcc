/*
 * Event that carries one CommentEx, set by the constructor.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.wup.ZB.CommentEx;

public class CommentEvent {

	public CommentEx comment;
	
	public CommentEvent(CommentEx comment){
		this.comment = comment;
	}
}
