/*
 * Builds Apache HTTP requests for the shared network layer and sends GET retries to an alternate
 * screenshot host. createHttpRequest maps method code 0 to GET and code 1 to POST with the
 * request's post entity. Any other code is logged and falls back to GET.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.http.AuthFailureError;
import com.yy.mobile.http.BaseNetwork;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class ImSwitchUrlNetwork extends BaseNetwork {
    public ImSwitchUrlNetwork() {

    }
    public final static String DXIMSCREENSHOT="dximscreenshot";
    public final static String WTIMSCREENSHOT="wtimscreenshot";
    /**
     * Checks DXIMSCREENSHOT first: if the URL contains it, every occurrence is replaced by
     * WTIMSCREENSHOT; otherwise WTIMSCREENSHOT is swapped for DXIMSCREENSHOT. A null URL, or one
     * containing neither marker, comes back unchanged but is still logged.
     */
    public static String switchToBackupHost(String url) {
        if(url != null){
            if (url.indexOf(DXIMSCREENSHOT) != -1) {
                url = url.replaceAll(DXIMSCREENSHOT, WTIMSCREENSHOT);
            } else if (url.indexOf(WTIMSCREENSHOT) != -1) {
                url = url.replaceAll(WTIMSCREENSHOT, DXIMSCREENSHOT);
            }
        }
        MLog.info("Httplog", "switchToBackupHost url=%s", url);
        return url;
    }
    @Override
    protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest httpRequest;
        switch (request.getMethod()) {
            case 0: // GET
                String url = request.getUrl();
                // 重试时改用备份域名
                if (request.getRetryPolicy().getCurrentRetryCount() > 0){
                    url = switchToBackupHost(url);
                }
                httpRequest = new HttpGet(url);
                break;
            case 1: // POST
                httpRequest = new HttpPost(request.getUrl());
                ((HttpPost) httpRequest).setEntity(request.getPostEntity());
                break;
            default:
                HttpLog.e("Unknown request method.");
                httpRequest = new HttpGet(request.getUrl());
                break;
        }
        return httpRequest;
    }
}
