/*
 * Looks up the device's external IP and its location with two chained blocking HTTP calls on a
 * background thread, keeping the latest results in public fields of one shared instance.
 * fetchIpInfoAsync starts a thread running IpLookupTask, which calls queryCityInfo. That call's
 * callback, IpLookupCityCallback, takes the returned IP and passes it to queryIpInfo together with
 * the caller's consumer. Each query method replaces its stored bean only after a parsed response,
 * and hands the current bean to a non-null callback from a finally block. All requests go through
 * one lazily built OkHttpClient.
 */
package com.duowan.bi.utils;

import android.util.Log;

import com.dralavo.commonutil.util.TestModeConfig;
import com.bytedance.bdtracker.ClientVersionHeaderInterceptor;
import com.duowan.bi.entity.CheckExtIPInfo;
import com.ixtebex.lang.utils.BoxLog;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.Callbacks;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetInfoManager {

    /**
     * Created eagerly when the class loads, and the private constructor builds the shared client
     * along the way.
     */
    private static final NetInfoManager instance = new NetInfoManager();
    private static OkHttpClient httpClient;

    /**
     * Latest lookup results, overwritten by the query methods and read by describeInfo. Both start
     * as empty beans rather than null.
     */
    public CheckExtIPInfo.ExtCityBean cityBean = new CheckExtIPInfo.ExtCityBean();
    public CheckExtIPInfo.ExtIPInfo ipInfo = new CheckExtIPInfo.ExtIPInfo();

    private NetInfoManager() {
        getHttpClient();
    }

    /**
     * Builds the client only once, using double-checked locking on the OkHttpClient class object.
     * It sets 30-second connect, write and read timeouts, retries on connection failure, and adds
     * a header interceptor. Full body logging is added only in test mode.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (OkHttpClient.class) {
                if (httpClient == null) {
                    HttpLoggingInterceptor httpLoggingInterceptor = null;
                    if (TestModeConfig.getTestMode()) {
                        httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                BoxLog.error("OkHttpLogging", message);
                            }
                        });
                        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    }

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(30, TimeUnit.SECONDS);
                    builder.writeTimeout(30, TimeUnit.SECONDS);
                    builder.readTimeout(30, TimeUnit.SECONDS);
                    if (TestModeConfig.getTestMode()) {
                        if (httpLoggingInterceptor != null)
                            builder.addInterceptor(httpLoggingInterceptor);
                    }
                    builder.addInterceptor(new ClientVersionHeaderInterceptor());
                    builder.retryOnConnectionFailure(true);
                    httpClient = builder.build();
                    // Raises the dispatcher's per-host limit to 10; that limit applies to
                    // asynchronous calls, not to the synchronous execute calls made in this class.
                    httpClient.dispatcher().setMaxRequestsPerHost(10);
                }
            }
        }

        return httpClient;
    }

    public static NetInfoManager getInstance() {
        return instance;
    }

    /**
     * Runs a lookup whose result only updates the stored fields, since no consumer is passed.
     */
    public void refresh() {
        this.fetchIpInfoAsync(null);
    }

    /**
     * Each call starts a new thread, so overlapping calls run concurrently and all write the same
     * fields.
     */
    public void fetchIpInfoAsync(Callbacks.Consumer<CheckExtIPInfo.ExtIPInfo> callback) {
        try {
            new Thread(new IpLookupTask(this, callback)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks on the network, so it must run off the main thread. It parses the JSON body into
     * ipInfo and returns the stored value.
     */
    public CheckExtIPInfo.ExtIPInfo queryIpInfo(String externalIP, Callbacks.Consumer<CheckExtIPInfo.ExtIPInfo> callback) {
        String response = null;
        try {
            Request request = new Request.Builder()
                    .url(String.format("http://ip.taobao.com/service/getIpInfo.php?ip=%s", externalIP))
                    .addHeader("Content-Type", "application/octet-stream")
                    .addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; CIBA; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; .NET4.0C; InfoPath.2; .NET4.0E)")
                    .build();
            Response r = getHttpClient().newCall(request).execute();

            if (r.isSuccessful()) {
                response = readStream(r.body().byteStream());
            }

            if (!response.isEmpty()) {
                ipInfo = new Gson().fromJson(response, CheckExtIPInfo.ExtIPInfo.class);
            }

            Log.e("ExtNetworkIPUtil", "checkExternalNetworkCityIP()-->mExtIPInfo:" + (ipInfo != null ? ipInfo.toString() : ""));
            return ipInfo;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs both on success and after any caught exception. A non-null consumer therefore
            // always hears back, receiving the earlier ipInfo when this request did not replace
            // it.
            if (callback != null)
                callback.invoke(ipInfo);
        }

        return ipInfo;
    }

    /**
     * Joins the city bean's text with either the IP data summary or, when there is no data, the IP
     * response code, separated by a comma. Any exception yields null.
     */
    public String describeInfo() {
        try {
            StringBuffer sb = new StringBuffer();
            if (cityBean != null) {
                sb.append(cityBean.toString());
            }

            if (ipInfo != null && ipInfo.data != null) {
                sb.append(", ");
                sb.append(ipInfo.data.getDataBrief());
            } else if (ipInfo != null) {
                sb.append(", ");
                sb.append(ipInfo.code);
            }

            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows the same blocking pattern as queryIpInfo, but this endpoint wraps its JSON in other
     * text, so the body is cut down to its first object before parsing.
     */
    public CheckExtIPInfo.ExtCityBean queryCityInfo(Callbacks.Consumer<CheckExtIPInfo.ExtCityBean> callback) {
        String responseText = null;

        try {
            Request request = new Request.Builder()
                    .url("http://pv.sohu.com/cityjson?ie=utf-8")
                    .addHeader("Content-Type", "application/octet-stream")
                    .build();
            Response r = getHttpClient().newCall(request).execute();
            if (r.isSuccessful()) {
                responseText = readStream(r.body().byteStream());
            }

            if (!responseText.isEmpty()) {
                final String STR_VALID_START = "{";
                final String STR_VALID_END = "}";
                // Keeps the text from the first '{' through the first '}'; for a reply like var v
                // = {"a":1}; only {"a":1} reaches Gson. This requires that no '}' appears inside
                // the object before its end.
                int startIndex = responseText.indexOf(STR_VALID_START);
                int endIndex = responseText.indexOf(STR_VALID_END);
                responseText = responseText.substring(startIndex, endIndex + 1);
                cityBean = new Gson().fromJson(responseText, CheckExtIPInfo.ExtCityBean.class);
            }

            Log.e("ExtNetworkIPUtil", "checkExternalNetworkCityIP()-->mExtCityBean:" + (cityBean != null ? cityBean.toString() : ""));
            return cityBean;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null)
                callback.invoke(cityBean);
        }

        return cityBean;
    }

    /**
     * Reads the whole stream as one token, because the \A delimiter matches only at the start of
     * the input. An empty stream gives an empty string, and a read failure gives null.
     */
    private String readStream(InputStream in) {
        Scanner s = null;
        try {
            s = new Scanner(in).useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
