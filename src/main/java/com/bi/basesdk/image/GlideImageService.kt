/*
 * Implements ImageSource with a Glide RequestManager taken at construction and no members of its
 * own.
 */
package com.bi.basesdk.image

import com.bi.baseapi.service.image.ImageSource
import com.bumptech.glide.RequestManager

class GlideImageService(glideRequestManager: RequestManager) : ImageSource {

}
