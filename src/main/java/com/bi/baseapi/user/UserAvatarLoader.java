package com.bi.baseapi.user;

import com.bytedance.bdtracker.Marker;

/**
 * Loader type for user avatars that implements Marker with no members.
 */
public class UserAvatarLoader implements Marker {
}
