/*
 * Describes EffectCategory to ObjectBox. It gives the entity's names and numeric id, the five
 * stored properties in order, which property is the id, how the id is read, which cursor factory
 * to use, and the iconsStorage relation to EffectItem. EffectCategoryCursor reads the property ids
 * from here, and EffectCategory binds its ToMany field to the relation defined here.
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
 * Meta data for entity "EffectCategory".
 */
public final class EffectCategory_ implements EntityInfo<EffectCategory> {

    public static final String __DB_NAME = "EffectCategory";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "EffectCategory";

    public static final Class<EffectCategory> __ENTITY_CLASS = EffectCategory.class;

    /**
     * The factory and id getter are created before __INSTANCE, and __INSTANCE before the
     * properties. Java runs static initialisers in textual order, so any Property declared above
     * __INSTANCE would receive null as its entity.
     */
    public static final CursorFactory<EffectCategory> __CURSOR_FACTORY = new EffectCategoryCursor.EffectCategoryCursorFactory();
    @Internal
    static final EffectCategoryIdGetter __ID_GETTER = new EffectCategoryIdGetter();

    public final static EffectCategory_ __INSTANCE = new EffectCategory_();

    /**
     * The second argument is the position in __ALL_PROPERTIES, and the third is the property id
     * that EffectCategoryCursor reads through .id. The true flag marks this as the id property.
     */
    public final static Property<EffectCategory> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");

    public final static Property<EffectCategory> groupExpandJson = new Property<>(__INSTANCE, 1, 2, String.class, "groupExpandJson");

    public final static Property<EffectCategory> selectedThumb = new Property<>(__INSTANCE, 2, 3, String.class, "selectedThumb");

    public final static Property<EffectCategory> id = new Property<>(__INSTANCE, 3, 4, int.class, "id");

    public final static Property<EffectCategory> name = new Property<>(__INSTANCE, 4, 5, String.class, "name");

    /**
     * Positions in this array must match the second constructor argument of each property, from
     * entityId at 0 to name at 4.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EffectCategory>[] __ALL_PROPERTIES = new Property[] {
        entityId,
        groupExpandJson,
        selectedThumb,
        id,
        name
    };

    public final static Property<EffectCategory> __ID_PROPERTY = entityId;

    /**
     * Links a category to its items through the entity's own iconsStorage list. The last argument
     * is this relation's id, while EffectDataResult_ uses 2 for its relation.
     */
    public final static RelationInfo<EffectCategory, EffectItem> iconsStorage =
            new RelationInfo<>(__INSTANCE, EffectItem_.__INSTANCE, new ToManyGetter<EffectCategory>() {        @Override
        public List<EffectItem> getToMany(EffectCategory entity) {
          return entity.iconsStorage;
        }
    }, 1);

    @Override
    public Property<EffectCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EffectCategory> getEntityClass() {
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
     * Reads entityId, which EffectCategoryCursor.getId returns and put overwrites with the
     * assigned id.
     */
    @Internal
    static final class EffectCategoryIdGetter implements IdGetter<EffectCategory> {
        @Override
        public long getId(EffectCategory object) {
            return object.entityId;
        }
    }
}
