/*
 * Describes the EntranceItem entity to ObjectBox: its names, entity id, cursor factory, id getter
 * and one Property per stored field. These are held in static finals, and the EntityInfo getters
 * return them unchanged. EntranceItemCursor reads its property ids from here, and queries can
 * reference the Property objects. Static fields are set in declaration order, so __INSTANCE exists
 * before the properties built with it, and __ID_PROPERTY is filled in only after entityId is
 * created.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EntranceItem". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EntranceItem_ implements EntityInfo<EntranceItem> {

    public final static String __ENTITY_NAME = "EntranceItem";
    public final static int __ENTITY_ID = 4;
    public final static Class<EntranceItem> __ENTITY_CLASS = EntranceItem.class;
    public final static String __DB_NAME = "EntranceItem";
    public final static CursorFactory<EntranceItem> __CURSOR_FACTORY = new EntranceItemCursor.Factory();
    @Internal
    final static EntranceItemIdGetter __ID_GETTER = new EntranceItemIdGetter();
    public final static EntranceItem_ __INSTANCE = new EntranceItem_();

    /**
     * Property arguments are the owning info, the ordinal, the property id, and the Java type and
     * name; entityId, with ordinal 0 and id 1, is flagged as the id property and is stored under
     * the same name.
     */
    public final static Property<EntranceItem> entityId = new Property<EntranceItem>(__INSTANCE, 0, 1, long.class, "entityId",true,"entityId");
    public final static Property<EntranceItem> resId = new Property<EntranceItem>(__INSTANCE, 1, 2, int.class, "resId");
    public final static Property<EntranceItem> selresId = new Property<EntranceItem>(__INSTANCE, 2, 3, int.class, "selresId");
    public final static Property<EntranceItem> id = new Property<EntranceItem>(__INSTANCE, 3, 4, int.class, "id");
    public final static Property<EntranceItem> uedUrl = new Property<EntranceItem>(__INSTANCE, 4, 5, String.class, "uedUrl");
    public final static Property<EntranceItem> title = new Property<EntranceItem>(__INSTANCE, 5, 6, String.class, "title");
    public final static Property<EntranceItem> iconUrl = new Property<EntranceItem>(__INSTANCE, 6, 7, String.class, "iconUrl");
    public final static Property<EntranceItem> selicon = new Property<EntranceItem>(__INSTANCE, 7, 8, String.class, "selicon");
    public final static Property<EntranceItem> order = new Property<EntranceItem>(__INSTANCE, 8, 9, int.class, "order");
    public final static Property<EntranceItem> type = new Property<EntranceItem>(__INSTANCE, 9, 10, int.class, "type");

    /**
     * Listed in ordinal order, from 0 for entityId through 9 for type.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EntranceItem>[] __ALL_PROPERTIES = new Property[] {
            entityId,
            resId,
            selresId,
            id,
            uedUrl,
            title,
            iconUrl,
            selicon,
            order,
            type
    };

    public final static Property<EntranceItem> __ID_PROPERTY;

    /**
     * Reads the long entityId key that EntranceItemCursor returns from getId.
     */
    @Internal
    static final class EntranceItemIdGetter implements IdGetter<EntranceItem> {
        @Override
        public long getId(EntranceItem object) {
            return object.entityId;
        }
    }

    static {
        // Assigned in a static block that runs after entityId's initializer, so once the class is
        // loaded getIdProperty never returns null.
        __ID_PROPERTY = entityId;
    }


    @Override
    public Class<EntranceItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<EntranceItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<EntranceItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<EntranceItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EntranceItem> getIdProperty() {
        return __ID_PROPERTY;
    }

}
