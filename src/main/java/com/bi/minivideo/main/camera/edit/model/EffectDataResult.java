/*
 * Caches the category list from an HTTP result as one ObjectBox entity. The inherited data list is
 * mirrored into the dataStorage relation, and beforeSave and afterRestore pass down to every
 * category so that their items are copied in and out too. The cache key is kept in the stored key
 * field.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.baseapi.music.service.HttpResult;
import com.bi.basesdk.data.Cacheable;
import com.bi.basesdk.data.CacheEntity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class EffectDataResult extends HttpResult<List<EffectCategory>> implements Cacheable, CacheEntity {

    @Id
    public long id;

    public ToMany<EffectCategory> dataStorage = new ToMany<>(this, EffectDataResult_.dataStorage);

    /**
     * Set only through setCacheKey and persisted by EffectDataResultCursor through getKey.
     */
    private String key;

    public String getKey() {
        return key;
    }

    transient BoxStore __boxStore;

    @Override
    public void afterRestore() {
        // After refilling data from storage, each category's own afterRestore runs so that its
        // icons list is filled as well.
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
        data.addAll(dataStorage);
        for (EffectCategory category : data) {
            category.afterRestore();
        }
    }

    @Override
    public void beforeSave() {
        // data must be non-null here. Each category's beforeSave is called too, so its
        // iconsStorage matches its icons before the store writes it.
        dataStorage.clear();
        dataStorage.addAll(data);

        for (EffectCategory category : data) {
            category.beforeSave();
        }
    }

    @Override
    public String getCacheKey() {
        return key;
    }

    @Override
    public void setCacheKey(String key) {
        this.key = key;
    }
}
