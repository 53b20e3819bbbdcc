/*
 * The field is List<?>, so receivers read its elements as Object and cast them.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * A draft was resumed; gameIds holds the ids (as strings) of its games.
 */
public class DraftResumeNewEvent implements Marker {
    public List<?> gameIds;
}
