package com.dalveren.hxhapp.bean;

/**
 * noticeState and noticeType are two-digit String codes, as listed below. Compare them as text,
 * since "02" and "2" are different Strings.
 */
public class NoticeDetailBean {
    /**
     *
     content	String	内容
     createDate	String	创建日期                    yyyy-MM-dd HH:mm:ss
     createUserName	String	接收人姓名
     module	String	消息模块
     noticeId	String	消息id
     noticeState	String	状态                        01:未读，02：已读，03：删除，04：阅读中
     noticeType	String	通知类型                    01：消息通知，02：其他
     recordId	String	记录id
     subject	String	主题
     */
    public String content;
    public String createDate;
    public String createUserName;
    public String module;
    public String noticeId;
    public String noticeState;
    public String noticeType;
    public String recordId;
    public String subject;
}
