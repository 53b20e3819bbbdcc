/*
 * Holds a token response for a storage bucket. It builds upload URLs from the bucket and finds the
 * file entry that matches a name.
 */
package com.bi.basesdk.oss

import androidx.annotation.Keep

@Keep
data class GcsTokenBean(
    var securityToken: String,
    var bucket: String,
    var expiration: String,
    var statusCode: String,
    var fileObjs: List<FileObjsBean>
) {
    /**
     * Builds a single-request media upload URL for the bucket; the name goes into the query as
     * given.
     */
    fun getGoogleCloudUrl(name: String): String? {
        return "https://www.googleapis.com/upload/storage/v1/b/$bucket/o?uploadType=media&name=$name"
    }

    /**
     * Same form with the resumable upload type, which starts a resumable session.
     */
    fun getInitResumeUrl(name: String): String? {
        return "https://www.googleapis.com/upload/storage/v1/b/$bucket/o?uploadType=resumable&name=$name"
    }

    /**
     * Returns the first entry whose fileName equals the argument exactly, or null when none match
     * or the list is empty.
     */
    fun findMatchBean(fileName: String): FileObjsBean? {
        for (bean in fileObjs) {
            if (bean.fileName == fileName) {
                return bean
            }
        }
        return null
    }
}
