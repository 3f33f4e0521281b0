/*
 * Describes entity VideoRecord to ObjectBox as static constants: its names, entity id, property
 * list, id property, id getter and cursor factory. The EntityInfo methods of one shared instance
 * return these constants. MyObjectBox registers __INSTANCE, and VideoRecordCursor reads its
 * property ids and id getter from here.
 */
package com.dalveren.hxhapp.bean.objbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "VideoRecord".
 */
public final class VideoRecord_ implements EntityInfo<VideoRecord> {
    public final static  String __DB_NAME = "VideoRecord";

    public final static  int __ENTITY_ID = 1;

    public final static  String __ENTITY_NAME = "VideoRecord";

    public final static  Class<VideoRecord> __ENTITY_CLASS = VideoRecord.class;

    public final static  CursorFactory<VideoRecord> __CURSOR_FACTORY = new VideoRecordCursor.Factory();
    @SuppressWarnings("unused")
    public final static  VideoRecordIdGetter __ID_GETTER = new VideoRecordIdGetter();

    /**
     * Declared before the Property fields, which pass __INSTANCE to their constructors. Static
     * fields initialize in order, so moving this line below them would hand them null.
     */
    public final static  VideoRecord_ __INSTANCE = new VideoRecord_();

    /**
     * The first number is the position in __ALL_PROPERTIES. The second is the model property id,
     * which must match MyObjectBox.
     */
    public static final Property<VideoRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static  Property<VideoRecord> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public final static  Property<VideoRecord> videoId = new Property<>(__INSTANCE, 2, 3, String.class, "videoId");

    public final static  Property<VideoRecord> videoUrl = new Property<>(__INSTANCE, 3, 4, String.class, "videoUrl");

    /**
     * Position 4 but model id 6. Positions follow __ALL_PROPERTIES, while ids follow MyObjectBox,
     * where isComplete holds id 6 and progress holds 5.
     */
    public final static  Property<VideoRecord> isComplete = new Property<>(__INSTANCE, 4, 6, boolean.class, "isComplete");

    public final static  Property<VideoRecord> progress = new Property<>(__INSTANCE, 5, 5, long.class, "progress");

    public final static  Property<VideoRecord>[] __ALL_PROPERTIES = new Property[]{
        id,
        userId,
        videoId,
        videoUrl,
        isComplete,
        progress
    };

    public final static  Property<VideoRecord> __ID_PROPERTY = id;

    @Override
    public  Property<VideoRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public  Property<VideoRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public  CursorFactory<VideoRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public  IdGetter<VideoRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public  String getDbName() {
        return __DB_NAME;
    }

    @Override
    public  int getEntityId() {
        // Literal 1, the same value as __ENTITY_ID and as the entity id in MyObjectBox.
        return 1;
    }

    @Override
    public  String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public  Class<VideoRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @SuppressWarnings("unchecked")
    public static final class VideoRecordIdGetter implements IdGetter<VideoRecord> {

        @Override
        public long getId( VideoRecord object) {
            return object.getId();
        }
    }

}
