/*
 * Fetches effect, expression, decal and magic data from a remote effect API as RxJava observables,
 * through a single lazily created instance. Fetches send the shared HTTP parameters, the device
 * model and a comma-separated list of texture formats the device supports, most of them also an
 * app id chosen by environment. The host pair comes from a stored preference, and the texture list
 * is worked out once and cached for the instance's lifetime. Decal results are trimmed to their
 * sticker category before they reach subscribers.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bi.basesdk.LazyHolder;
import com.bi.basesdk.http.BaseApiRepository;
import com.bi.basesdk.http.UriHost;
import com.bi.basesdk.http.UriHostDefaults;
import com.bi.basesdk.http.UriProvider;
import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.http.HttpParamHelper;
import com.bi.minivideo.abtestconfig.AbTestConfigCategories;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import io.reactivex.Observable;


public class EffectDataRepository extends BaseApiRepository<EffectApi> {

    private static LazyHolder<EffectDataRepository> instanceHolder = new LazyHolder<EffectDataRepository>() {
        @Override
        protected EffectDataRepository create() {
            return new EffectDataRepository();
        }
    };

    public static EffectDataRepository getInstance() {
        return instanceHolder.get();
    }

    /**
     * Empty means not yet computed; any non-empty value is returned as is by getSupportedTextures.
     */
    private String cachedTextureSupport = "";

    private EffectDataRepository() {

    }

    private String getCommonParams() {
        return HttpParamHelper.getCommonParams();
    }

    private String getAppId() {
        // Only the product environment gets the product id; every other environment gets the test
        // id.
        return UriProvider.env == Env.Product ? "YOUR_PRODUCT_APP_ID" : "YOUR_TEST_APP_ID";
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private boolean useGovoServer() {
        // The preference defaults to true, so the first host of each pair is used until it is set
        // to false.
        return CommonPref.instance().getBoolean("use_govo_server", true);
    }

    @Override
    protected UriHost getEnvHost() {
        return new UriHost() {
            @Override
            public String getProductHost() {
                return useGovoServer() ? "http://api.example/" : "http://api-alt.example/";
            }

            @Override
            public String getBackupHost() {
                // There is no separate backup host: it is the same as the product host.
                return getProductHost();
            }

            @Override
            public String getTestHost() {
                return useGovoServer() ? "http://api-test.example/" : "http://api-alt-test.example/";
            }

            @Override
            public String getDefaultHost() {
                return UriHostDefaults.getDefaultHost(this);
            }
        };
    }

    @Override
    protected Class<EffectApi> getType() {
        return EffectApi.class;
    }

    private String getSupportedTextures() {
        // Once a non-empty list has been stored it is reused, so later preference or GL changes
        // are not picked up.
        if (!TextUtils.isEmpty(cachedTextureSupport)) {
            return cachedTextureSupport;
        }

        String debugTextures = CommonPref.instance().getString("debug_support_texture");
        // A non-empty debug preference replaces the detected list, but only in debuggable builds,
        // and is cached like a detected value.
        if (BasicConfig.getInstance().isDebuggable() && !TextUtils.isEmpty(debugTextures)) {
            cachedTextureSupport = debugTextures;
            return cachedTextureSupport;
        }
        StringBuilder builder = new StringBuilder("normal");
        builder.append(",rgba4444");
        Context context = BasicConfig.getInstance().getAppContext();
        // Without an app context no GL flags are read and only the two base formats are listed.
        int flag = context == null ? 0 : GlSupportUtils.getGlSupportFlags(context);
        // Flag value 2 adds etc1 and flag value 4 adds etc2: flags 6 give
        // normal,rgba4444,etc1,etc2 and flags 2 give normal,rgba4444,etc1.
        if ((flag & 2) > 0) {
            builder.append(",etc1");
        }
        if ((flag & 4) > 0) {
            builder.append(",etc2");
        }
        cachedTextureSupport = builder.toString();
        return cachedTextureSupport;
    }

    public Observable<EffectDataResult> loadEffects() {
        return api.fetchFilterList(getAppId(), getCommonParams(), 2,
                getDeviceModel(), AbTestConfigCategories.INSTANCE.getFilterCategoryId(), getSupportedTextures());
    }

    public Observable<GameData> loadGameData() {
        return api.fetchExpressionList(getCommonParams(), 2, getDeviceModel(),
                AbTestConfigCategories.INSTANCE.getExpressionCategoryId(), getSupportedTextures());
    }

    public Observable<EffectData> loadDecals() {
        return api.fetchEffectByUrl("http://api.example/decal/common", getAppId(), getCommonParams(), 2,
                getDeviceModel(), 0, getSupportedTextures()).map(EffectDataRepository::keepStickerCategory);
    }

    public Observable<EffectDataResult> loadMagicData(String url, int id) {
        // The cache key is magic_data_ followed by the MD5 of the url, so different urls get
        // different keys; loadFromRemote supplies the network fetch.
        return new CacheableDataLoader<EffectDataResult>(String.format("magic_data_%s", MD5Utils.getMD5String(url)), EffectDataResult.class) {
            @Override
            protected Observable<EffectDataResult> loadFromRemote() {
                MLog.info("EffectDataRepository", "loadFromRemote");
                return api.fetchFilterListByUrl(url, getAppId(),
                        getCommonParams(), 2,
                        getDeviceModel(), id, getSupportedTextures());
            }
        }.load();
    }

    // Keeps only the first "Sticker" category of the decal data.
    static EffectData keepStickerCategory(EffectData effectData) throws Exception {
        EffectData.DataBean sticker = null;
        // Only the first category named exactly Sticker is kept; the list is cleared and refilled
        // in place, so with no match the same object comes back with an empty list.
        for (EffectData.DataBean category : effectData.data) {
            if (category.name.equals("Sticker")) {
                sticker = category;
                break;
            }
        }
        effectData.data.clear();
        if (sticker != null) {
            effectData.data.add(sticker);
        }
        return effectData;
    }

}
