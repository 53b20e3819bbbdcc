package com.bi.baseapi.user;

import com.bytedance.bdtracker.Marker;

/**
 * Handler for user events that implements Marker and adds no members.
 */
public class UserEventHandler implements Marker {
}
