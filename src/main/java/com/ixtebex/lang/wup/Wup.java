/*
 * Holds process-wide state shared by every WupTask: one lazily built OkHttpClient, an optional
 * listener that supplies the endpoint URL and hears failures, and an optional hook that can edit
 * each request builder. Tasks are created through newTask. cancelByTag cancels queued and running
 * calls whose request tag equals the given tag. The listener must be set before tasks run, because
 * a network load without a URL fails with ERR_BUILD.
 */
package com.ixtebex.lang.wup;

import com.dralavo.commonutil.util.TestModeConfig;
import com.ixtebex.lang.utils.BoxLog;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class Wup {

    /**
     * WupTask.loadFromNet reads this both for the URL and for error reports; while it is null
     * there is no URL, so network loads cannot be built.
     */
    static RequestListener2 listener = null;
    static RequestHook hook = null;
    private static OkHttpClient client = null;

    public interface RequestListener2 {
        void onError(String url, Throwable err);

        String getUrl();
    }

    public interface RequestHook {
        void apply(Request.Builder reqBuilder);
    }

    public static WupTask newTask(Object tag, WupRequest<?>... requests) {
        WupTask task = new WupTask(tag, requests);
        return task;
    }

    public static WupTask newTaskWithoutTag(WupRequest<?>... requests) {
        return newTask(null, requests);
    }

    /**
     * Calls tag.equals, so a null tag throws here; cancelTag filters null out first.
     */
    public static void cancelByTag(Object tag) {
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static void cancelTag(Object tag) {
        if (tag != null) {
            cancelByTag(tag);
        }
    }

    public static OkHttpClient getClient() {
        // Double-checked lazy creation: the outer check skips the lock once the client exists, and
        // the inner check stops two threads from building two clients.
        if (client == null) {
            synchronized (Wup.class) {
                if (client == null) {
                    HttpLoggingInterceptor interceptor = null;

                    // Body-level logging is added only in test mode, because it records whole
                    // request and response bodies.
                    if( TestModeConfig.getTestMode() ) {
                        interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                BoxLog.info("OkHttpLogging", message);
                            }
                        });
                        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    }

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(60, TimeUnit.SECONDS);
                    builder.writeTimeout(60, TimeUnit.SECONDS);
                    builder.readTimeout(60, TimeUnit.SECONDS);

                    if( TestModeConfig.getTestMode() && interceptor != null ) {
                        builder.addInterceptor(interceptor);
                    }

                    client = builder.build();

                    // Caps concurrent calls at 10; WupTask also runs its own work on this
                    // dispatcher's executor.
                    client.dispatcher().setMaxRequests(10);
                }
            }
        }

        return client;
    }

    public static void setListener(RequestListener2 l) {
        listener = l;
    }

    public static void setHook(RequestHook l) {
        hook = l;
    }
}
