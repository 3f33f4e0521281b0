package com.dalveren.hxhapp.bean.objbox;

import d.a.c_2;
import d.a.g_2;

public class MyObjectBox {

    /**
     * Property ids 1 to 6 set here must match the third argument of the same fields in
     * VideoRecord_. Note that isComplete is 6 and progress is 5.
     */
    private static void buildEntityVideoRecord(g_2 modelBuilder) {
        g_2.a_2 entityBuilder = modelBuilder.c("VideoRecord");
        entityBuilder.d(1, 3061311896977730346L);
        // Repeats the pair given to isComplete below, so change both together.
        entityBuilder.e(6, 649232678231633932L);
        g_2.b_2 idBuilder = entityBuilder.f("id", 6);
        idBuilder.d(1, 4826637957064252249L);
        idBuilder.c(1);
        g_2.b_2 userIdBuilder = entityBuilder.f("userId", 9);
        userIdBuilder.d(2, 239257554153417749L);
        userIdBuilder.c(2048);
        userIdBuilder.e(1, 8739753110727448882L);
        g_2.b_2 videoIdBuilder = entityBuilder.f("videoId", 9);
        videoIdBuilder.d(3, 1402684685856327395L);
        videoIdBuilder.c(2048);
        videoIdBuilder.e(2, 7623759334865125242L);
        g_2.b_2 videoUrlBuilder = entityBuilder.f("videoUrl", 9);
        videoUrlBuilder.d(4, 8986892437652805426L);
        videoUrlBuilder.c(2048);
        videoUrlBuilder.e(3, 7465723430383202196L);
        g_2.b_2 isCompleteBuilder = entityBuilder.f("isComplete", 1);
        isCompleteBuilder.d(6, 649232678231633932L);
        isCompleteBuilder.c(4);
        g_2.b_2 progressBuilder = entityBuilder.f("progress", 6);
        progressBuilder.d(5, 4892091816527366964L);
        progressBuilder.c(4);
        entityBuilder.c();
    }

    public static c_2 builder() {
        // The model bytes and the VideoRecord_ instance passed here must describe the same entity.
        final c_2 builder = new c_2(getModel());
        builder.f(VideoRecord_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        g_2 modelBuilder = new g_2();
        // Matches the pair on the entity in buildEntityVideoRecord, and the e pair matches the one
        // on videoUrl.
        modelBuilder.d(1, 3061311896977730346L);
        modelBuilder.e(3, 7465723430383202196L);
        modelBuilder.f(0, 0L);
        buildEntityVideoRecord(modelBuilder);
        return modelBuilder.a();
    }
}
