package com.bi.basesdk.data;

import com.bytedance.bdtracker.Marker;

import java.util.Collection;

/**
 * Changes of [com.bi.basesdk.data.CacheEntity]
 */
public class DataChangedEvent implements Marker {

    /**
     * Why dispatch this event? <br></br>
     * When [State.PUT] occurred, the changed entity/entities
     * exist in local cache.<br></br>
     * When [State.REMOVE] occurred, the changed entity/entities
     * do not exist in local cache.
     */
    public enum State {
        /**
         * Data changes for insert and update.
         */
        PUT,
        /**
         * Data changes for delete.
         */
        REMOVE
    }

    /**
     * Built after each cache put with the entity class, the changed entities and the state. The
     * constructor stores none of its arguments.
     */
    public DataChangedEvent(Class type, Collection changes, State state) {
        super();
    }
}
