/*
 * Logs and reports each HTTP response on a CoroutinesTask, passing the code field, the URL without
 * its query, the cost and the status code as text to ReturnCodeReporter.
 */
package tv.athena.http.report

import android.util.Log
import com.bytedance.bdtracker.ReturnCodeReporter
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.util.taskexecutor.CoroutinesTask

class MetricsRespInterceptor : IResponseInterceptor {

    var code : Int = 0
        private set

    override fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, e: Throwable?) {
        CoroutinesTask {
            // A missing response or status code is reported as "-1".
            val s = response?.getStatusCode()?.toString() ?: "-1"
            var url = request.getUrl() ?: "unKnow"
            // Cuts at the first "?", so "/p?a=1" becomes "/p".
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"))
            }
            Log.d("HttpReport", "sCode : $code ,url : $url---> statusCode : $s  --->cost : $cost")

            ReturnCodeReporter.report(code, url, cost, s)
        }.run()
    }
}
