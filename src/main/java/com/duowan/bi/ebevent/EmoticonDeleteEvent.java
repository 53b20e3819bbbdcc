/*
 * The constructor sets the type once; the final field cannot change after that.
 */
package com.duowan.bi.ebevent;

/**
 * Posted when emoticons have been deleted; carries the type of what was deleted.
 */
public class EmoticonDeleteEvent {
    public final int type;

    public EmoticonDeleteEvent(int type) {
        this.type = type;
    }
}
