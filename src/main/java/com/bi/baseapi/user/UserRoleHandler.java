package com.bi.baseapi.user;

import com.bytedance.bdtracker.Marker;

/**
 * Handler for user roles that implements Marker with no members.
 */
public class UserRoleHandler implements Marker {
}
