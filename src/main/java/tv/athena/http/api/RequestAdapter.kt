/*
 * Converts an IRequest into another type; a Factory, given a Type, its annotations and the
 * service, returns an adapter or null.
 */
package tv.athena.http.api

import java.lang.reflect.Type

interface RequestAdapter<R, out T> {

    fun adapt(request: IRequest<R>): T

    abstract class Factory {
        abstract fun newAdapter(
            type: Type,
            annotations: Array<out Annotation>,
            service: IHttpService
        ): RequestAdapter<*, *>?
    }
}
