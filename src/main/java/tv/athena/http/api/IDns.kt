/*
 * Resolves a host name to its addresses, and may throw UnknownHostException when it cannot.
 */
package tv.athena.http.api

import java.net.InetAddress
import java.net.UnknownHostException

interface IDns {
    @Throws(UnknownHostException::class)
    fun lookup(host: String?): List<InetAddress>?
}
