package com.bi.baseapi.user;

import com.bytedance.bdtracker.me1;

/**
 * Handler for user events that implements me1 and adds no members.
 */
public class UserEventHandler implements me1 {
}
