/*
 * Describes the RecoverEffectSession entity to ObjectBox: its names, entity id 5, cursor factory,
 * id getter and one Property per stored field. These are kept in static finals that the EntityInfo
 * getters return unchanged. RecoverEffectSessionCursor reads its property ids here, and queries
 * can reference the Property objects. Java runs the static initializers in order, so __INSTANCE is
 * built before the properties that take it, and __ID_PROPERTY is set in a static block after id
 * exists.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RecoverEffectSession". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecoverEffectSession_ implements EntityInfo<RecoverEffectSession> {

    public final static String __ENTITY_NAME = "RecoverEffectSession";
    /**
     * Distinct from EntranceItem's 4; each entity in the model has its own id.
     */
    public final static int __ENTITY_ID = 5;
    public final static Class<RecoverEffectSession> __ENTITY_CLASS = RecoverEffectSession.class;
    public final static String __DB_NAME = "RecoverEffectSession";
    /**
     * Factory instance handed out by getCursorFactory; each createCursor call wraps a native
     * cursor handle for one transaction.
     */
    public final static CursorFactory<RecoverEffectSession> __CURSOR_FACTORY = new RecoverEffectSessionCursor.Factory();
    @Internal
    final static RecoverEffectSessionIdGetter __ID_GETTER = new RecoverEffectSessionIdGetter();
    public final static RecoverEffectSession_ __INSTANCE = new RecoverEffectSession_();

    /**
     * Each Property gets the owning info, an ordinal counted from 0, a property id counted from 1,
     * and the Java type and name; id, with ordinal 0 and property id 1, is the only one marked as
     * the id and keeps the name id in the database.
     */
    public final static Property<RecoverEffectSession> id = new Property<RecoverEffectSession>(__INSTANCE, 0, 1, long.class, "id",true,"id");
    public final static Property<RecoverEffectSession> mEffectSessionId = new Property<RecoverEffectSession>(__INSTANCE, 1, 2, int.class, "mEffectSessionId");
    public final static Property<RecoverEffectSession> mEffectApplyId = new Property<RecoverEffectSession>(__INSTANCE, 2, 3, int.class, "mEffectApplyId");
    public final static Property<RecoverEffectSession> mAudioPlayId = new Property<RecoverEffectSession>(__INSTANCE, 3, 4, int.class, "mAudioPlayId");
    public final static Property<RecoverEffectSession> mParamId = new Property<RecoverEffectSession>(__INSTANCE, 4, 5, int.class, "mParamId");
    public final static Property<RecoverEffectSession> mStartPoint = new Property<RecoverEffectSession>(__INSTANCE, 5, 6, int.class, "mStartPoint");
    public final static Property<RecoverEffectSession> mEndPoint = new Property<RecoverEffectSession>(__INSTANCE, 6, 7, int.class, "mEndPoint");
    public final static Property<RecoverEffectSession> mEffectType = new Property<RecoverEffectSession>(__INSTANCE, 7, 8, int.class, "mEffectType");
    public final static Property<RecoverEffectSession> mIconId = new Property<RecoverEffectSession>(__INSTANCE, 8, 9, int.class, "mIconId");
    /**
     * The three String properties, signIconPath, exclusiveTag and resultJson, have ids 10, 12 and
     * 14, and the cursor pairs them with id 0 when they are null.
     */
    public final static Property<RecoverEffectSession> signIconPath = new Property<RecoverEffectSession>(__INSTANCE, 9, 10, String.class, "signIconPath");
    public final static Property<RecoverEffectSession> signColor = new Property<RecoverEffectSession>(__INSTANCE, 10, 11, int.class, "signColor");
    public final static Property<RecoverEffectSession> exclusiveTag = new Property<RecoverEffectSession>(__INSTANCE, 11, 12, String.class, "exclusiveTag");
    public final static Property<RecoverEffectSession> mEffectInfoId = new Property<RecoverEffectSession>(__INSTANCE, 12, 13, int.class, "mEffectInfoId");
    public final static Property<RecoverEffectSession> resultJson = new Property<RecoverEffectSession>(__INSTANCE, 13, 14, String.class, "resultJson");

    /**
     * Ordered by ordinal, from 0 for id through 13 for resultJson, giving 14 entries.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecoverEffectSession>[] __ALL_PROPERTIES = new Property[] {
            id,
            mEffectSessionId,
            mEffectApplyId,
            mAudioPlayId,
            mParamId,
            mStartPoint,
            mEndPoint,
            mEffectType,
            mIconId,
            signIconPath,
            signColor,
            exclusiveTag,
            mEffectInfoId,
            resultJson
    };

    public final static Property<RecoverEffectSession> __ID_PROPERTY;

    @Internal
    static final class RecoverEffectSessionIdGetter implements IdGetter<RecoverEffectSession> {
        @Override
        public long getId(RecoverEffectSession object) {
            return object.id;
        }
    }

    static {
        // Runs after id's initializer, so once the class is loaded getIdProperty never returns
        // null.
        __ID_PROPERTY = id;
    }


    @Override
    public Class<RecoverEffectSession> getEntityClass() {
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
    public CursorFactory<RecoverEffectSession> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<RecoverEffectSession> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<RecoverEffectSession>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecoverEffectSession> getIdProperty() {
        return __ID_PROPERTY;
    }

}
