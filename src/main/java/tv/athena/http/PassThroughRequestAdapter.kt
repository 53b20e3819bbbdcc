/*
 * Request adapter whose adapt hands back the given request itself, untouched.
 */
package tv.athena.http

import java.lang.reflect.Type

import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter

/**
 * PassThroughAdapter
 *
 */
class PassThroughRequestAdapter(type: Type) : RequestAdapter<Any, IRequest<*>> {
    override fun adapt(request: IRequest<Any>): IRequest<*> {
        return request
    }

}
