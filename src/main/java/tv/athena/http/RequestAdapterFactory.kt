/*
 * Offers the pass-through adapter only when the raw class of the return type is IRequest or a
 * subtype of it, and returns null for any other return type.
 */
package tv.athena.http

import java.lang.reflect.Type

import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.TypeUtils

class RequestAdapterFactory : RequestAdapter.Factory() {
    override fun newAdapter(returnType: Type, annotations: Array<out Annotation>, httpService: IHttpService): RequestAdapter<*, IRequest<*>>? {
        //process returnType == Request<T> or Request<List<T>>
        if (!IRequest::class.java.isAssignableFrom(TypeUtils.getRawType(returnType))) {
            // A return type such as String fails this check and gets null here.
            return null
        }
        val type = TypeUtils.getParameterType(returnType)
        return PassThroughRequestAdapter(type)
    }
}
