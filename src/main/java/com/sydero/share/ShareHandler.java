/*
 * Share target contract: takes the entity to share and reports whether it is available.
 */
package com.sydero.share;

import com.sydero.share.entity.ShareEntity;

public interface ShareHandler {

    void setEntity(ShareEntity entity);

    boolean isAvailable();
}
