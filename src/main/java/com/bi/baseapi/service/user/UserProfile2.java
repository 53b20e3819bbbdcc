/*
 * Read-only profile contract: three getters and nothing to change the values.
 */
package com.bi.baseapi.service.user;

/**
 * What any user profile tells: uid, nick name and avatar.
 */
public interface UserProfile2 {
    long getUid();

    String getNickName();

    String getAvatarUrl();
}
