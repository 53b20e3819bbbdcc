package com.bi.baseapi.user;

import com.bytedance.bdtracker.me1;

/**
 * Handler for user roles that implements me1 with no members.
 */
public class UserRoleHandler implements me1 {
}
