/*
 * Describes one process step with read-only string fields; with no setters or constructor, they
 * are filled only by reflection and read as null when absent.
 */
package com.dalveren.hxhapp.bean;

public class ProcessDetailBean {

    private String action;
    private String actionType;
    /**
     * done is a string, not a boolean, so deciding completion means comparing its text, with null
     * for an unset value.
     */
    private String done;
    private String icon;
    private String message;
    private String name;
    private String processId;
    private String processType;
    private String status;

    public String getAction() {
        return action;
    }

    public String getActionType() {
        return actionType;
    }

    public String getDone() {
        return done;
    }

    public String getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessType() {
        return processType;
    }

    public String getStatus() {
        return status;
    }
}
