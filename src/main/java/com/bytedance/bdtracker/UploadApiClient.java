/*
 * Client for two upload endpoints, held as a single lazily created instance: fetching upload
 * parameters and publishing a video's info. Callers go through getInstance(), call
 * queryUploadParams() before an upload and publishVideoInfo(params) after it. Both return the
 * interface's Observables unchanged. The base class supplies api, typed by the generic parameter.
 * getType() names that same interface and getEnvHost() gives the hosts, so these three must stay
 * in step.
 */
package com.bytedance.bdtracker;

import com.bi.basesdk.LazyHolder;
import com.bi.basesdk.http.BaseApiRepository;
import com.bi.basesdk.http.UriHost;
import com.bi.basesdk.http.UriHostDefaults;
import com.bi.minivideo.upload.data.OssInfoBean;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;
import com.duowan.bi.R;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import tv.athena.util.RuntimeInfo;

/**
 * The video upload server: the OSS upload parameters (credentials, bucket and the object names of
 * a video's cover and file) and the publishing of an uploaded video's info. Its hosts are the app's
 * API host settings, as for the app's other upload endpoints (see OssTokenApi), whose paths these
 * follow.
 */
public class UploadApiClient extends BaseApiRepository<UploadApiClient.UploadApi> {

    /** Upload parameters for a cover and a video file. */
    private static final int FILE_COUNT = 2;
    /**
     * The type sent when the caller names none, through queryUploadParams().
     */
    private static final int DEFAULT_TYPE = 1;

    /**
     * create() is what LazyHolder calls to build the instance. The private constructor leaves
     * getInstance() as the only way to obtain one.
     */
    private static final LazyHolder<UploadApiClient> INSTANCE = new LazyHolder<UploadApiClient>() {
        @Override
        protected UploadApiClient create() {
            return new UploadApiClient();
        }
    };

    /**
     * Paths are relative to the host chosen from getEnvHost(). uid and sign are filled from
     * AppContextHolder, and count is always FILE_COUNT.
     */
    public interface UploadApi {
        @GET("lanvibex-video/upload/oss/sts")
        Observable<OssInfoBean.DataBean> queryUploadParams(@Query("uid") long uid, @Query("sign") String sign,
                                                           @Query("count") int count, @Query("type") int type);

        @POST("lanvibex-video/video/publish")
        Observable<VideoInfoUploadRespBean.DataBean> publishVideoInfo(@Body PublishVideoParams params);
    }

    public static UploadApiClient getInstance() {
        return INSTANCE.get();
    }

    private UploadApiClient() {
    }

    public Observable<OssInfoBean.DataBean> queryUploadParams() {
        return queryUploadParams(DEFAULT_TYPE);
    }

    /** Upload parameters of the given publish type. */
    public Observable<OssInfoBean.DataBean> queryUploadParams(int type) {
        // uid and sign are read on every call, so a request made after the user changes carries
        // the new values. count is always 2: one set of parameters for the cover and one for the
        // video.
        return api.queryUploadParams(AppContextHolder.getUid(), AppContextHolder.getSign(), FILE_COUNT, type);
    }

    public Observable<VideoInfoUploadRespBean.DataBean> publishVideoInfo(PublishVideoParams params) {
        // The params object is sent as the request body exactly as given. No field is checked
        // here.
        return api.publishVideoInfo(params);
    }

    @Override
    protected UriHost getEnvHost() {
        // A new UriHost is built on each call. Its getters read string resources from the app
        // context when they are called, so RuntimeInfo must already hold that context.
        return new UriHost() {
            @Override
            public String getProductHost() {
                return RuntimeInfo.getSAppContext().getString(R.string.http_master_url);
            }

            @Override
            public String getBackupHost() {
                // There is no separate backup host: falling back lands on the production host
                // again.
                return getProductHost();
            }

            @Override
            public String getTestHost() {
                return RuntimeInfo.getSAppContext().getString(R.string.http_master_test_url);
            }

            @Override
            public String getDefaultHost() {
                // The choice between production and test is left to UriHostDefaults, which
                // receives this object.
                return UriHostDefaults.getDefaultHost(this);
            }
        };
    }

    @Override
    protected Class<UploadApi> getType() {
        return UploadApi.class;
    }
}
