/*
 * Cuts a URL at its first '?', so "a/b?x=1" becomes "a/b"; a URL starting with '?' is returned
 * unchanged.
 */
package com.bi.basesdk.http

object UrlUtils {
    fun stripQuery(url: String): String {
        val queryIndex = url.indexOf('?')
        return if (queryIndex > 0) {
            url.substring(0, queryIndex)
        } else {
            url
        }
    }
}
