/*
 * Read-only record of a notice template. It holds its text, type, creation date and creator, plus
 * the department, group and hospital it belongs to, each as an ID and a name. Every field is a
 * string with only a getter, so values must come from outside this class.
 */
package com.dalveren.hxhapp.base;

/**
 * <p>用法：用于数据模型的封装。</p>
 */
public class NoticeTemplateBean {

    private String content;

    /**
     * Kept as a raw string; no date format is parsed or checked here.
     */
    private String createDate;

    private String creatorId;

    private String creatorName;

    private String departmentId;

    private String departmentName;

    private String groupId;

    private String groupName;

    private String hospitalId;

    private String hospitalName;

    private String id;

    private String type;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }


}
