/*
 * The constructor sets all three fields together. The fields are public and not final, so anyone
 * holding the event can change what later readers see.
 */
package com.duowan.bi.ebevent;

/**
 * Posted when the user likes or unlikes a moment (commentId -1) or one of its hot comments;
 * state is the new like state (1 liked, 0 not).
 */
public class FavorChangedEvent {
    public long id;
    public long commentId;
    public int state;

    public FavorChangedEvent(long id, long commentId, int state) {
        this.id = id;
        this.commentId = commentId;
        this.state = state;
    }
}
