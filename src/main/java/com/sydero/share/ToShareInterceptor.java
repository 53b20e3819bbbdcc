/*
 * Hook run by ShareManager.share before sending; a true from intercept() stops it.
 */
package com.sydero.share;

import com.sydero.share.entity.ShareEntity;

/**
 * Runs before a share: it is handed the entity, and a true from intercept() stops the share.
 */
public interface ToShareInterceptor {

    void setEntity(ShareEntity entity);

    boolean intercept();
}
