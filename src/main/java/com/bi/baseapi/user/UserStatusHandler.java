package com.bi.baseapi.user;

import com.bytedance.bdtracker.me1;

/**
 * Handler for user status that implements me1 and adds no members.
 */
public class UserStatusHandler implements me1 {
}
