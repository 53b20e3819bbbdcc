package com.bi.baseapi.user;

import com.bytedance.bdtracker.me1;

/**
 * Badge data passed as an me1 type. badgeText may be null.
 */
public class UserBadgeInfo implements me1 {
    public int badgeCount;

    public String badgeText;
}
