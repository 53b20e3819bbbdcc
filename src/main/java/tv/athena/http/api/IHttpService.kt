/*
 * Creates implementations of request interfaces and exposes a chained configuration builder for
 * timeouts, DNS and default headers, with each setter returning the builder until apply() hands
 * back the service.
 */
package tv.athena.http.api

import java.util.concurrent.TimeUnit

interface IHttpService {
    /**
     * 创建一个接口代理对象
     */
    fun <T> create(service: Class<T>): T

    fun config(): IHttpConfig

    interface IHttpConfig {
        class ConfigMarker

        fun connectTimeout(timeout: Long, unit: TimeUnit): IHttpConfig

        fun writeTimeout(timeout: Long, unit: TimeUnit): IHttpConfig

        fun readTimeout(timeout: Long, unit: TimeUnit): IHttpConfig

        fun withDns(dns: IDns): IHttpConfig

        fun addHeader(key: String, value: String): IHttpConfig

        fun apply(): IHttpService
    }
}
