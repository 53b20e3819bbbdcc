/*
 * Describes the LocalVideo entity to ObjectBox. It names the stored type, lists its 22 columns as
 * Property constants and links three to-one relations to RecordPrivate, EditPrivate and
 * ExposePrivate. Queries use the Property and RelationInfo constants to name columns and links.
 * The EntityInfo getters at the bottom return the same static objects, so all callers share one
 * instance of each. The static fields depend on one another, and Java initializes them in the
 * order written, which the layout below relies on.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;

/**
 * Properties for entity "LocalVideo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LocalVideo_ implements EntityInfo<LocalVideo> {

    /**
     * getDbName() returns this value, and getEntityName() returns the equal __ENTITY_NAME, so the
     * two stay the same only while both strings match.
     */
    public final static String __DB_NAME = "LocalVideo";

    public final static int __ENTITY_ID = 9;

    public final static String __ENTITY_NAME = "LocalVideo";

    public final static Class<LocalVideo> __ENTITY_CLASS = LocalVideo.class;

    /**
     * The store uses this factory to create the LocalVideoCursor objects that read and write
     * LocalVideo rows.
     */
    public final static CursorFactory<LocalVideo> __CURSOR_FACTORY = new LocalVideoCursor.LocalVideoCursorFactory();

    /**
     * __ID_GETTER is a single shared instance that getIdGetter() hands out on every call.
     */
    @Internal
    final static LocalVideoIdGetter __ID_GETTER = new LocalVideoIdGetter();

    /**
     * This must be created before the Property and RelationInfo fields below, because each passes
     * __INSTANCE to its constructor. Static fields are initialized in textual order, so moving
     * this line lower would give them null.
     */
    public final static LocalVideo_ __INSTANCE = new LocalVideo_();

    /**
     * The two numbers after __INSTANCE are the position in __ALL_PROPERTIES (0 here) and the
     * property id, which runs one higher (1). The trailing true and "id" mark this as the id
     * column with the database name "id".
     */
    public final static Property<LocalVideo> id = new Property<LocalVideo>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<LocalVideo> videoLocalDraftId = new Property<LocalVideo>(__INSTANCE, 1, 2, long.class, "videoLocalDraftId");

    public final static Property<LocalVideo> version = new Property<LocalVideo>(__INSTANCE, 2, 3, String.class, "version");

    public final static Property<LocalVideo> resId = new Property<LocalVideo>(__INSTANCE, 3, 4, long.class, "resId");

    public final static Property<LocalVideo> stage = new Property<LocalVideo>(__INSTANCE, 4, 5, int.class, "stage");

    public final static Property<LocalVideo> status = new Property<LocalVideo>(__INSTANCE, 5, 6, int.class, "status");

    public final static Property<LocalVideo> ref = new Property<LocalVideo>(__INSTANCE, 6, 7, int.class, "ref");

    public final static Property<LocalVideo> from = new Property<LocalVideo>(__INSTANCE, 7, 8, int.class, "from");

    public final static Property<LocalVideo> timestamp = new Property<LocalVideo>(__INSTANCE, 8, 9, long.class, "timestamp");

    public final static Property<LocalVideo> modify = new Property<LocalVideo>(__INSTANCE, 9, 10, long.class, "modify");

    public final static Property<LocalVideo> draftDir = new Property<LocalVideo>(__INSTANCE, 10, 11, String.class, "draftDir");

    public final static Property<LocalVideo> owner = new Property<LocalVideo>(__INSTANCE, 11, 12, String.class, "owner");

    public final static Property<LocalVideo> uploadWay = new Property<LocalVideo>(__INSTANCE, 12, 13, int.class, "uploadWay");

    public final static Property<LocalVideo> templateId = new Property<LocalVideo>(__INSTANCE, 13, 14, String.class, "templateId");

    public final static Property<LocalVideo> materialInfo = new Property<LocalVideo>(__INSTANCE, 14, 15, String.class, "materialInfo");

    public final static Property<LocalVideo> needSaveLocal = new Property<LocalVideo>(__INSTANCE, 15, 16, boolean.class, "needSaveLocal");

    public final static Property<LocalVideo> autoSharePlatform = new Property<LocalVideo>(__INSTANCE, 16, 17, int.class, "autoSharePlatform");

    public final static Property<LocalVideo> locationLongitude = new Property<LocalVideo>(__INSTANCE, 17, 18, String.class, "locationLongitude");

    public final static Property<LocalVideo> locationLatitude = new Property<LocalVideo>(__INSTANCE, 18, 19, String.class, "locationLatitude");

    /**
     * recordId, editId and exposeId hold the target ids that the record, edit and expose relations
     * below point through. Each carries an extra true flag that none of the plain columns have.
     */
    public final static Property<LocalVideo> recordId = new Property<LocalVideo>(__INSTANCE, 19, 20, long.class, "recordId", true);

    public final static Property<LocalVideo> editId = new Property<LocalVideo>(__INSTANCE, 20, 21, long.class, "editId", true);

    public final static Property<LocalVideo> exposeId = new Property<LocalVideo>(__INSTANCE, 21, 22, long.class, "exposeId", true);

    /**
     * The entries follow the ordinals, so __ALL_PROPERTIES[n] has ordinal n; for example, index 21
     * is exposeId. The array is declared after every property, so none of its elements is null.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LocalVideo>[] __ALL_PROPERTIES = new Property[]{
            id,
            videoLocalDraftId,
            version,
            resId,
            stage,
            status,
            ref,
            from,
            timestamp,
            modify,
            draftDir,
            owner,
            uploadWay,
            templateId,
            materialInfo,
            needSaveLocal,
            autoSharePlatform,
            locationLongitude,
            locationLatitude,
            recordId,
            editId,
            exposeId
    };

    /**
     * getIdProperty() returns this alias of id, so it must stay below the id declaration.
     */
    public final static Property<LocalVideo> __ID_PROPERTY = id;

    /**
     * This links a LocalVideo to one RecordPrivate through recordId. The anonymous getter returns
     * the entity's record field, so the relation code works on that ToOne directly.
     */
    public final static RelationInfo<LocalVideo, RecordPrivate> record = new RelationInfo<LocalVideo, RecordPrivate>(__INSTANCE,
            RecordPrivate_.__INSTANCE, recordId, new io.objectbox.internal.ToOneGetter<LocalVideo>() {
        @Override
        public io.objectbox.relation.ToOne<RecordPrivate> getToOne(LocalVideo entity) {
            return entity.record;
        }
    });

    /**
     * This uses the same pattern as record, pairing editId with the entity's edit field.
     */
    public final static RelationInfo<LocalVideo, EditPrivate> edit = new RelationInfo<LocalVideo, EditPrivate>(__INSTANCE,
            EditPrivate_.__INSTANCE, editId, new io.objectbox.internal.ToOneGetter<LocalVideo>() {
        @Override
        public io.objectbox.relation.ToOne<EditPrivate> getToOne(LocalVideo entity) {
            return entity.edit;
        }
    });

    /**
     * This uses the same pattern as record, pairing exposeId with the entity's expose field.
     */
    public final static RelationInfo<LocalVideo, ExposePrivate> expose = new RelationInfo<LocalVideo, ExposePrivate>(__INSTANCE,
            ExposePrivate_.__INSTANCE, exposeId, new io.objectbox.internal.ToOneGetter<LocalVideo>() {
        @Override
        public io.objectbox.relation.ToOne<ExposePrivate> getToOne(LocalVideo entity) {
            return entity.expose;
        }
    });

    /**
     * The id is read straight from the object's id field, without any lookup.
     */
    @Internal
    static final class LocalVideoIdGetter implements IdGetter<LocalVideo> {
        @Override
        public long getId(LocalVideo object) {
            return object.id;
        }
    }

    /**
     * The getter returns the shared static array itself, not a copy, so callers must not write
     * into it.
     */
    @Override
    public Property<LocalVideo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<LocalVideo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<LocalVideo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<LocalVideo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<LocalVideo> getEntityClass() {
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
}
