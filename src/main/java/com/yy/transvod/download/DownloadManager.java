/*
 * Java front end to the native "transvod" download engine. A static block loads the library, and
 * if that fails the constructor and every public method return at once. Otherwise the constructor
 * initializes the native classes, loads Cronet and passes the configuration to native setup. Each
 * later request is queued on one single-thread executor, so native calls run one at a time in call
 * order. Events from onNativeCallback are delivered to the listener on that same thread.
 */
package com.yy.transvod.download;

import android.util.Log;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadError;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadProgress;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadSpeed;
import com.yy.transvod.download.downloadevent.DownloadManagerEventVideoSize;
import com.yy.transvod.transvod.DnsProxy;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.yyplayer.UrlOption;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements IDownloadManager {
    private long mNativeHandle = 0;
    private OnEventListener mListener = null;
    /**
     * Every native call after construction, and every read or write of mListener, goes through
     * this executor, which keeps them ordered and on one thread.
     */
    private ExecutorService singleThreadExecutor  = Executors.newSingleThreadExecutor();
    /**
     * Static because the library load happens once per class; only the static block below clears
     * it.
     */
    private static boolean mLoadLibSuccess = true;

    public DownloadManager(DownloadManagerConfigure configure) {
        // Without the library no native method can be called, so the object stays inert.
        if (mLoadLibSuccess == false) {
            return;
        }

        Log.i("DownloadManager", "TLog.setLevel()");
        TLog.setLevel(3);

        this.nativeClassInit();
        DnsProxy.nativeClassInit();

        String cronetConfig = "";
        // A null CronetConfig is sent to native as an empty string; otherwise its JSON text is
        // sent.
        if (configure.mCronetConfig == null) {
            cronetConfig = "";
        } else {
            cronetConfig = configure.mCronetConfig.toString();
        }

        // Cronet is loaded here, before nativeSetup, and DnsProxy receives the configure object
        // only after setup.
        CronetInitializer.initial(configure.mApplicationContext);
        this.nativeSetup(configure.mGslbAppId,
                configure.mDeviceId,
                configure.mLocalize,
                configure.mCacheDir,
                cronetConfig);

        DnsProxy.setContext(configure);
    }

    @Override
    public void setNetState(final int netState) {
        if (!mLoadLibSuccess) {
            return;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeSetNetState(netState);
            }
        });
    }

    @Override
    public void startDownloadMedia(final String resUrl, UrlOption urlOption) {
        if (!mLoadLibSuccess) {
            return;
        }

        if (resUrl == null) {
            TLog.error(this, "startDownloadMedia url is null");
            return;
        }

        final String downloadUrl = new String(resUrl);
        // The queued task calls the four-argument overload, which queues again, so the native
        // start runs one executor hop later, after any tasks queued in between. The range 0 to -1
        // means from the first byte to the end, since a negative endPos means end of file.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startDownloadMedia(downloadUrl, 0, -1, urlOption);
            }
        });
    }

    @Override
    public void startDownloadMedia(final String resUrl, final long startPos, final long endPos, UrlOption urlOption) {
        if (!mLoadLibSuccess) {
            return;
        }
        if (resUrl == null) {
            TLog.error(this, "startDownloadMedia url is null");
            return;
        }

        if (mLoadLibSuccess == false && urlOption.mProtocol == UrlOption.UrlProto.URL_PROTO_ACCESSTRANS) {
            urlOption.mProtocol = UrlOption.UrlProto.URL_PROTO_QUIC;
        }

        // A null option becomes a default UrlOption, so the task never serializes null.
        if (urlOption == null) {
            urlOption = new UrlOption();
        }

        final String downloadUrl = new String(resUrl);
        final UrlOption fOption = urlOption;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The option is serialized when the task runs, not when it is queued, so changes
                // made to it in between are sent. getBytes uses the platform default charset.
                nativeStartDownloadMedia(downloadUrl, startPos, endPos, fOption.toString().getBytes());
            }
        });
    }

    @Override
    public void stopDownloadMedia(final String resUrl) {
        if (!mLoadLibSuccess) {
            return;
        }

        if (resUrl == null) {
            TLog.error(this, "stopDownloadMedia url is null");
            return;
        }

        final String downloadUrl = new String(resUrl);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeStopDownloadMedia(downloadUrl);
            }
        });
    }

    @Override
    public void removeCache(final String url) {
        if (!mLoadLibSuccess) {
            return;
        }

        if (url == null) {
            TLog.error(this, "removeCache url is null");
            return;
        }
        final String downloadUrl = new String(url);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // false limits removal to this URL; removeAllCache passes an empty URL with true
                // instead.
                nativeRemoveCache(downloadUrl, false);
            }
        });

    }

    @Override
    public void removeAllCache() {
        if (!mLoadLibSuccess) {
            return;
        }

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRemoveCache("", true);
            }
        });
    }

    @Override
    public void release() {
        if (!mLoadLibSuccess) {
            return;
        }

        // nativeRelease runs only after every task queued before it.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRelease();
            }
        });

    }

    @Override
    public void setEventListener(final OnEventListener listener) {
        if (!mLoadLibSuccess) {
            return;
        }

        // The listener is assigned on the executor thread, so events queued before this task still
        // see the old listener, or none, in which case they are dropped.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mListener = listener;
            }
        });

    }

    /**
     * Maps a numeric event code and two generic parameters to an event object, then queues its
     * delivery. Code 1 builds a video size from param1. Code 2 builds a bare event typed 2. Code 3
     * builds an error with param1 as its code. Code 4 builds a speed event from beAsync and both
     * params. Code 5 builds a progress event from both params.
     */
    private void onNativeCallback(final String url, int event, boolean beAsync, long param1, long param2) {
        DownloadManagerEventBase event0 = null;

        switch (event) {
            case 1:// EVENT_VIDEOSIZE
                event0 = new DownloadManagerEventVideoSize(param1);
                break;
            case 2:
                event0 = new DownloadManagerEventBase();
                event0.eventType = 2;
                break;
            case 3:// EVENT_ERROR
                // The cast keeps only the low 32 bits of param1.
                event0 = new DownloadManagerEventDownloadError((int) param1);
                break;
            case 4:// EVENT_SPEED
                event0 = new DownloadManagerEventDownloadSpeed(beAsync, param1, param2);
                break;
            case 5:// EVENT_PROGRESS
                event0 = new DownloadManagerEventDownloadProgress(param1, param2);
                break;

        }

        // Any other code leaves the event null, and the queued task then drops it.
        final DownloadManagerEventBase fEvent = event0;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This check runs on the executor thread, where mListener is also written, so no
                // extra synchronization is needed.
                if (mListener != null && fEvent != null) {
                    mListener.handleEvent(url, fEvent);
                }
            }
        });
    }

    static native void nativeClassInit();
    private native void nativeSetup(String appid, String userid, String platform, String cachePath, String cronetConfigJson);
    private native void nativeSetNetState(int netState);
    private native void nativeStartDownloadMedia(String url, long startPos, long endPos, byte[] optsJson);
    private native void nativeStopDownloadMedia(String url);
    private native void nativeRemoveCache(String url, boolean all);
    private native void nativeRelease();

    static {
        // Runs once at class load, before any constructor.
        try {
            Log.i("DownloadManager","loadLibrary: transvod");
            System.loadLibrary("transvod");
        }
        catch (UnsatisfiedLinkError e) {
            TLog.error("DownloadManager", "LoadLibrary failed, UnsatisfiedLinkError " + e.getMessage());
            mLoadLibSuccess = false;
        }

    }
}
