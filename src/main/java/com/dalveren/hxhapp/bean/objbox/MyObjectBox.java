/*
 * Builds the binary ObjectBox model for one entity, VideoRecord, and hands it to a BoxStoreBuilder
 * together with that entity's metadata. builder() calls getModel(), which records the highest
 * entity, index and relation ids, lets buildEntityVideoRecord describe each property, and
 * serializes the result to bytes. The property ids here must match the second numbers of the
 * Property fields in VideoRecord_.
 */
package com.dalveren.hxhapp.bean.objbox;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Declares VideoRecord as entity 1, then each property with its name, type code, id and uid
     * pair, and flags. lastPropertyId(6, ...) repeats isComplete's pair because 6 is the highest
     * property id, even though progress (5) is declared after it.
     */
    private static void buildEntityVideoRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("VideoRecord");
        entityBuilder.id(1, 3061311896977730346L);
        entityBuilder.lastPropertyId(6, 649232678231633932L);
        ModelBuilder.PropertyBuilder idBuilder = entityBuilder.property("id", 6);
        idBuilder.id(1, 4826637957064252249L);
        idBuilder.flags(1);
        ModelBuilder.PropertyBuilder userIdBuilder = entityBuilder.property("userId", 9);
        userIdBuilder.id(2, 239257554153417749L);
        userIdBuilder.flags(2048);
        userIdBuilder.indexId(1, 8739753110727448882L);
        ModelBuilder.PropertyBuilder videoIdBuilder = entityBuilder.property("videoId", 9);
        videoIdBuilder.id(3, 1402684685856327395L);
        videoIdBuilder.flags(2048);
        videoIdBuilder.indexId(2, 7623759334865125242L);
        ModelBuilder.PropertyBuilder videoUrlBuilder = entityBuilder.property("videoUrl", 9);
        videoUrlBuilder.id(4, 8986892437652805426L);
        videoUrlBuilder.flags(2048);
        videoUrlBuilder.indexId(3, 7465723430383202196L);
        ModelBuilder.PropertyBuilder isCompleteBuilder = entityBuilder.property("isComplete", 1);
        isCompleteBuilder.id(6, 649232678231633932L);
        isCompleteBuilder.flags(4);
        ModelBuilder.PropertyBuilder progressBuilder = entityBuilder.property("progress", 6);
        progressBuilder.id(5, 4892091816527366964L);
        progressBuilder.flags(4);
        entityBuilder.entityDone();
    }

    public static BoxStoreBuilder builder() {
        final BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(VideoRecord_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 3061311896977730346L);
        // Must equal videoUrl's index pair, which is the highest of the three index ids given in
        // buildEntityVideoRecord.
        modelBuilder.lastIndexId(3, 7465723430383202196L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityVideoRecord(modelBuilder);
        return modelBuilder.build();
    }
}
