/*
 * Describes EffectItem to ObjectBox. It gives the names and numeric entity id, the eleven stored
 * properties in order, the id property, the id getter and the cursor factory. EffectItemCursor
 * reads the property ids from here. Items are linked only from EffectCategory_.iconsStorage, so no
 * relation is declared here.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta data for entity "EffectItem".
 */
public final class EffectItem_ implements EntityInfo<EffectItem> {

    public static final String __DB_NAME = "EffectItem";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "EffectItem";

    public static final Class<EffectItem> __ENTITY_CLASS = EffectItem.class;

    public static final CursorFactory<EffectItem> __CURSOR_FACTORY = new EffectItemCursor.EffectItemCursorFactory();
    /**
     * Created before __INSTANCE, which is created before the Property fields that take __INSTANCE
     * as their entity. Static fields are initialised in textual order.
     */
    @Internal
    static final EffectItemIdGetter __ID_GETTER = new EffectItemIdGetter();

    public final static EffectItem_ __INSTANCE = new EffectItem_();

    /**
     * The second argument is the position in __ALL_PROPERTIES, and the third is the property id
     * used by EffectItemCursor. The true flag marks the id property.
     */
    public final static Property<EffectItem> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public final static Property<EffectItem> id = new Property<>(__INSTANCE, 1, 2, int.class, "id");

    public final static Property<EffectItem> operationType = new Property<>(__INSTANCE, 2, 3, String.class, "operationType");

    public final static Property<EffectItem> extend = new Property<>(__INSTANCE, 3, 4, String.class, "extend");

    public final static Property<EffectItem> name = new Property<>(__INSTANCE, 4, 5, String.class, "name");

    public final static Property<EffectItem> md5 = new Property<>(__INSTANCE, 5, 6, String.class, "md5");

    public final static Property<EffectItem> thumb = new Property<>(__INSTANCE, 6, 7, String.class, "thumb");

    public final static Property<EffectItem> tip = new Property<>(__INSTANCE, 7, 8, String.class, "tip");

    public final static Property<EffectItem> url = new Property<>(__INSTANCE, 8, 9, String.class, "url");

    public final static Property<EffectItem> dynamicThumb = new Property<>(__INSTANCE, 9, 10, String.class, "dynamicThumb");

    public final static Property<EffectItem> expandJson = new Property<>(__INSTANCE, 10, 11, String.class, "expandJson");

    /**
     * Positions here must match each property's second constructor argument, from entityId at 0 to
     * expandJson at 10.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EffectItem>[] __ALL_PROPERTIES = new Property[] {
        entityId,
        id,
        operationType,
        extend,
        name,
        md5,
        thumb,
        tip,
        url,
        dynamicThumb,
        expandJson
    };

    public final static Property<EffectItem> __ID_PROPERTY = entityId;

    @Override
    public Property<EffectItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EffectItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns entityId, which EffectItemCursor.put overwrites with the assigned id.
     */
    @Internal
    static final class EffectItemIdGetter implements IdGetter<EffectItem> {
        @Override
        public long getId(EffectItem object) {
            return object.entityId;
        }
    }
}
