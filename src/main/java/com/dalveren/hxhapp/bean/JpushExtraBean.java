package com.dalveren.hxhapp.bean;

/**
 * Extra data of a push notification: dataType picks the screen, dataId the record.
 */
public class JpushExtraBean {

    private String dataType;
    private String dataId;

    public String getDataType() {
        return dataType;
    }

    public String getDataId() {
        return dataId;
    }
}
