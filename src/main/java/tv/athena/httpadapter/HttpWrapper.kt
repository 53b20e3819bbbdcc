/*
 * Holds one success and one failure handler, both no-ops until set; each setter replaces the
 * earlier handler, so only the last one registered is called.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IRequest

class HttpWrapper<T> {

    var _success: (T) -> Unit = {}
        private set
    var _fail: (IRequest<T>, Throwable) -> Unit = {_: IRequest<T>, _: Throwable -> Unit}
        private set

    fun success(onSuccess: (T) -> Unit) {
        _success = onSuccess
    }

    fun fail(onFail: (IRequest<T>, Throwable) -> Unit) {
        _fail = onFail
    }
}
