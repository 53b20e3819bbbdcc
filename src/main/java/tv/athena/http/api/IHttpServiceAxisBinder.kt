/*
 * Supplies the IHttpService implementation to the service lookup builder, returning a new
 * HttpServiceImpl on each call.
 */
package tv.athena.http.api

import com.bytedance.bdtracker.AxisPointBuilder
import tv.athena.http.HttpServiceImpl

class `IHttpService$$AxisBinder` : AxisPointBuilder<IHttpService> {
    override fun buildAxisPoint(serviceClass: Class<IHttpService>): IHttpService {
        return HttpServiceImpl()
    }
}
