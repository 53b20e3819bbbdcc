package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.HttpResult;
import com.bi.basesdk.data.CacheEntity;
import com.bi.basesdk.data.DataCenter;
import com.yy.mobile.util.log.MLog;

public abstract class CachedFetchTask<R extends HttpResult> extends CachedHttpRequest<R> {
    private String cacheKey;
    private Class<R> resultClass;

    /**
     * 构造函数
     *
     * @param cacheKey    本地缓存使用的key
     * @param resultClass 返回结果
     */
    public CachedFetchTask(String cacheKey, Class<R> resultClass) {
        this.cacheKey = cacheKey;
        this.resultClass = resultClass;
    }


    /**
     * Only results that implement CacheEntity are saved; all others are silently skipped.
     */
    @Override
    protected void cacheResult(R result) {
        if (result instanceof CacheEntity) {
            MLog.info("FetchCachedData", "Save To Cache %s", cacheKey);
            CacheEntity cachedData = (CacheEntity) result;
            // The key is set before beforeSave, so the hook sees the final key.
            cachedData.setCacheKey(cacheKey);
            cachedData.beforeSave();
            DataCenter.getInstance().put(cachedData, true);
        }
    }

    /**
     * 读本地缓存内容，若想定制缓存内容请覆盖
     *
     * @return 本地缓存数据，如果不存在，返回null
     */
    @Override
    protected R loadCache() {
        // A result class that isn't CacheEntity always misses the cache and returns null.
        if (CacheEntity.class.isAssignableFrom(resultClass)) {
            CacheEntity ret = (CacheEntity) DataCenter.getInstance().get(cacheKey, (Class) resultClass, true);
            if (ret != null) {
                MLog.info("FetchCachedData", "Restore To Cache %s", cacheKey);
                // afterRestore runs before the object is handed back, undoing whatever beforeSave
                // prepared.
                ret.afterRestore();
                return (R) ret;
            }
        }

        MLog.info("FetchCachedData", "Failed to Restore Cache %s", cacheKey);
        return null;
    }
}
