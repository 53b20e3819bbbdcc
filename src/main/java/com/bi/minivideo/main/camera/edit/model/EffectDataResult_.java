/*
 * Describes EffectDataResult to ObjectBox. It gives the names and numeric entity id, the id and
 * key properties, the id getter, the cursor factory, and the dataStorage relation to
 * EffectCategory. EffectDataResultCursor reads the key property id from here, and
 * EffectDataResult's ToMany field is bound to the relation defined here.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Meta data for entity "EffectDataResult".
 */
public final class EffectDataResult_ implements EntityInfo<EffectDataResult> {

    public static final String __DB_NAME = "EffectDataResult";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "EffectDataResult";

    public static final Class<EffectDataResult> __ENTITY_CLASS = EffectDataResult.class;

    /**
     * Declaration order matters: __INSTANCE has to exist before the Property and RelationInfo
     * fields below, which take it as their entity.
     */
    public static final CursorFactory<EffectDataResult> __CURSOR_FACTORY = new EffectDataResultCursor.EffectDataResultCursorFactory();
    @Internal
    static final EffectDataResultIdGetter __ID_GETTER = new EffectDataResultIdGetter();

    public final static EffectDataResult_ __INSTANCE = new EffectDataResult_();

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the property id.
     * The true flag marks id as the id property.
     */
    public final static Property<EffectDataResult> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Its property id is what EffectDataResultCursor passes when a non-null key is stored.
     */
    public final static Property<EffectDataResult> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");

    /**
     * The order must follow the positions given to each property: id at 0, key at 1.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EffectDataResult>[] __ALL_PROPERTIES = new Property[] {
        id,
        key
    };

    public final static Property<EffectDataResult> __ID_PROPERTY = id;

    /**
     * Relation to EffectCategory read through the entity's dataStorage list. Its relation id is 2,
     * while EffectCategory_ uses 1.
     */
    public final static RelationInfo<EffectDataResult, EffectCategory> dataStorage =
            new RelationInfo<>(__INSTANCE, EffectCategory_.__INSTANCE, new ToManyGetter<EffectDataResult>() {        @Override
        public List<EffectCategory> getToMany(EffectDataResult entity) {
          return entity.dataStorage;
        }
    }, 2);

    @Override
    public Property<EffectDataResult>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectDataResult> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectDataResult> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectDataResult> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EffectDataResult> getEntityClass() {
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
     * Returns the id field that EffectDataResultCursor.put assigns.
     */
    @Internal
    static final class EffectDataResultIdGetter implements IdGetter<EffectDataResult> {
        @Override
        public long getId(EffectDataResult object) {
            return object.id;
        }
    }
}
