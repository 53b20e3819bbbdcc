package com.bi.basesdk.image;

import com.bi.baseapi.service.image.ImageTarget;

/**
 * desc : ImageTarget 的空实现
 */
public final class ImageCallbackStub<T> implements ImageTarget<T> {
}
