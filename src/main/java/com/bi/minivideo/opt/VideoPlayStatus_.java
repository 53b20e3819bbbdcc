/*
 * Describes the VideoPlayStatus entity to ObjectBox: its names, entity id, cursor factory, id
 * getter and eight properties. The getters return static fields, so one shared set of metadata
 * serves every box and query. The Property constants are what queries filter on, such as resid and
 * modifyTime in the PlayStatus tasks.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class VideoPlayStatus_ implements EntityInfo<VideoPlayStatus> {

    public static final String __DB_NAME = "VideoPlayStatus";

    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "VideoPlayStatus";

    public static final Class<VideoPlayStatus> __ENTITY_CLASS = VideoPlayStatus.class;

    public static final CursorFactory<VideoPlayStatus> __CURSOR_FACTORY = new VideoPlayStatusCursor.Factory();

    @Internal
    static final VideoPlayStatusIdGetter __ID_GETTER = new VideoPlayStatusIdGetter();

    /**
     * __INSTANCE is declared before the Property constants because they take it as their owner
     * during static initialization; declared after them, they would receive null.
     */
    public final static VideoPlayStatus_ __INSTANCE = new VideoPlayStatus_();

    /**
     * The arguments are this info object, the property's position in __ALL_PROPERTIES, its
     * property id, its Java type and its name. For id, the two extra arguments mark it as the
     * primary key and give its database name.
     */
    public static final Property<VideoPlayStatus> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<VideoPlayStatus> resid = new Property<>(__INSTANCE, 1, 2, long.class, "resid");

    /**
     * modifyTime is a String so PlayStatusTimeTask can match it against a date formatted
     * yyyy-MM-dd.
     */
    public static final Property<VideoPlayStatus> modifyTime = new Property<>(__INSTANCE, 2, 3, String.class, "modifyTime");

    public static final Property<VideoPlayStatus> oncePlayTime = new Property<>(__INSTANCE, 3, 4, long.class, "oncePlayTime");

    public static final Property<VideoPlayStatus> totalPlayTime = new Property<>(__INSTANCE, 4, 5, long.class, "totalPlayTime");

    public static final Property<VideoPlayStatus> recommendPlayTime = new Property<>(__INSTANCE, 5, 6, long.class, "recommendPlayTime");

    public static final Property<VideoPlayStatus> totalPlayCount = new Property<>(__INSTANCE, 6, 7, long.class, "totalPlayCount");

    public static final Property<VideoPlayStatus> recommendPlayCount = new Property<>(__INSTANCE, 7, 8, long.class, "recommendPlayCount");

    /**
     * The entries must follow the positions given above, 0 through 7.
     */
    public static final Property<VideoPlayStatus>[] __ALL_PROPERTIES = new Property[]{
            id,
            resid,
            modifyTime,
            oncePlayTime,
            totalPlayTime,
            recommendPlayTime,
            totalPlayCount,
            recommendPlayCount
    };

    public static final Property<VideoPlayStatus> __ID_PROPERTY = id;

    @Override
    public Property<VideoPlayStatus>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VideoPlayStatus> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VideoPlayStatus> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VideoPlayStatus> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VideoPlayStatus> getEntityClass() {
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

    @Internal
    static final class VideoPlayStatusIdGetter implements IdGetter<VideoPlayStatus> {

        /**
         * Reads the public id field directly, with no conversion.
         */
        @Override
        public long getId(VideoPlayStatus object) {
            return object.id;
        }
    }
}
