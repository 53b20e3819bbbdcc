/*
 * A request that runs with a callback, can be cancelled with a Boolean result and may report a
 * null URL.
 */
package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

interface IRequest<T> {
    fun execute(callback: ICallback<T>)

    fun cancel(): Boolean

    fun getUrl(): String?
}
