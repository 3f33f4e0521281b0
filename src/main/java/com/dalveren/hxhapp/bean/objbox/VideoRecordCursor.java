/*
 * Writes VideoRecord objects into the store through ObjectBox's native cursor. VideoRecord_
 * supplies the property ids and the id getter cached here. Its factory creates one cursor per
 * transaction handle. put() packs the entity's fields into a single native collect call, then
 * writes the returned id back onto the entity.
 */
package com.dalveren.hxhapp.bean.objbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class VideoRecordCursor extends Cursor<VideoRecord> {
    private final static  VideoRecord_.VideoRecordIdGetter ID_GETTER = VideoRecord_.__ID_GETTER;

    private final static  int __ID_userId = VideoRecord_.userId.id;
    private final static  int __ID_videoId = VideoRecord_.videoId.id;
    private final static  int __ID_videoUrl = VideoRecord_.videoUrl.id;
    private final static  int __ID_isComplete = VideoRecord_.isComplete.id;
    private final static  int __ID_progress = VideoRecord_.progress.id;

    public VideoRecordCursor(Transaction tx, long cursor,  BoxStore boxStore) {
        super(tx, cursor, VideoRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VideoRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put( VideoRecord entity) {
         String userId = entity.getUserId();
        // A null string gets property id 0, so its slot is passed as unused, like the trailing
        // zero ids further along the call.
        int __id2 = userId != null ? __ID_userId : 0;
         String videoId = entity.getVideoId();
        int __id3 = videoId != null ? __ID_videoId : 0;
         String videoUrl = entity.getVideoUrl();
        int __id4 = videoUrl != null ? __ID_videoUrl : 0;

        // Progress goes in as a long slot and isComplete as 1 or 0. Every remaining slot carries
        // id 0.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, userId, __id3, videoId, __id4, videoUrl, 0, null, __ID_progress, entity.getProgress(), __ID_isComplete, entity.isComplete() ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Stores the returned id on the entity, so the object holds the id it was saved under.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<VideoRecord> {
        @Override
        public Cursor<VideoRecord> createCursor(Transaction tx, long cursorHandle,  BoxStore boxStoreForEntities) {
            return new VideoRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
