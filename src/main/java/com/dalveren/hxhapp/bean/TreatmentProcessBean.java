/*
 * Describes one process step with its action, icon, message, done flag and child nodes. Only
 * isExpand and nodes have setters, so they are the only parts this class lets callers change.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * 诊疗流程（挂号、就诊、检验、检查、开发票、门诊收费等）
 */

public class TreatmentProcessBean {

    private String action;
    private String actionType;
    private String done;
    private String icon;
    /**
     * Stored as text, so any string or null can be set; the class itself does not restrict the
     * value to "1" or "2".
     */
    private String isExpand;//1展开 2未展开
    private String message;
    private String name;
    private List<ProcessNodeBean> nodes;
    private String processId;
    private String processType;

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

    public String getIsExpand() {
        return isExpand;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public List<ProcessNodeBean> getNodes() {
        return nodes;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessType() {
        return processType;
    }

    public void setIsExpand(String isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getNodes.
     */
    public void setNodes(List<ProcessNodeBean> nodes) {
        this.nodes = nodes;
    }
}
