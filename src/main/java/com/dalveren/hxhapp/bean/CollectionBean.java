/*
 * Records one saved favourite: its id, the module it belongs to, when it was created and the id of
 * the saved record. All four are Strings with getters only, and the module value decides what kind
 * of record the last id points to.
 */
package com.dalveren.hxhapp.bean;

public class CollectionBean{


    /**
     * collectionId  收藏id
     * collectionModule 收藏模块
     * collectionCreateDate  收藏建立时间
     * collectionRecordId  被收藏的记录id(医生id或者科室id)
     */
    private String collectionId;
    private String collectionModule;
    private String collectionCreateDate;
    private String collectionRecordId;

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionModule() {
        return collectionModule;
    }

    public String getCollectionCreateDate() {
        return collectionCreateDate;
    }

    public String getCollectionRecordId() {
        return collectionRecordId;
    }
}
