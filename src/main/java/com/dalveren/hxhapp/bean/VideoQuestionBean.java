/*
 * Read-only holder whose six Strings have no setters, so they stay null unless filled by
 * reflection, as in JSON parsing. Dates are kept as sent and are not parsed.
 */
package com.dalveren.hxhapp.bean;

/**
 * One question asked under a course video; isReply is "1" once answered.
 */
public class VideoQuestionBean {

    private String askerName;
    private String subject;
    private String createDate;
    /**
     * This is a String flag, so compare it as text, e.g. "1".equals(isReply), which also copes
     * with null.
     */
    private String isReply;
    private String answerContent;
    private String answerDate;

    public String getAskerName() {
        return askerName;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getIsReply() {
        return isReply;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerDate() {
        return answerDate;
    }
}
