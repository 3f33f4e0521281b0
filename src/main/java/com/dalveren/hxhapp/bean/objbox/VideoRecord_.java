package com.dalveren.hxhapp.bean.objbox;

import d.a.d_2;
import d.a.i;
import d.a.k.a_2;
import d.a.k.b_2;

/**
 * Properties for entity "VideoRecord".
 */
public final class VideoRecord_ implements d_2<VideoRecord> {
    public final static  String __DB_NAME = "VideoRecord";

    public final static  int __ENTITY_ID = 1;

    public final static  String __ENTITY_NAME = "VideoRecord";

    public final static  Class<VideoRecord> __ENTITY_CLASS = VideoRecord.class;

    public final static  a_2<VideoRecord> __CURSOR_FACTORY = new VideoRecordCursor.Factory();
    @SuppressWarnings("unused")
    public final static  VideoRecordIdGetter __ID_GETTER = new VideoRecordIdGetter();

    /**
     * Must stay declared above the property fields, because they pass __INSTANCE to their
     * constructors. Static fields initialise in order, so a later declaration would hand them
     * null.
     */
    public final static  VideoRecord_ __INSTANCE = new VideoRecord_();

    /**
     * The second argument follows the order in __ALL_PROPERTIES, 0 to 5. The third matches the id
     * set in MyObjectBox, which for isComplete is 6 and for progress is 5.
     */
    public static final i<VideoRecord> id = new i<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static  i<VideoRecord> userId = new i<>(__INSTANCE, 1, 2, String.class, "userId");

    public final static  i<VideoRecord> videoId = new i<>(__INSTANCE, 2, 3, String.class, "videoId");

    public final static  i<VideoRecord> videoUrl = new i<>(__INSTANCE, 3, 4, String.class, "videoUrl");

    public final static  i<VideoRecord> isComplete = new i<>(__INSTANCE, 4, 6, boolean.class, "isComplete");

    public final static  i<VideoRecord> progress = new i<>(__INSTANCE, 5, 5, long.class, "progress");

    /**
     * The order follows each property's second constructor argument.
     */
    public final static  i<VideoRecord>[] __ALL_PROPERTIES = new i[]{
        id,
        userId,
        videoId,
        videoUrl,
        isComplete,
        progress
    };

    public final static  i<VideoRecord> __ID_PROPERTY = id;

    @Override
    public  i<VideoRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public  i<VideoRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public  a_2<VideoRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public  b_2<VideoRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public  String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the literal 1, so keep it equal to __ENTITY_ID.
     */
    @Override
    public  int getEntityId() {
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
    public static final class VideoRecordIdGetter implements b_2<VideoRecord> {

        @Override
        public long getId( VideoRecord object) {
            return object.getId();
        }
    }

}
