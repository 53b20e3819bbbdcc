/*
 * Contract for a config origin: it fetches configs for a request and reports through callbacks,
 * and it stores a response.
 */
package tv.athena.config.manager.data

interface ConfigSource {

    fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit, onError: ((Throwable?) -> Unit)?)

    fun saveResponse(response: ConfigResponse)

    companion object {
    }
}
