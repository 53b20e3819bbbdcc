/*
 * Callback interface that takes a share entity and the ShareResult reported for it.
 */
package com.sydero.share;

import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;

/**
 * <p>Description: 分享结果监听器
 */
public interface ShareResultListener {

    public void onResult(ShareEntity shareEntity, ShareResult result);
}
