package com.bi.baseapi.user;

import com.bytedance.bdtracker.me1;

/**
 * Loader type for user avatars that implements me1 with no members.
 */
public class UserAvatarLoader implements me1 {
}
