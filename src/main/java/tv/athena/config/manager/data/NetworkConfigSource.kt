/*
 * Fetches configs from the server through ConfigServerApi and adapts the HTTP callback to the
 * ConfigSource lambdas. This source cannot persist anything.
 */
package tv.athena.config.manager.data

import com.bytedance.bdtracker.ConfigServerApi
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class NetworkConfigSource: ConfigSource {
    override fun getConfigs(
        request: ConfigRequest,
        onResponse: (ConfigResponse) -> Unit,
        onError: ((Throwable?) -> Unit)?
    ) {
        ConfigServerApi.Factory.requestConfigs(request).execute(NetworkCallback(onFailure = onError, onSuccess = onResponse))
    }

    override fun saveResponse(response: ConfigResponse) {
        // ConfigDataProvider calls saveResponse only on its cache source, so this throwing branch
        // is not reached from there.
        throw RuntimeException("Not Support operation")
    }

    class NetworkCallback(
        private val onFailure: ((Throwable?) -> Unit)?,
        private val onSuccess: (ConfigResponse) -> Unit
    ): ICallback<ConfigResponse> {
        override fun onResponse(response: IResponse<ConfigResponse>) {
            val result = response.getResult()
            // A response without a result body goes down the error path with its own exception, so
            // onSuccess always receives a non-null ConfigResponse.
            if (result == null) {
                onFailure?.invoke(Exception("ConfigResponse is null"))
            } else {
                onSuccess(result)
            }
        }

        override fun onError(request: IRequest<ConfigResponse>, t: Throwable?) {
            // onFailure is nullable, so when no error handler was given the failure is dropped.
            onFailure?.invoke(t)
        }
    }
}
