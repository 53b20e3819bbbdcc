package tv.athena.http.api

import com.bytedance.bdtracker.fe1
import tv.athena.http.HttpServiceImpl

/**
 * Binder that supplies a fresh HttpServiceImpl whenever IHttpService is requested.
 */
class `IHttpService$$AxisBinder` : fe1<IHttpService> {
    override fun buildAxisPoint(serviceClass: Class<IHttpService>): IHttpService {
        return HttpServiceImpl()
    }
}
