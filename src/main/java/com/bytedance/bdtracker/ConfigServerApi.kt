/*
 * Declares the config fetch for the athena HTTP service and gives a factory that turns a
 * ConfigRequest into that call. The factory looks up IHttpService through AxisCenter, builds this
 * interface from it and passes the request's fields as query parameters.
 */
package com.bytedance.bdtracker

import tv.athena.config.manager.data.ConfigRequest
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParamMap

/**
 * The config server API: a GET to the base URL that AppConfig.init registers under
 * "AppConfig_EnvHost_Key", with the request's parameters in the query.
 */
interface ConfigServerApi {

    @Get(baseUrlMapping = "AppConfig_EnvHost_Key")
    fun getConfigs(@GetParamMap params: Map<String, String>): IRequest<ConfigResponse>

    /**
     * requestConfigs flattens the request with toParamMap and builds the GET from it. The non-null
     * assertion throws a NullPointerException when no IHttpService is registered.
     */
    companion object Factory {
        fun requestConfigs(request: ConfigRequest): IRequest<ConfigResponse> =
            AxisCenter.getService(IHttpService::class.java)!!.create(ConfigServerApi::class.java).getConfigs(request.toParamMap())
    }
}
