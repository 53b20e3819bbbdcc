/*
 * Configures HTTP proxying for the app's shared HTTP client and for HttpURLConnection, from one
 * HttpConfig held by a lazily created instance. Callers fill the config's proxy list and its
 * per-network map of Base64 credentials, then call setProxyEnabled. That sets the flags, then
 * installs both the client's default proxy route and a JVM-wide proxy Authenticator. For each
 * request, setHttpHeaderProxyAuth adds a Basic authorization header. The proxy entry and
 * credentials are chosen by the current network: the WAP type maps to WAP_HTTP, anything else to
 * NET_HTTP.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.BaseHttpClient;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpProxyManager {
    private static final String TAG = "HttpProxyManagerTag";

    /**
     * Created on the first getInstance call; the constructor is also public, so other instances
     * with their own config can exist.
     */
    private static HttpProxyManager mInstance = null;

    /**
     * Reassigned by the constructor, so each manager starts with default timeouts, no proxies and
     * no credentials.
     */
    public HttpConfig mGlobalHttpConfig = new HttpConfig();

    public HttpProxyManager() {
        mGlobalHttpConfig = new HttpConfig();
    }

    public static HttpProxyManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpProxyManager();
        }
        return mInstance;
    }

    /**
     * Never returns null. On a WAP network the first WAP_HTTP entry wins; otherwise, or if there
     * is none, the first NET_HTTP entry is used. With neither, an entry whose ip is "" comes back,
     * and setHttpClientProxy treats that as no proxy to install.
     */
    private HttpProxyInfo getProxyInfoForNetwork() {
        HttpProxyInfo httpProxyInfo = new HttpProxyInfo();
        int netType = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
        // network type 2 is the WAP connection
        if (netType == 2) {
            for (HttpProxyInfo info : mGlobalHttpConfig.getProxyInfos()) {
                if (info.ipType == ProxyNetType.WAP_HTTP) {
                    httpProxyInfo = info;
                    return httpProxyInfo;
                }
            }
        }

        for (HttpProxyInfo info : mGlobalHttpConfig.getProxyInfos()) {
            if (info.ipType == ProxyNetType.NET_HTTP) {
                httpProxyInfo = info;
                return httpProxyInfo;
            }
        }
        return httpProxyInfo;
    }

    /**
     * Gives the key into authorizationInfos using the same WAP test as getProxyInfoForNetwork, but
     * with no fallback, so credentials must be stored under exactly WAP_HTTP or NET_HTTP.
     */
    private int getProxyNetType() {
        int netType = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext());
        if (netType == 2) {
            return ProxyNetType.WAP_HTTP;
        } else {
            return ProxyNetType.NET_HTTP;
        }
    }

    /**
     * Returns true when auth was installed or when disabling. Returns false when enabling but the
     * config lacks proxies or credentials, in which case the Authenticator is replaced. It also
     * returns false when there is no entry for this network type, and then the previous
     * Authenticator is left in place.
     */
    private boolean setHttpUrlConnectionProxyAuth(boolean enable) {
        MLog.info(TAG, "setHttpUrlConnectionProxyAuth " + enable);
        if (enable && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            final int netType = getProxyNetType();
            AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);
            if (null != authInfo) {
                // Stored credentials are Base64 text; they are decoded once here and captured by
                // the Authenticator below.
                final String username = new String(Base64.decode(authInfo.userName.getBytes(), Base64.NO_WRAP));
                final String password = new String(Base64.decode(authInfo.passWord.getBytes(), Base64.NO_WRAP));

                Authenticator.setDefault(new Authenticator() {

                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Answers only proxy challenges, so origin servers asking for credentials
                        // get none.
                        if (getRequestorType() != Authenticator.RequestorType.PROXY) {
                            return null;
                        }
                        return new PasswordAuthentication(username, password.toCharArray());
                    }

                });
                return true;
            }  else {
                MLog.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
            }
        } else {
            // An Authenticator with no overrides supplies no credentials, which drops any
            // previously installed proxy login.
            Authenticator.setDefault(new Authenticator() { });
        }
        return !enable;
    }

    public class HttpConfig {

        /**
         * Both flags change together through setProxyEnabled; setAuthorizationEnabled is private,
         * so authorization cannot be toggled apart from the proxy.
         */
        private boolean isProxyEnabled = false;
        private boolean isAuthorizationEnabled = false;

        /**
         * Timeouts are in milliseconds. The connection and socket values apply while a proxy is
         * installed; normalTimeout is used for both when it is not.
         */
        private int connectionTimeout = 30000;
        private int socketTimeout = 60000;
        private int normalTimeout =  10000;

        /**
         * Keyed by ProxyNetType, with values holding Base64-encoded names and passwords; a second
         * addAuthorizationInfo for the same type replaces the first.
         */
        private Map<Integer, AuthInfo> authorizationInfos = new HashMap<Integer, AuthInfo>();
        private List<HttpProxyInfo> proxyInfos = new ArrayList<HttpProxyInfo>();

        private void setAuthorizationEnabled(boolean isAuthorizationEnabled) {
            this.isAuthorizationEnabled = isAuthorizationEnabled;
        }

        public void addAuthorizationInfo(int netType, String userName, String passWord) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.userName = userName;
            authInfo.passWord = passWord;
            authorizationInfos.put(netType, authInfo);
        }

        public Map<Integer, AuthInfo> getAuthorizationInfos() {
            return authorizationInfos;
        }

        public int getConnectionTimeout() {
            return connectionTimeout;
        }

        public int getNormalTimeout() {
            return normalTimeout;
        }

        /**
         * Returns the field itself; callers add proxy entries to it directly.
         */
        public List<HttpProxyInfo> getProxyInfos() {
            return proxyInfos;
        }

        public int getSocketTimeout() {
            return socketTimeout;
        }

        public boolean isAuthorizationEnabled() {
            return isAuthorizationEnabled;
        }

        public boolean isProxyEnabled() {
            return isProxyEnabled;
        }

        /**
         * This is the gate used by all three install paths: proxying needs both flags on, plus at
         * least one credential and one proxy entry.
         */
        public boolean isProxyWithAuthEnabled() {
            return isProxyEnabled && isAuthorizationEnabled && authorizationInfos.size() > 0 && proxyInfos.size() > 0;
        }

        public void setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
        }

        public void setNormalTimeout(int normalTimeout) {
            this.normalTimeout = normalTimeout;
        }

        public boolean setProxyEnabled(boolean isProxyEnabled) {
            MLog.info(TAG, "setProxyEnabled enable = " + isProxyEnabled);
            this.isProxyEnabled = isProxyEnabled;
            // The flags must be set before the installers run, since both read
            // isProxyWithAuthEnabled.
            setAuthorizationEnabled(isProxyEnabled);

            // Computed first so that both installers always run; inside the && it would be skipped
            // whenever setHttpClientProxy returned false.
            boolean urlAuth = setHttpUrlConnectionProxyAuth(isProxyEnabled);
            MLog.info(TAG, "setProxyEnabled result = " + urlAuth);

            return setHttpClientProxy(isProxyEnabled) && urlAuth;
        }

        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

    }

    /**
     * Codes used both as HttpProxyInfo.ipType and as authorizationInfos keys.
     */
    public class ProxyNetType {
        public final static int WAP_HTTP = 100;
        public final static int NET_HTTP = 200;

        public final static int WAP_TCP = 101;
        public final static int NET_TCP = 201;
    }

    public static class HttpProxyInfo {
        public String ip = "";
        public int port;
        public int ipType;

        /**
         * An empty ip marks the absence of a usable proxy.
         */
        public HttpProxyInfo() {
            this.ip = "";
            this.port = 0;
            this.ipType = 0;
        }

        public HttpProxyInfo(String ip, int ipType, int port) {
            this.ip = ip;
            this.ipType = ipType;
            this.port = port;
        }
    }

    public static class ProxyInfo implements Serializable {
        public String ip = "";
        public int port;
        public String username = "";
        public String password = "";
        public int ipType;

        @Override
        public String toString() {
            // Leaves out username and password, so logging a ProxyInfo does not print them.
            return "ProxyInfo{ip:" + ip + ";port:" + port + ";ipType:" + ipType + ";}";
        }
        public ProxyInfo() {
            this.ip = "";
            this.port = 0;
            this.username = "";
            this.password = "";
            this.ipType = 0;
        }

        public ProxyInfo(String ip, int port, String username, String password, int ipType) {
            this.ip = ip;
            this.port = port;
            this.username = username;
            this.password = password;
            this.ipType = ipType;
        }
    }

    public class AuthInfo {
        public String userName = "";
        public String passWord = "";
    }


    public HttpConfig getGlobalHttpConfig() {
        return mGlobalHttpConfig;
    }

    /**
     * Returns false when the client or its params cannot be obtained, or when enabling finds no
     * proxy ip. Whenever enable is false or the config gate fails, the proxy route is removed and
     * both timeouts are set to normalTimeout. The result is then true only if enable was false.
     */
    public boolean setHttpClientProxy(boolean enable) {

        HttpParams httpParams = null;
        try {
            httpParams = BaseHttpClient.getHttpClient().getParams();
        } catch (Exception e) {
            MLog.error(TAG, "setHttpClientProxy error! " + e);
            return false;
        }

        if (null == httpParams) {
            return false;
        }

        if (enable && mGlobalHttpConfig.isProxyWithAuthEnabled()) {

            HttpProxyInfo httpProxyInfo = getProxyInfoForNetwork();
            // Since getProxyInfoForNetwork never returns null, an empty ip is the real skip case:
            // the client keeps its previous params and the method returns false.
            if (null == httpProxyInfo || FP.empty(httpProxyInfo.ip)) {
                MLog.info(TAG, "skip set httpParams DEFAULT_PROXY");
            } else {
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        mGlobalHttpConfig.getConnectionTimeout());
                HttpConnectionParams.setSoTimeout(httpParams,
                        mGlobalHttpConfig.getSocketTimeout());
                // Routes every request of the shared client through this host and port.
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(httpProxyInfo.ip, httpProxyInfo.port));

                MLog.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + httpProxyInfo.ip
                        + " port = " + httpProxyInfo.port);
                return true;
            }
        } else {
            MLog.info(TAG, "set httpParams DEFAULT_PROXY");
            HttpConnectionParams.setConnectionTimeout(httpParams, mGlobalHttpConfig.getNormalTimeout());
            HttpConnectionParams.setSoTimeout(httpParams, mGlobalHttpConfig.getNormalTimeout());
            httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        return !enable;
    }

    /**
     * Decodes this network's stored credentials and merges a Basic Authorization header into the
     * request's header map, replacing any existing value under that key. Nothing is added when the
     * request or its header map is null, or when the config gate fails. Logging only happens while
     * the proxy flag is set.
     */
    public void setHttpHeaderProxyAuth(Request request) {
        boolean logEnable = mGlobalHttpConfig.isProxyEnabled;
        if (null != request && mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            int netType = getProxyNetType();
            AuthInfo authInfo = mGlobalHttpConfig.getAuthorizationInfos().get(netType);

            if (null != authInfo) {
                String userName = new String(Base64.decode(authInfo.userName, Base64.NO_WRAP));
                String passWord = new String(Base64.decode(authInfo.passWord, Base64.NO_WRAP));

                if (null != request.getHeaders()) {
                    Map<String, String> map = new UnicomAuthInfo(userName, passWord).getHttpProxyAuthInfo();
                    request.getHeaders().putAll(map);

                    if (logEnable) {
                        MLog.debug(TAG, "add proxy header, netType = " + netType);
                    }
                }

            } else if (logEnable) {
                MLog.warn(TAG, "skip set authorization,can't find.");
            }
        }  else if (logEnable) {
            MLog.info(TAG, "skip set authorization, disabled or empty info.");
        }
    }

    public boolean setProxyEnabled(boolean enable) {
        MLog.info(TAG, "setProxyEnabled " + enable);
        return mGlobalHttpConfig.setProxyEnabled(enable);
    }

}
