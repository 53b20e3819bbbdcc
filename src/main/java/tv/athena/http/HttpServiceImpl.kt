/*
 * Implements IHttpService by turning annotated interface methods into requests. create returns a
 * dynamic proxy whose calls go to dispatchCall. That method feeds the method annotations, the
 * shared headers and each argument into a RequestBuilder2, sets the response type from the generic
 * return type, and hands the request to the first adapter factory that accepts it. HttpConfigImpl
 * changes the settings fields, which reach HttpManager's client only when init or apply installs
 * the service.
 */
package tv.athena.http

import android.util.Log
import com.bytedance.bdtracker.AnnotationParser
import com.bytedance.bdtracker.Initializable2
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import tv.athena.annotation.ServiceRegister
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.util.ClazzTypeUtils

@ServiceRegister(serviceInterface = IHttpService::class)
class HttpServiceImpl : IHttpService, Initializable2 {

    private val debugMode: Boolean = false
    /**
     * Created on the first addHeader as a synchronized map that keeps insertion order, and passed
     * to every method-annotation parse.
     */
    var headers: MutableMap<String,String>? = null
    val retryCount = 0

    /**
     * Searched in insertion order, so RequestAdapterFactory is tried before the coroutine factory.
     */
    private val callAdapterFactories = Collections.synchronizedList(mutableListOf<RequestAdapter.Factory>())
    val requestInterceptors = Collections.synchronizedList(mutableListOf<IRequestInterceptor>())
    val responseInterceptors = Collections.synchronizedList(mutableListOf<IResponseInterceptor>())
    /**
     * In milliseconds, read by HttpManager.configureClient.
     */
    var connectTimeout = 10000L
    var readTimeout = 10000L
    var writeTimeout = 10000L
    var dns : IDns? = null
    val cacheEnabled : Boolean = false
    val cacheMaxAge : Long = 0L
    val loggingEnabled : Boolean = false

    init {
        callAdapterFactories.add(RequestAdapterFactory())
        callAdapterFactories.add(CoroutineCallAdapterFactory.create())
    }

    override fun <T> create(service: Class<T>): T {
        ClazzTypeUtils.validateServiceInterface(service)
        val loader: ClassLoader = service.getClassLoader()

        val invocationHandler = object : InvocationHandler {
            // Methods declared on Object, such as toString, run on this handler and are never sent
            // as requests.
            override fun invoke(proxy: Any, method: Method, os: Array<Any?>?): Any {
                if(method.getDeclaringClass() ==  Any::class.java ) {
                    return method.invoke(this, *(os ?: emptyArray()))
                }
                return dispatchCall(method, os)
            }
        }

        return Proxy.newProxyInstance(loader, arrayOf(service), invocationHandler) as T
    }

    override fun config(): IHttpService.IHttpConfig {
        return HttpConfigImpl(this)
    }

    /**
     * Parameters are parsed only when arguments exist, so a method without parameters gets null
     * and skips the loop. Index n pairs each parameter's annotations with its generic type and its
     * argument.
     */
    private fun dispatchCall(method: Method, os: Array<Any?>?): Any {

        val cost = System.currentTimeMillis()
        val annotations = method.annotations
        val parameterAnnotations = method.getParameterAnnotations()
        val genericParameterTypes = method.genericParameterTypes
        val requestBuilder = RequestBuilder2<Any>()

        for (annotation in annotations) {
            AnnotationParser.parseMethodAnnotation(requestBuilder,annotation,headers,debugMode)
        }
        var n = 0
        val length = parameterAnnotations.size
        while (n < length) {
            if (os != null) {
                AnnotationParser.parseParameter(requestBuilder,parameterAnnotations[n], genericParameterTypes[n],os[n])
            }
            ++n
        }
        val returnType = method.getGenericReturnType()
        val request = requestBuilder.build()
        val type = ClazzTypeUtils.getCallResponseType(returnType)
        request.responseType = type
        val usetime = (System.currentTimeMillis()-cost)
        Log.d(TAG,"cost = $usetime ")

        return getRequestAdapter<Any,Any>(returnType, annotations).adapt(request)
    }


    @Suppress("UNCHECKED_CAST")
    private fun <R, T> getRequestAdapter(type: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {
        return findRequestAdapter(null, type, annotations)
    }


    @Suppress("UNCHECKED_CAST")
    private fun <R, T> findRequestAdapter(skipPast: RequestAdapter.Factory?, type: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {
        // With skipPast null, or not in the list so indexOf gives -1, the search starts at index
        // 0. The first non-null adapter wins; if there is none, it throws
        // IllegalArgumentException.
        val start = if (skipPast == null) -1 else this.callAdapterFactories.indexOf(skipPast)
        for (i in start+1 until callAdapterFactories.size){
            val factory = callAdapterFactories[i].newAdapter(type, annotations, this)
            if(factory != null) {
                return factory as RequestAdapter<R, T>
            }
        }
        throw IllegalArgumentException("Could not find request adapter ")
    }

    override fun init() {
        HttpManager.installService(this)
    }

    companion object {
        private val TAG = "HttpService"
    }

    class HttpConfigImpl(private val httpService: HttpServiceImpl) : IHttpService.IHttpConfig {

        /**
         * The setters only change fields, and reinstalling makes HttpManager build a new client
         * from them.
         */
        override fun apply(): IHttpService {
            HttpManager.installService(this.httpService)
            return this.httpService
        }

        override fun readTimeout(timeout: Long, timeUnit: TimeUnit): HttpConfigImpl {
            // Converted to milliseconds, so 5 seconds becomes 5000.
            this.httpService.readTimeout = timeUnit.toMillis(timeout)
            return this
        }

        override fun writeTimeout(timeout: Long, timeunit: TimeUnit): HttpConfigImpl {
            this.httpService.writeTimeout = timeunit.toMillis(timeout)
            return this
        }

        override fun connectTimeout(timeout: Long, timeunit: TimeUnit): IHttpService.IHttpConfig {
            this.httpService.connectTimeout = timeunit.toMillis(timeout)
            return this
        }

        override fun withDns(iDns: IDns): HttpConfigImpl {
            this.httpService.dns = iDns
            return this
        }

        override fun addHeader(key: String, url: String): HttpConfigImpl {
            if(this.httpService.headers == null ) {
                this.httpService.headers = Collections.synchronizedMap(LinkedHashMap<String, String>())
            }
            // Putting a key again replaces its earlier value.
            this.httpService.headers?.put(key,url)
            return this
        }

    }
}
