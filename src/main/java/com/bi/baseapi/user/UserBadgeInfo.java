package com.bi.baseapi.user;

import com.bytedance.bdtracker.Marker;

/**
 * Badge data passed as an Marker type. badgeText may be null.
 */
public class UserBadgeInfo implements Marker {
    public int badgeCount;

    public String badgeText;
}
