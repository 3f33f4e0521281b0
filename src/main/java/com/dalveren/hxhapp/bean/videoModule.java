package com.dalveren.hxhapp.bean;

/**
 * One lesson hour of a course. isSelect only marks the lesson chosen on screen.
 */
public class videoModule {

    private String id;
    private String title;
    private String summary;
    private String roomId;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
