package com.bi.baseapi.user;

import com.bytedance.bdtracker.Marker;

/**
 * Handler for user status that implements Marker and adds no members.
 */
public class UserStatusHandler implements Marker {
}
